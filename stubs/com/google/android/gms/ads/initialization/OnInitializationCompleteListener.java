// Stand-in for the AdMob initialization callback (com.google.android.gms.ads.initialization).
// MobileAds.initialize calls it back at once.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
