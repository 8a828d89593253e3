// Stands in for Play services (needs the Play services app, which the host lacks): the request passed to the settings check.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        /**
         * The request is dropped here, unlike in Play services.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
