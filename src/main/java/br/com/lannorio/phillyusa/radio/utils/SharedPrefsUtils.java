package br.com.lannorio.phillyusa.radio.utils;

import android.content.Context;

/**
 * The title of the program on air, kept in the app's shared preferences.
 */
public class SharedPrefsUtils {

    private static final String PREFS = "radio";
    private static final String NOW_PLAYING_TITLE = "nowPlayingTitle";

    public static String getNowPlayingTitle(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(NOW_PLAYING_TITLE, "");
    }

    public static void setNowPlayingTitle(Context context, String title) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(NOW_PLAYING_TITLE, title).apply();
    }
}
