/*
 * Robolectric tests that drive the Unity3dHelper bridge as the host would, with
 * UnityPlayer.currentActivity as the activity and pages served from a temporary folder through
 * file URLs. Each test collects callback values in results and compares the whole list, so both
 * order and count are checked. runUiThread awaits the background reads before the assertions.
 */
package com.veldanix.promotion.Unity3d;

import static com.veldanix.promotion.GDPROptInStatus.*;
import static com.veldanix.promotion.Unity3d.PromotionResultEnum.*;
import static com.veldanix.promotion.Unity3d.UnityHostExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.veldanix.promotion.PromotionActivity;
import com.veldanix.promotion.Utils;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class Unity3dHelperTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private final List<Object> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp()
    {
        activity = UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        // The folder starts empty, so every page read fails until a test writes a file.
        Utils.crossPromoServer = server.getRoot().toURI().toString();
    }

    private static WebView shownIn(Activity activity)
    {
        // Returns the first view added to the content frame, or null when nothing has been added.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void consentIsAskedOnFirstLaunchInGdprCountries() throws Exception
    {
        Utils.crossPromoServer = STUB_SERVER;
        assertFalse(Unity3dHelper.IsVeldanixCountryGdpr());
        Locale.setDefault(Locale.FRANCE);
        assertTrue(Unity3dHelper.IsVeldanixCountryGdpr());
        assertEquals(GDPR_FIRST_LAUNCH.GetValue(), Unity3dHelper.IsVeldanixGdprOptin());
        // On first launch in a GDPR country the test expects a consent dialog instead of a load;
        // refusing reports __PROMOTION_GDPR_REFUSED.
        Unity3dHelper.ShowPromotion(results::add, null);
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(GDPR_REFUSED.GetValue(), Unity3dHelper.IsVeldanixGdprOptin());
        Unity3dHelper.OpenVeldanixGdprWindow(results::add);
        tap(AlertDialog.BUTTON_POSITIVE);
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        assertEquals(GDPR_ACCEPTED.GetValue(), Unity3dHelper.IsVeldanixGdprOptin());
        Unity3dHelper.ShowPromotion(results::add, null);
        runUiThread();
        // Expected: the refusal code, then true from the reopened window, then a video promotion
        // once consent is stored, as the stub page contains a video.
        assertEquals(List.of(__PROMOTION_GDPR_REFUSED.GetValue(), true, PROMOTION_LOADED_WITH_VIDEO.GetValue()), results);
    }

    @Test
    public void promotionReportsEachLoadAndOneClose() throws Exception
    {
        // No page file exists yet, so this load fails with UNDEFINED_ERROR.
        Unity3dHelper.ShowPromotion(results::add, null);
        runUiThread();
        Files.writeString(server.newFile("interstitiel_android.php").toPath(), "<p>Play</p>");
        // Two calls with no wait between them: the first starts a read, and the second hits the
        // in-progress flag.
        Unity3dHelper.ShowPromotion(results::add, () -> results.add("closed"));
        Unity3dHelper.ShowPromotion(results::add, null);
        runUiThread();
        // recreate() destroys the activity without finishing it, so the close callback must not
        // fire yet.
        var promotion = Robolectric.buildActivity(PromotionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().recreate();
        assertEquals(3, results.size());
        assertEquals("<p>Play</p>", shadowOf(shownIn(promotion.get())).getLastLoadDataWithBaseURL().data);
        // Back finishes the activity, so the destroy that follows runs the close callback exactly
        // once.
        promotion.get().onBackPressed();
        promotion.pause().stop().destroy();
        assertEquals(List.of(PROMOTION_FAILED_UNDEFINED_ERROR.GetValue(), PROMOTION_FAILED_ALREADY_IN_PROGRESS.GetValue(),
                PROMOTION_LOADED.GetValue(), "closed"), results);
    }

    @Test
    public void squareShowsWhereItIsPlacedOnceFetched() throws Exception
    {
        Unity3dHelper.FetchSquare(() -> results.add("fetched"));
        runUiThread();
        Unity3dHelper.ShowSquare();
        assertNull(shownIn(activity));

        Utils.crossPromoServer = STUB_SERVER;
        // The expected placement treats these as fractions of the 400 by 800 screen in @Config:
        // 0.25 and 0.1 give margins 100 and 80, and 0.5 and 0.2 give 200 by 160.
        Unity3dHelper.SetSquareTransform(0.25f, 0.1f, 0.5f, 0.2f, 45f);
        Unity3dHelper.FetchSquare(() -> results.add("fetched"));
        runUiThread();
        Unity3dHelper.ShowSquare();
        WebView square = shownIn(activity);
        assertTrue(shadowOf(square).getLastLoadDataWithBaseURL().data.contains("Try our other game"));
        assertArrayEquals(new int[] { 100, 80, 200, 160, 45 }, placement(square));
        Unity3dHelper.SetSquareTransform(0f, 0f, 0f, 0f, 0f);
        assertArrayEquals(new int[5], placement(square));

        Unity3dHelper.RemoveSquare();
        Unity3dHelper.ShowSquare();
        assertNull(shownIn(activity));
        // A single entry shows that the failed first fetch called nothing back.
        assertEquals(List.of("fetched"), results);
    }

    private static int[] placement(WebView square)
    {
        var params = (ViewGroup.MarginLayoutParams) square.getLayoutParams();
        return new int[] { params.leftMargin, params.topMargin, params.width, params.height, (int) square.getRotation() };
    }

    @Test
    public void crossPromoUrlAndErrorCallback()
    {
        // Expects the example base address with the interstitial page and this app's package, even
        // though setUp changed crossPromoServer.
        assertEquals("http://crosspromo.example/crosspromo/interstitiel_android.php?app=" + activity.getPackageName(),
                Unity3dHelper.GetCrossPromoURL());
        Unity3dHelper.errorCallback = results::add;
        // With no activity the test expects a NullPointerException and a message to errorCallback
        // beginning with the prefix checked below.
        UnityPlayer.currentActivity = null;
        assertThrows(NullPointerException.class, Unity3dHelper::GetCrossPromoURL);
        assertTrue(((String) results.get(0)).startsWith("Native SDK Unhandled Exception !"));
    }
}
