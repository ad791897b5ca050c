/*
 * A process-wide singleton that keeps the player's data-use consent in the private preferences
 * file VeldanixGdpr under the key optin, and asks for it with a two-button dialog. setActivity
 * must be called first, because the preference and dialog methods dereference activity. The
 * country check reads only the default locale's region code.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.veldanix.promotion.Unity3d.BoolResultCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GdprHelper {

    // EU and EEA members, and GB.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO GB".split(" "));
    private static final GdprHelper instance = new GdprHelper();

    private Activity activity;

    public static GdprHelper getInstance()
    {
        return instance;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public GDPROptInStatus IsVeldanixGdprOptin()
    {
        SharedPreferences preferences = activity.getSharedPreferences("VeldanixGdpr", Activity.MODE_PRIVATE);
        // A missing key reads as GDPR_FIRST_LAUNCH (0); a stored value outside 0 to 2 would throw
        // from FromValue.
        return GDPROptInStatus.FromValue(preferences.getInt("optin", GDPROptInStatus.GDPR_FIRST_LAUNCH.GetValue()));
    }

    public boolean IsVeldanixCountryGdpr()
    {
        // An exact match on the two-letter region, e.g. Locale.FRANCE gives FR, which is listed.
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public void OpenVeldanixGdprWindow(BoolResultCallback onResult)
    {
        SharedPreferences preferences = activity.getSharedPreferences("VeldanixGdpr", Activity.MODE_PRIVATE);
        // Both buttons share one listener, and only the positive button counts as acceptance; the
        // choice is saved before onResult runs.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
            GDPROptInStatus status = accepted ? GDPROptInStatus.GDPR_ACCEPTED : GDPROptInStatus.GDPR_REFUSED;
            preferences.edit().putInt("optin", status.GetValue()).apply();
            onResult.OnResult(accepted);
        };
        // Built through runOnUiThread so any thread may call this; not cancelable, so it closes
        // only through a button, and every button stores an answer.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("May we use your data to choose the promotions we show you?")
                .setPositiveButton("Accept", listener)
                .setNegativeButton("Refuse", listener)
                .setCancelable(false)
                .show());
    }
}
