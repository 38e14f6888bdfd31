// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): fetch settings.
package com.google.firebase.remoteconfig;

/** The minimum interval between fetches; kept, though fetches here bring no new values. */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(Builder builder) { minimumFetchInterval = builder.minimumFetchInterval; }

    public long getMinimumFetchIntervalInSeconds() { return minimumFetchInterval; }

    public static class Builder {
        private long minimumFetchInterval = 12 * 3600;

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            if (duration < 0) throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number.");
            minimumFetchInterval = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(this); }
    }
}
