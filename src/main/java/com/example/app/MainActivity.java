/*
 * Shows a local HTML page in a WebView and lets its JavaScript call back, through a bridge named
 * Android, into the methods here, which vibrate, show ads and credit bought coins to a counter
 * kept in the bridge's preferences file.
 */
package com.example.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.ads.Ads;
import com.example.billing.Billing;

public class MainActivity extends Activity {
    WebView webView;
    Ads ads = new Ads();
    Billing billing = new Billing();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        setContentView(webView);
        // Requests the first interstitial before the page loads; each later one is requested right
        // after a show.
        crinAd();
        geturl();
    }
    public void geturl() {
        // The bridge calls this off the UI thread, where the WebView may not be touched.
        runOnUiThread(() -> webView.loadUrl("file:///android_asset/index.html"));
    }
    public void vibrateit() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
    }
    public void showInterstitialAd() {
        ads.showInterstitial(this);
        crinAd();
    }
    public void showRewardVideo() {
        ads.showRewarded(this);
    }
    public void soundsAdv(int on) {
        ads.setVolume(on);
    }
    public void crinAd() {
        ads.loadInterstitial();
    }
    public void buycoins(String count) {
        // The item id is coins followed by the count, so a count of "10" buys "coins10"; on
        // failure the stored balance is left as it was.
        if (!billing.buy("coins" + count)) {
            Toast.makeText(this, "Покупка не прошла", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences mSettings = getSharedPreferences(WebAppInterface.APP_PREFERENCES, MODE_PRIVATE);
        // The balance is kept as a decimal string and a missing key counts as 0: a stored "10"
        // plus a count of "5" saves "15".
        int coins = Integer.parseInt(mSettings.getString("coins", "0")) + Integer.parseInt(count);
        mSettings.edit().putString("coins", String.valueOf(coins)).commit();
    }
}
