package com.solnono.android.widget;
import android.content.Context;
import android.content.Intent;
/** LOCAL TEST SHIM, never committed. */
public class WebViewActivity extends android.app.Activity {
    public static void start3(Context mContext, String link, String title) {
        launch(mContext, link, title, true, false, false, false);
    }
    public static void startSpecificTitle(Context mContext, String link, String title) {
        launch(mContext, link, title, true, false, false, true);
    }
    public static void launch(Context mContext, String link, String title, boolean canShareGroup, boolean enableLandscape, boolean withLicence, boolean specificTitle) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_TITLE", title);
        intent.putExtra("com.solmero.android.common.ACTION_WEB_PAGE_EXTRA_LINK", link);
        intent.putExtra("extra_specific_title", specificTitle);
        mContext.startActivity(intent);
    }
    public static void start2(Context mContext, String link, String title, boolean canShareGroup) {
        launch(mContext, link, title, canShareGroup, false, false, false);
    }
    public static void startLicense(Context mContext, String link, String title) {
        launch(mContext, link, title, false, false, true, false);
    }
}
