// Stand-in for the AdMob initialization status (com.google.android.gms.ads.initialization).
// The app never reads it, so it has no members; MobileAds passes an empty instance.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
