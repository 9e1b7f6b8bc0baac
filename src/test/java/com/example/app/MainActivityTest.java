/*
 * Runs MainActivity under Robolectric and calls the WebAppInterface bridge the way page script
 * would, checking the effects through Robolectric shadows: the loaded URL, toasts, alert dialogs,
 * started intents, the sound pool, media players, the vibrator and the preferences. Each test gets
 * a fresh activity from start(). The ad class in use shows toasts in place of ads, and purchases
 * are refused until a test sets Billing's private paid field.
 */
package com.example.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.example.billing.Billing;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String PAGE = "file:///android_asset/index.html";
    MainActivity activity;
    WebAppInterface bridge;

    @Before
    public void start() {
        // Gives every media data source a 100 ms duration and no preparation delay, so players
        // built by the bridge can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup() drives the activity through onCreate, so the page and the first interstitial
        // have been requested before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fetches the very object the activity registered under the name Android, so tests call
        // the same instance the page would.
        bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    /**
     * Presses a button of the most recent dialog, then idles the main looper so that work posted
     * by the click runs before the asserts.
     */
    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startsWithPageAndBridge() {
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(bridge);
    }

    @Test
    public void showToast() {
        bridge.showToast("Привет");
        assertEquals("Привет", toast());
    }

    @Test
    public void showDialogYesYesOpensMarket() {
        bridge.showDialog();
        assertEquals("Найди слова", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=apps.example.FindWords", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showDialogLaterReloadsPageAndNoOpensNothing() {
        bridge.showDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // Replaces the page so the next assert proves that the neutral button loaded PAGE again,
        // rather than seeing the URL left from onCreate.
        activity.webView.loadUrl("about:blank");
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Мы спросим вас позже", toast());
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // A fresh dialog: yes, then no, must start no activity.
        bridge.showDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installApp() {
        // installApp both returns the store URI and starts an activity for it.
        assertEquals("market://details?id=a.b", bridge.installApp("a.b"));
        assertEquals("market://details?id=a.b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openMP() {
        bridge.openMP();
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void verOSAndDev() {
        // Sets Build.MODEL for this test only, so dev() has a known value to return.
        ShadowBuild.setModel("Pixel");
        assertEquals(35, bridge.verOS());
        assertEquals("Pixel", bridge.dev());
    }

    @Test
    public void getUniqueID() {
        // Writes ANDROID_ID into Robolectric's settings store so getUniqueID has a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", bridge.getUniqueID());
    }

    @Test
    public void isApp() {
        assertEquals("HAS", bridge.isApp("com.example.app"));
        assertEquals("NONE", bridge.isApp("no.such.app"));
    }

    @Test
    public void saveAndLoad() {
        bridge.saveSomeThing("name", "Игрок");
        // An empty string comes back as an empty string, while a key never saved gives the string
        // undefined, so script can tell the two apart.
        bridge.saveSomeThing("empty", "");
        assertEquals("Игрок", bridge.loadSomeThing("name"));
        assertEquals("", bridge.loadSomeThing("empty"));
        assertEquals("undefined", bridge.loadSomeThing("never"));
    }

    @Test
    public void iniSoundsAndPlayBP() {
        bridge.iniSounds();
        bridge.playBP("found");
        ShadowSoundPool pool = shadowOf(bridge.soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.found));
        // Clears the play record so the loop shows that an unknown name plays none of the four
        // known sounds.
        pool.clearPlayed();
        bridge.playBP("unknown");
        for (int sound : new int[] {R.raw.tap2, R.raw.clk, R.raw.bad, R.raw.found}) {
            assertFalse(pool.wasResourcePlayed(sound));
        }
    }

    @Test
    public void playBeep() {
        // A missing asset must not throw; the first playable beep is expected on mp.
        bridge.playBeep("missing.wav");
        bridge.playBeep("beep.wav");
        assertTrue(bridge.mp.isPlaying());
        // The clock has not moved past mp's 100 ms, so mp is still playing when this second call
        // is expected to start mp1.
        bridge.playBeep("beep.wav");
        assertTrue(bridge.mp1.isPlaying());
    }

    @Test
    public void toVibrate() {
        bridge.toVibrate();
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void getIadShowsAndLoadsNext() {
        // Each show requests the next interstitial, so both calls toast; shownToastCount counts
        // every toast shown in this test.
        bridge.getIad();
        bridge.getIad();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Реклама", toast());
    }

    @Test
    public void getRewardVideo() {
        bridge.getRewardVideo();
        assertEquals("Видео за награду", toast());
    }

    @Test
    public void muteAndUnmuteSound() {
        // Muting sets the ad volume to 0, which the ad class in use marks by appending без звука
        // to the toast text.
        bridge.muteSound();
        bridge.getIad();
        assertEquals("Реклама без звука", toast());
        bridge.unmuteSound();
        bridge.getIad();
        assertEquals("Реклама", toast());
    }

    @Test
    public void donateUnpaidThenPaid() throws Exception {
        // While billing refuses, donate shows the failure toast and writes no coins, so the key
        // still reads undefined.
        bridge.donate("10");
        assertEquals("Покупка не прошла", toast());
        assertEquals("undefined", bridge.loadSomeThing("coins"));
        // Billing has no setter, so reflection sets paid on the activity's own Billing instance.
        Field paid = Billing.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(activity.billing, true);
        // Paid purchases add up: 0 + 10 = 10, then 10 + 5 = 15.
        bridge.donate("10");
        bridge.donate("5");
        assertEquals("15", bridge.loadSomeThing("coins"));
    }
}
