/*
 * Fetches the interstitial page from the cross-promotion server, reports whether it contains a
 * video, and opens PromotionActivity with the page text. A static flag allows only one fetch at a
 * time across all callers.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

public class Promotion {

    public interface PromotionLoadCallback {
        enum PromotionLoadError { ALREADY_IN_PROGRESS, UNDEFINED_ERROR }

        void OnPromotionLoaded(boolean cappedWithVideo);

        void OnPromotionFailedToLoad(PromotionLoadError error);
    }

    private static final AtomicBoolean loading = new AtomicBoolean();

    public static void loadAndShow(Activity activity, PromotionLoadCallback loadCallback,
                                   PromotionActivity.PromotionClosedCallback closedCallback)
    {
        // A second call while a fetch is pending fails at once with ALREADY_IN_PROGRESS and starts
        // no read.
        if (!loading.compareAndSet(false, true)) {
            loadCallback.OnPromotionFailedToLoad(PromotionLoadCallback.PromotionLoadError.ALREADY_IN_PROGRESS);
            return;
        }
        Utils.readPage(activity, "interstitiel_android.php", page -> {
            loading.set(false);
            if (page == null) {
                loadCallback.OnPromotionFailedToLoad(PromotionLoadCallback.PromotionLoadError.UNDEFINED_ERROR);
                return;
            }
            loadCallback.OnPromotionLoaded(page.contains("<video"));
            // Stored statically before the start, so a newer load replaces a close callback that
            // has not fired yet.
            PromotionActivity.closedCallback = closedCallback;
            activity.startActivity(new Intent(activity, PromotionActivity.class).putExtra("page", page));
        });
    }
}
