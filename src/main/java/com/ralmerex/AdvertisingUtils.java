package com.ralmerex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store links: the market: link where an app takes it, else the web page.
 */
public class AdvertisingUtils {

    /**
     * Opens marketUrl when an app handles it, otherwise webUrl; if nothing handles webUrl either,
     * that exception reaches the caller.
     */
    public static void openMarketURL(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
