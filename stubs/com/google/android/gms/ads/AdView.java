// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView).
// A plain, empty FrameLayout that layouts can hold: loadAd() loads nothing and shows nothing,
// it only keeps the last request. Visibility is left to the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
        this.lastRequest = request;
    }

    /** Test hook: the request passed to the last loadAd() call, or null if none. */
    public AdRequest getLastAdRequest() {
        return lastRequest;
    }
}
