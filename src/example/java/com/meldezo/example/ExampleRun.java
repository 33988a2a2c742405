/*
 * Drives ExampleActivity inside Robolectric against a started AuctionServer, passing its URL as
 * the intent extra. A polling loop idles the main looper, clicks and dismisses each newly shown
 * dialog and clicks the banner's first child once. It ends when four ads have answered, two
 * full-screen ads have closed and the banner was clicked, or fails after 20 seconds.
 */
package com.meldezo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.meldezo.auction.AuctionServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example under Robolectric against the auction stand-in, and plays the user: it clicks
 * the banner, and clicks each full-screen ad, then closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AuctionServer auction = AuctionServer.start(0);
        ShadowLog.stream = System.out;
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class,
                new Intent().putExtra(ExampleActivity.AUCTION_URL, auction.getAuctionUrl())).setup().get();
        // getShownDialogs keeps returning dialogs already handled, so this set makes each one
        // clicked and dismissed only once.
        Set<Dialog> seen = new HashSet<>();
        boolean bannerClicked = false;
        long end = System.currentTimeMillis() + 20000;
        while (activity.adsBack < 4 || activity.adsClosed < 2 || !bannerClicked) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not every ad came back");
            }
            // Runs the queued main-thread work, where the SDK callbacks and dialog showing take
            // place.
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (seen.add(dialog)) {
                    ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
                    dialog.dismiss();
                }
            }
            // A child in the banner view means ad content has been attached and can be clicked.
            if (!bannerClicked && activity.bannerView.getChildCount() > 0) {
                activity.bannerView.getChildAt(0).performClick();
                bannerClicked = true;
            }
            // Gives background work time between polls without a busy spin.
            Thread.sleep(20);
        }
        // Lets the last tracking requests arrive before the stand-in stops.
        Thread.sleep(1000);
        auction.stop();
    }
}
