/*
 * Connects callers on the C# side to the native promotion, GDPR-consent and square features, each
 * through a static entry point. Before delegating, each GDPR and square entry point points its
 * helper singleton at UnityPlayer.currentActivity. ShowPromotion first checks consent. In a GDPR
 * country on first launch it opens the consent window and reports the choice instead of loading a
 * promotion. Every entry point catches any exception, reports it through RaiseError to the shared
 * static errorCallback, and rethrows it. Results travel back as callbacks carrying int codes or
 * plain signals.
 */
package com.veldanix.promotion.Unity3d;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import com.veldanix.promotion.GDPROptInStatus;
import com.veldanix.promotion.GdprHelper;
import com.veldanix.promotion.Promotion;
import com.veldanix.promotion.PromotionActivity;
import com.veldanix.promotion.Square;
import com.veldanix.promotion.SquareHelper;
import com.veldanix.promotion.Utils;
import com.unity3d.player.UnityPlayer;

public class Unity3dHelper {

    /**
     * Results reach the caller only through callback. When the consent window opens, it receives
     * an accepted or refused code. Otherwise it receives a load outcome code from the promotion
     * loader. promoClosedCallback is passed to the promotion activity as its close callback.
     */
    public static void ShowPromotion(final IntResultCallback callback, final SimpleCallback promoClosedCallback)
    {
        try {
            Log.d("VeldanixSDKUnityHelper", "ShowPromotion called from C#.");
            Log.d("VeldanixSDKUnityHelper", "Is GDPR Country : " + (IsVeldanixCountryGdpr() ? "True" : "False"));
            Log.d("VeldanixSDKUnityHelper", "GDPR Optin status : " + GDPROptInStatus.FromValue(IsVeldanixGdprOptin()).toString());
            Log.d("VeldanixSDKUnityHelper", "Package name : " + UnityPlayer.currentActivity.getPackageName() + ".promotion");

            // Both conditions must hold for the gate to trigger. The status must also equal the
            // first-launch value exactly. When it triggers, no promotion is loaded, and the return
            // on the following lines ends this call with only the consent outcome.
            if (IsVeldanixCountryGdpr() && IsVeldanixGdprOptin() == GDPROptInStatus.GDPR_FIRST_LAUNCH.GetValue()) {
                Unity3dHelper.OpenVeldanixGdprWindow(new BoolResultCallback() {
                    @Override
                    public void OnResult(boolean param) {
                        // True from the consent window maps to the accepted code and false maps to
                        // the refused code.
                        if (param)
                            callback.OnResult(PromotionResultEnum.__PROMOTION_GDPR_ACCEPTED.GetValue());
                        else
                            callback.OnResult(PromotionResultEnum.__PROMOTION_GDPR_REFUSED.GetValue());
                    }
                });
                return;
            }

            Promotion.loadAndShow(UnityPlayer.currentActivity, new Promotion.PromotionLoadCallback() {
                @Override
                public void OnPromotionLoaded(boolean cappedWithVideo) {
                    // The load outcome is split into two codes by cappedWithVideo: false gives
                    // PROMOTION_LOADED and true gives PROMOTION_LOADED_WITH_VIDEO.
                    if (!cappedWithVideo)
                        callback.OnResult(PromotionResultEnum.PROMOTION_LOADED.GetValue());
                    else
                        callback.OnResult(PromotionResultEnum.PROMOTION_LOADED_WITH_VIDEO.GetValue());
                }

                @Override
                public void OnPromotionFailedToLoad(PromotionLoadError error) {
                    // Each handled error value is translated into its matching failure code for
                    // the caller.
                    switch(error) {
                        case ALREADY_IN_PROGRESS:
                            callback.OnResult(PromotionResultEnum.PROMOTION_FAILED_ALREADY_IN_PROGRESS.GetValue());
                            break;
                        case UNDEFINED_ERROR:
                            callback.OnResult(PromotionResultEnum.PROMOTION_FAILED_UNDEFINED_ERROR.GetValue());
                            break;
                    }
                }
            }, new PromotionActivity.PromotionClosedCallback() {
                @Override
                public void OnCallback() {
                    // promoClosedCallback is invoked without a null check, so callers must supply
                    // one.
                    promoClosedCallback.OnCallback();
                }
            });
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Returns the status as its int value so it crosses to the caller as a plain number.
     * ShowPromotion compares this value against GDPR_FIRST_LAUNCH.GetValue().
     */
    public static int IsVeldanixGdprOptin()
    {
        try {
            // The helper is given the current Unity activity on every call rather than once, so it
            // always works against whichever activity is current at call time.
            GdprHelper.getInstance().setActivity(UnityPlayer.currentActivity);
            return GdprHelper.getInstance().IsVeldanixGdprOptin().GetValue();
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    public static boolean IsVeldanixCountryGdpr()
    {
        try {
            GdprHelper.getInstance().setActivity(UnityPlayer.currentActivity);
            return GdprHelper.getInstance().IsVeldanixCountryGdpr();
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    public static void OpenVeldanixGdprWindow(BoolResultCallback onResult)
    {
        try {
            GdprHelper.getInstance().setActivity(UnityPlayer.currentActivity);
            GdprHelper.getInstance().OpenVeldanixGdprWindow(onResult);
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * onLoadCallback may be null. It fires only for a result other than LOAD_FAILED, so a failed
     * load produces no callback at all.
     */
    public static void FetchSquare(final SimpleCallback onLoadCallback) {
        try {
            SquareHelper.GetInstance().SetActivity(UnityPlayer.currentActivity);
            SquareHelper.GetInstance().FetchSquare(UnityPlayer.currentActivity, new Square.OnSquareLoadedCallback() {
                @Override
                public void OnSquareLoaded(SquareLoadResult result) {
                    if (result != SquareLoadResult.LOAD_FAILED) {
                        if (onLoadCallback != null)
                            onLoadCallback.OnCallback();
                    }
                }
            });
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    public static void ShowSquare()
    {
        try {
            SquareHelper.GetInstance().SetActivity(UnityPlayer.currentActivity);
            SquareHelper.GetInstance().ShowSquare();
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    public static void RemoveSquare()
    {
        try {
            SquareHelper.GetInstance().SetActivity(UnityPlayer.currentActivity);
            SquareHelper.GetInstance().DestroySquare();
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Inputs are fractions of the full display size. For example, on a 1080x1920 display,
     * normalizedX 0.25 and normalizedWidth 0.5 give pixelX 270 and pixelWidth 540. With
     * normalizedY 0.1 the result is pixelY 192. Rotation is passed through unchanged.
     */
    public static void SetSquareTransform(float normalizedX, float normalizedY, float normalizedWidth, float normalizedHeight, float rotation)
    {
        try {
            Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            // getRealSize reports the display's real size without subtracting window decorations,
            // so fractions are taken of the whole physical screen.
            display.getRealSize(screenSize);

            // The int casts truncate toward zero. For example, 1080 * 0.3333 = 359.96 becomes 359.
            int pixelX = (int)(screenSize.x * normalizedX);
            int pixelY = (int)(screenSize.y * normalizedY);
            int pixelWidth = (int)(screenSize.x * normalizedWidth);
            int pixelHeight = (int)(screenSize.y * normalizedHeight);

            Log.e("VeldanixNativeSDK", "NormalizedX : " + normalizedX);
            Log.e("VeldanixNativeSDK", "NormalizedY : " + normalizedY);
            Log.e("VeldanixNativeSDK", "NormalizedWidth : " + normalizedWidth);
            Log.e("VeldanixNativeSDK", "NormalizedHeight : " + normalizedHeight);
            Log.e("VeldanixNativeSDK", "Screen SizeX : " + screenSize.x );
            Log.e("VeldanixNativeSDK", "Screen SizeY : " + screenSize.y );
            Log.e("VeldanixNativeSDK", "Square PixelX : " + pixelX);
            Log.e("VeldanixNativeSDK", "Square PixelY : " + pixelY);
            Log.e("VeldanixNativeSDK", "Square PixelWidth : " + pixelWidth);
            Log.e("VeldanixNativeSDK", "Square PixelHeight : " + pixelHeight);
            Log.e("VeldanixNativeSDK", "Square Rotation : " + rotation);

            SquareHelper.GetInstance().SetActivity(UnityPlayer.currentActivity);
            SquareHelper.GetInstance().SetSquareTransform(pixelX, pixelY, pixelWidth, pixelHeight, rotation);
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Builds the cross-promotion address by appending the package name from Utils as the app query
     * value.
     */
    public static String GetCrossPromoURL()
    {
        try {
            return "http://crosspromo.example/crosspromo/interstitiel_android.php?app=" + Utils.getPackageName(UnityPlayer.currentActivity);
        }
        catch (Exception e) {
            RaiseError("Native SDK Unhandled Exception !\n"+ e.getMessage() + "\nStacktrace : \n" + Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Always logs the message. It forwards the message only when errorCallback is set. It does not
     * throw, so each caller rethrows after reporting.
     */
    private static void RaiseError(String message)
    {
        Log.e("VeldanixNativeSDK", "Raising Error : " + message);
        if (Unity3dHelper.errorCallback != null)
            Unity3dHelper.errorCallback.OnError(message);
    }

    /**
     * Shared by all entry points and assignable from outside. While it is null, errors are only
     * logged.
     */
    public static Unity3dHelper.OnErrorCallback errorCallback;

    /**
     * Receives the full error text built by the catch blocks: message, then stack trace.
     */
    public interface OnErrorCallback {
        void OnError(String errorMessage);
    }
}
