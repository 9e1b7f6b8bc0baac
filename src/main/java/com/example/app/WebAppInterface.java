/*
 * Bridges a web page to Android. Each @JavascriptInterface method lets page script show toasts and
 * dialogs, open market pages, read device info, keep string key/value pairs in a private
 * preferences file, and play sounds. Ad, purchase, vibration and sound-setting calls are passed on
 * by casting the context to MainActivity, so the context must be that activity or those calls
 * throw ClassCastException. Short effects go through one SoundPool whose IDs iniSounds must fill
 * before playBP can use them. Asset clips alternate between two MediaPlayers in playBeep.
 */
package com.example.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface {
    /**
     * Name of the preferences file that saveSomeThing and loadSomeThing both open in MODE_PRIVATE,
     * so values written by one are read by the other.
     */
    public static final String APP_PREFERENCES = "mysettings";
    Context mContext;
    /**
     * Kept as a field so the click listener inside showDialog can reconfigure and show the same
     * builder a second time.
     */
    AlertDialog.Builder ad;
    /**
     * playBeep uses mp and mp1 so that a second clip can start while the first is still playing.
     */
    MediaPlayer mp = new MediaPlayer();
    MediaPlayer mp1 = new MediaPlayer();
    MediaPlayer snd = new MediaPlayer();
    //VAR SOUND EFFECT
    SoundPool soundPool = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? new SoundPool.Builder().setMaxStreams(3).build()
            : new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    /**
     * 99 marks a sample ID that is not yet loaded; iniSounds checks it only for tap and click.
     */
    int sndTAP = 99;
    int sndCLK = 99;
    int sndBAD = 99;
    int sndFND = 99;
    boolean sndTr=false;
    int num = 3;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        // Every MainActivity cast below depends on this context being that activity.
        mContext = c;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
    /**
     * Asks the host activity to show an interstitial ad; nothing is returned to the page.
     */
    @JavascriptInterface
    public void getIad(){
        ((MainActivity)this.mContext).showInterstitialAd();
    }
    @JavascriptInterface
    public void getRewardVideo(){
        ((MainActivity)this.mContext).showRewardVideo();
    }
    /**
     * The count string is passed unchanged to buycoins, with no parsing here.
     */
    @JavascriptInterface
    public void donate(String count){
        ((MainActivity)this.mContext).buycoins(count);
    }
    /**
     * Two-stage prompt: Yes on the first dialog rewrites the same builder with a rating question
     * and shows it again, and No just dismisses. setCancelable(false) stays on the reused builder,
     * so the second dialog also ignores the back button.
     */
    @JavascriptInterface
    public void showDialog(){
        // Реализация
        // Не акцентируем внимания. Это стандартный диологовый выбор
        ad = new AlertDialog.Builder(mContext);
        // Настройки ад диалога
        ad.setTitle(mContext.getString(R.string.app_name));  // заголовок
        ad.setMessage("Понравилось ли вам приложение?"); // сообщение
        ad.setPositiveButton("Да", new DialogInterface.OnClickListener() { //кнопка
            public void onClick(DialogInterface dialog, int arg1) {
                ad.setTitle("Оценка");
                ad.setMessage("Оцените пожалуйста приложение. Нам нужен ваш отзыв!");
                ad.setPositiveButton("Да", new DialogInterface.OnClickListener() { //кнопка
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();  // кнопка да, переход в маркет
                    }
                });
                ad.setNeutralButton("Позже", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mContext, "Мы спросим вас позже", Toast.LENGTH_LONG).show();
                        // After the toast, geturl runs; any exception from it, including a failed
                        // cast, is printed and swallowed.
                        try{
                            ((MainActivity)mContext).geturl();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ad.setNegativeButton("Нет", new DialogInterface.OnClickListener() { //кнопка
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                ad.show();
            }
        });
        ad.setNegativeButton("Нет", new DialogInterface.OnClickListener() { //кнопка
            public void onClick(DialogInterface dialog, int arg1) {
                // Если нет то просто выходим из диалога
            }
        });
        ad.setCancelable(false); // Предотвратить закрытие диалога кнопкой назад
        ad.show(); // Вызываем диалог
    }
    @JavascriptInterface
    public void rateApp() {
        //Переход на страницу приложения маркета
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=apps.example.FindWords"));
        // If no app handles the market: scheme, startActivity throws ActivityNotFoundException,
        // which reaches the caller.
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public String installApp(String appID) {
        //Переход на страницу приложения маркета
        String ur="market://details?id=" + appID;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ur));
        mContext.startActivity(intent);
        return ur;
    }
    @JavascriptInterface
    public int verOS() {
        // The API level as an int, e.g. 21 on Lollipop, so the page can branch on OS version.
        return Build.VERSION.SDK_INT;
    }
    @JavascriptInterface
    public String dev() {
        return Build.MODEL;
    }
    @JavascriptInterface
    public void openMP() {
        // Ссылка на playstore страницу разработчика.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
    }
    @JavascriptInterface
    public String getUniqueID() {
        try {
            // Возврашаем идентификатор устройства
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // The page receives null when the ID lookup fails.
            return null;
        }
    }

    @JavascriptInterface
    public String isApp(String app) {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // A missing package makes this throw NameNotFoundException, so "NONE" comes from the
            // catch falling through; an installed one yields "HAS".
            PackageInfo packageInfo = packageManager.getPackageInfo(app, 0);
            if (packageInfo != null)
                return "HAS";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "NONE";
    }
    @JavascriptInterface
    public void toVibrate (){
        ((MainActivity)this.mContext).vibrateit();
    }
    @JavascriptInterface
    public void saveSomeThing (String name, String value){
        SharedPreferences mSettings = mContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(name, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
    @JavascriptInterface
    public String loadSomeThing (String name){
        SharedPreferences mSettings = mContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The contains check tells an absent key ("undefined") apart from a stored empty string
        // ("").
        if (mSettings.contains(name)) {
            return mSettings.getString(name, "");
        }
        return "undefined";
    }
    /**
     * Mute passes 0 and unmute passes 1 to soundsAdv; both then call crinAd.
     */
    @JavascriptInterface
    public void muteSound (){
        ((MainActivity)mContext).soundsAdv(0);
        ((MainActivity)mContext).crinAd();
    }
    @JavascriptInterface
    public void unmuteSound (){
        ((MainActivity)mContext).soundsAdv(1);
        ((MainActivity)mContext).crinAd();
    }
    @JavascriptInterface
    public void iniSounds(){
        if (sndTAP==99){
            sndTAP = soundPool.load(mContext, R.raw.tap2, 1);
        }
        if (sndCLK==99){
            sndCLK = soundPool.load(mContext, R.raw.clk, 1);
        }
        // bad and found are not guarded, so each call to iniSounds loads them again and stores the
        // newest IDs.
        sndBAD = soundPool.load(mContext, R.raw.bad, 1);
        sndFND = soundPool.load(mContext, R.raw.found, 1);
    }
    @JavascriptInterface
    public void playBP (String fname){
        try {
            // play the loaded sound matching the file name
            switch (fname) {
                case "tap2": // tap
                    soundPool.play(sndTAP, 1, 1, 1, 0, 1);
                    break;
                case "clk": // click
                    soundPool.play(sndCLK, 1, 1, 1, 0, 1);
                    break;
                case "found": // found
                    soundPool.play(sndFND, 1, 1, 1, 0, 1);
                    break;
                case "bad": // bad;
                    soundPool.play(sndBAD, 1, 1, 1, 0, 1);
                    break;
            }
        }    catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playBeep (String url){
        try {
            // While mp is busy the new clip goes to mp1 so that both overlap; otherwise mp is
            // rebuilt. A third call while both play rebuilds mp1 and cuts off its clip.
            if (mp.isPlaying()) {
                // The old player is released and replaced with a fresh one, because a released
                // MediaPlayer cannot be reused.
                mp1.reset();
                mp1.stop();
                mp1.release();
                mp1 = new MediaPlayer();
                // url is an asset path handed to openFd, not a network address.
                AssetFileDescriptor descriptor = mContext.getAssets().openFd(url);
                mp1.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                // prepare is synchronous. Any failure, such as a missing asset, is printed by the
                // catch and leaves the clip silent.
                mp1.prepare();
                mp1.setVolume(1f,1f);
                mp1.setLooping(false);
                mp1.start();
            } else {
                mp.reset();
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
                AssetFileDescriptor descriptor = mContext.getAssets().openFd(url);
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mp.prepare();
                mp.setVolume(1f,1f);
                mp.setLooping(false);
                mp.start();
            }
        }    catch (Exception e) {
            e.printStackTrace();
        }
    }
}
