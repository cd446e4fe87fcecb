/*
 * Static helpers the screens call directly: a network check through ConnectivityManager, store and
 * link opening through a view intent, and a timestamp string for file names. They keep no state
 * between calls.
 */
package com.obmetra.globle.panaroma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class AppClass {

    /**
     * True only when there is an active network, available and connected. The home and exit
     * screens both ask here.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network, as when there is no connection at all, short-circuits to false
        // before isAvailable or isConnected is read.
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    /**
     * Opens this app's own store page.
     */
    public static void RateApp(Activity activity) {
        // The running package name is appended to AppHelper.rate_url, so the link always names the
        // package this build was installed under.
        GoToApp(activity, AppHelper.rate_url + activity.getPackageName());
    }

    public static void GoToApp(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The current date and time, fit for a file name, for example 20261215_180203.
     */
    public static String GetCurrentDateTime() {
        // Locale.US keeps the digits and pattern the same whatever locale the device is set to.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
