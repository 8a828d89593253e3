// Stands in for Play services (needs the Play services app, which the host lacks): the answer of a passed settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
