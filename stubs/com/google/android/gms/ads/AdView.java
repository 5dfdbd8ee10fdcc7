// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView).
// A plain, empty FrameLayout that layouts can hold: loadAd() loads nothing and shows nothing.
// Visibility is left to the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
