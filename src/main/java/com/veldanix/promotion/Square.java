/*
 * A WebView that renders the given HTML as soon as it is built, with relative links resolved
 * against crossPromoServer; the nested callback only declares the outcomes.
 */
package com.veldanix.promotion;

import android.content.Context;
import android.webkit.WebView;

public class Square extends WebView {

    public interface OnSquareLoadedCallback {
        enum SquareLoadResult { LOADED, LOAD_FAILED }

        void OnSquareLoaded(SquareLoadResult result);
    }

    public Square(Context context, String page)
    {
        super(context);
        loadDataWithBaseURL(Utils.crossPromoServer, page, "text/html", "UTF-8", null);
    }
}
