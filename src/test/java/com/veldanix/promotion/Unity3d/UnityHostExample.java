/*
 * A runnable walk through every bridge call, printing each result instead of asserting, as a trace
 * to read on the console. It also supplies the helpers that the tests share: the stub server
 * address, a tap on the latest dialog's button, and a wait for background page reads.
 */
package com.veldanix.promotion.Unity3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.veldanix.promotion.PromotionActivity;
import com.veldanix.promotion.Utils;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Plays Unity: makes each bridge call and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * A file URL to stubs/crosspromo relative to the working directory, so runs must start in the
     * directory that holds stubs.
     */
    static final String STUB_SERVER = new File("stubs/crosspromo").toURI().toString();

    @Test
    public void playUnity() throws Exception
    {
        Locale.setDefault(Locale.FRANCE);
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        Utils.crossPromoServer = STUB_SERVER;
        Unity3dHelper.errorCallback = System.out::println;
        IntResultCallback print = result -> System.out.println("ShowPromotion: " + result);

        System.out.println("IsVeldanixCountryGdpr: " + Unity3dHelper.IsVeldanixCountryGdpr());
        System.out.println("IsVeldanixGdprOptin: " + Unity3dHelper.IsVeldanixGdprOptin());
        // With a French locale and no stored choice, this is expected to open the consent dialog.
        Unity3dHelper.ShowPromotion(print, null);
        // As the player: Accept in the consent window, then Back on the promotion.
        tap(AlertDialog.BUTTON_POSITIVE);
        Unity3dHelper.ShowPromotion(print, () -> System.out.println("ShowPromotion: closed"));
        runUiThread();
        var promotion = Robolectric.buildActivity(PromotionActivity.class,
                shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup();
        promotion.get().onBackPressed();
        promotion.pause().stop().destroy();

        Unity3dHelper.FetchSquare(() -> System.out.println("FetchSquare: fetched"));
        runUiThread();
        Unity3dHelper.SetSquareTransform(0.25f, 0.1f, 0.5f, 0.2f, 45f);
        Unity3dHelper.ShowSquare();
        Unity3dHelper.RemoveSquare();
        System.out.println("GetCrossPromoURL: " + Unity3dHelper.GetCrossPromoURL());
    }

    static void tap(int button)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the dialog listener and anything that it posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the page reads, then runs what they posted to the UI thread.
    static void runUiThread() throws InterruptedException
    {
        // Matches the thread name that Utils.readPage sets; a read started after this scan is not
        // awaited.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("VeldanixPageReader"))
                thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
