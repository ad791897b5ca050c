/*
 * A singleton that holds at most one fetched square and its placement. FetchSquare builds the
 * view, ShowSquare attaches it over the content, and SetSquareTransform stores a size, margins and
 * rotation that apply on the next show, or at once if the square is already shown. SetActivity
 * must come first, because the UI-thread methods use that field, not FetchSquare's argument.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldanix.promotion.Square.OnSquareLoadedCallback.SquareLoadResult;

public class SquareHelper {

    private static final SquareHelper instance = new SquareHelper();

    private Activity activity;
    private Square square;
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private float rotation;

    public static SquareHelper GetInstance()
    {
        return instance;
    }

    public void SetActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void FetchSquare(Activity activity, Square.OnSquareLoadedCallback callback)
    {
        Utils.readPage(activity, "square_android.php", page -> {
            if (page != null) {
                // Runs inline because this callback is already on the UI thread; if it were
                // posted, its square = null would erase the new square assigned below.
                DestroySquare();
                square = new Square(activity, page);
            }
            callback.OnSquareLoaded(page == null ? SquareLoadResult.LOAD_FAILED : SquareLoadResult.LOADED);
        });
    }

    public void ShowSquare()
    {
        activity.runOnUiThread(() -> {
            // The parent check keeps repeated calls from adding the view twice, which Android
            // rejects with an exception.
            if (square != null && square.getParent() == null) {
                activity.addContentView(square, layoutParams);
                square.setRotation(rotation);
            }
        });
    }

    public void DestroySquare()
    {
        activity.runOnUiThread(() -> {
            if (square != null && square.getParent() != null)
                ((ViewGroup) square.getParent()).removeView(square);
            square = null;
        });
    }

    public void SetSquareTransform(int x, int y, int width, int height, float rotation)
    {
        activity.runOnUiThread(() -> {
            // Values are raw pixels: x and y become the left and top margins, e.g. (100, 80, 200,
            // 160) places a 200 by 160 view 100 px from the left and 80 px down.
            layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(x, y, 0, 0);
            this.rotation = rotation;
            if (square != null && square.getParent() != null) {
                square.setLayoutParams(layoutParams);
                square.setRotation(rotation);
            }
        });
    }
}
