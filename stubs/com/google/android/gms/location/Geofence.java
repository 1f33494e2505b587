/*
 * Stand-in for Google Play services' Geofence (Play services is not served by any registry): a
 * circle with a request id, watched by the stand-in LocationClient.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1;

    String getRequestId();

    final class Builder {
        private final Circle circle = new Circle();

        public Builder setRequestId(String requestId) {
            circle.requestId = requestId;
            return this;
        }

        /**
         * Ignored in this stub, so both enter and exit are always reported, while Play services
         * sends only the transition types set here.
         */
        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            circle.latitude = latitude;
            circle.longitude = longitude;
            circle.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            return this;
        }

        public Geofence build() {
            return circle;
        }
    }

    final class Circle implements Geofence {
        String requestId;
        double latitude;
        double longitude;
        float radius;

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
