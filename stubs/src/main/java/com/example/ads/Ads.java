// Stand-in for the ad network, which is not rebuilt here. It keeps whether an interstitial is
// loaded and the ads' volume, and shows a Toast in place of an ad.
package com.example.ads;

import android.content.Context;
import android.widget.Toast;

public class Ads {
    boolean loaded;
    float volume = 1;

    public void loadInterstitial() {
        loaded = true;
    }

    public void setVolume(float v) {
        volume = v;
    }

    public void showInterstitial(Context c) {
        if (loaded) {
            loaded = false;
            show(c, "Реклама");
        }
    }

    public void showRewarded(Context c) {
        show(c, "Видео за награду");
    }

    void show(Context c, String ad) {
        Toast.makeText(c, volume == 0 ? ad + " без звука" : ad, Toast.LENGTH_LONG).show();
    }
}
