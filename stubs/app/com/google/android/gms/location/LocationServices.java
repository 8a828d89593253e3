// Stands in for Play services (needs the Play services app, which the host lacks): the entry point the callers use.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
