package com.jalvero.testing;

import org.junit.rules.ExternalResource;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Server;

/**
 * Starts the server stand-in once per JVM and puts its state back to the seed before each test
 * (through its /stub/reset path, which also reaches a server started from another Robolectric
 * class loader). Use as {@code @Rule public StubServerRule server = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {

    /**
     * Static per class loader, so a test class under another loader still tries to start the
     * server.
     */
    private static boolean started;

    @Override
    protected void before() throws Exception {
        if (!started) {
            try {
                // A second start in the same JVM finds the port taken and throws BindException.
                new Server().start();
            } catch (BindException alreadyRunning) {
                // started by a test class under another class loader
            }
            // Set even when another loader's server is the one running.
            started = true;
        }
        // The server's host comes from the jalvero.host system property.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + System.getProperty("jalvero.host") + "/stub/reset").openConnection();
        c.setRequestMethod("POST");
        // Reading the body waits until the reset is done; an error status throws here.
        c.getInputStream().readAllBytes();
        c.disconnect();
    }
}
