// Stand-in for the AdMob ad request (com.google.android.gms.ads.AdRequest).
// Carries nothing: there is no ad server to send targeting data to.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
