/*
 * Static helpers for centered toasts and for rewriting Tempo web URLs.
 */
package com.syvetor.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AppUtils {
    public static void log(String obj) {}

    public static void showToast(Context context, String pesan){
        Toast toast = Toast.makeText(context, pesan, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static void showToastWithDuration(Context context, String pesan, boolean isLama){
        Toast toast;
        // isLama selects LENGTH_LONG when true and LENGTH_SHORT otherwise.
        if (isLama)
            toast = Toast.makeText(context, pesan, Toast.LENGTH_LONG);
        else
            toast = Toast.makeText(context, pesan, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String toMobileUrl(String url){
        String newUrl = url;

        if (newUrl.contains("quickread")){
            newUrl = newUrl.replace("quickread", "read");
        }
        return newUrl
                .replace("www.","m.")
                .replace("bisnis.","m.")
                .replace("%20","");
    }

    public static String buildRssUrl(String category, String channel)
    {
        String url = "www.tempo.co/rss/" + category;
        return "http://" + url;
    }
}
