/*
 * Holds the server base address and reads pages from it on a background thread, then hands the
 * text back on the UI thread.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class Utils {

    /** The cross-promotion server; a host or a test points it elsewhere. */
    public static String crossPromoServer = "http://crosspromo.example/crosspromo/";

    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    /** Reads a page off the UI thread; hands its text, or null, to the UI thread. */
    public static void readPage(Activity activity, String page, Consumer<String> callback)
    {
        // The address is base + page + "?app=" + package, so the base must end with a slash.
        String address = crossPromoServer + page + "?app=" + getPackageName(activity);
        new Thread(() -> {
            String text;
            try (InputStream in = new URL(address).openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                // Any failure, such as a missing file or a network error, yields null rather than
                // an exception.
                text = null;
            }
            String result = text;
            activity.runOnUiThread(() -> callback.accept(result));
        }, "VeldanixPageReader").start();
    }
}
