package com.lordafen.aepssdk.data;

/**
 * The DeviceInfo element of an RD service reply (SplitXML.splitDeviceInfo).
 */
public class DeviceInfo {
    /**
     * Every field is a String, so rdsVer is kept as text, not as a number.
     */
    public String dpId, rdsId, rdsVer, dc, mi, mc;
}
