/*
 * Hosts a WebView with JavaScript enabled and lets the user pick a video on the page to download.
 * Tapping the select button sets canDownload and installs onplaying handlers that log a playing
 * video's surrounding HTML to the console; every console message is routed to onDivClick, which
 * filters out page noise, cuts a video URL out of the HTML and opens DialogDownload. Scrolling
 * re-injects the click-logging script and, while detection is on, the video handlers, so newly
 * loaded content is covered too. isDialogOpen (set through OnDialogListener) and javaClickEnabled
 * (reset by a 500 ms timer) stop repeated dialogs. The save button either shows a rewarded ad,
 * with the Saved screen opening when the ad closes, or opens Saved directly; the heart button
 * opens a rating dialog.
 */
package com.ralmerex;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralmerex.dialogs.DialogDownload;
import com.ralmerex.dialogs.DialogImageNotAllowed;
import com.ralmerex.interfaces.OnDialogListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class Navigation extends AppCompatActivity implements DialogDownload.OnDownloadListener, RatingDialogListener, RewardedVideoAdListener, OnDialogListener {

    private static final int RC_WRITE_PERMISSION = 100;
    private ImageButton imageButtonSaveNav;
    private ImageButton imageButtonSettings;
    private ImageButton imageButtonHeart;
    /**
     * Debounce flag: cleared whenever onDivClick acts on a message and set back by timer 500 ms
     * later.
     */
    private boolean javaClickEnabled = true;
    /**
     * True from a select tap until a cancel tap or a dialog dismissal; onDivClick ignores every
     * message while it is false.
     */
    private boolean canDownload = false;
    private int checkdiv;
    private int checktag;
    private int checkelement;

    private RewardedVideoAd rewardedVideoAdButtonToSave;
    private InterstitialAd interstitialAdAcceptRating;

    private CoordinatorLayout coordinator;

    private WebView webView1;

    private final View.OnClickListener fabSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handlers go onto the videos before the flag is set, and the indefinite snack stays
            // until the user closes it.
            enableVideoDownload();
            canDownload = true;
            showSnack(getString(R.string.detectoractivo) + getString(R.string.detectoractivotwo), Snackbar.LENGTH_INDEFINITE);
        }
    };

    private final View.OnClickListener fabCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replaces each video's onplaying with an empty function. It is also called with a
            // null view from onDialogDismiss, which is fine because the view is not used.
            webView1.evaluateJavascript("javascript:" + disableVideoEvent(), null);
            canDownload = false;
            showSnack(getString(R.string.descargadesactiva), Snackbar.LENGTH_LONG);
        }
    };

    /**
     * Scroll position at which scripts were last injected; the scroll listener compares against
     * it.
     */
    private int webViewScrollY;

    /**
     * Four click-logging scripts, one per class list, joined into one string that is run on each
     * large scroll.
     */
    private String script = getClicker("_50xr _4g6 _4prr _11cc _-_b _403j") + getClicker("_2zi_ _zgm _2zj0") + getClicker("_3bgc") + getClicker("_2rea _24e1 _412_ _bpa _vyy _5t8z");

    /**
     * Set and cleared through the OnDialogListener callbacks; while true, console messages are
     * ignored.
     */
    private boolean isDialogOpen;

    /**
     * Set once the user has chosen not to be asked again, so the denial no longer leads to a new
     * request.
     */
    private boolean writePermissionBlocked;

    /**
     * A single 500 ms interval whose finish re-enables message handling; onTick has nothing to do.
     */
    private final CountDownTimer timer = new CountDownTimer(500, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            javaClickEnabled = true;
        }
    };

    /**
     * The ad SDK is initialized before the rewarded instance is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        imageButtonSaveNav = findViewById(R.id.imageButtonSaveNav);
        webView1 = findViewById(R.id.webview1);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        coordinator = findViewById(R.id.coordinator);
        final FloatingActionButton fabSelect = findViewById(R.id.fabSelect);
        final FloatingActionButton fabCancel = findViewById(R.id.fabCancel);
        fabSelect.setOnClickListener(fabSelectClickListener);
        fabCancel.setOnClickListener(fabCancelClickListener);
        // This activity is the ad listener, so its onRewardedVideoAdClosed opens the Saved screen.
        rewardedVideoAdButtonToSave = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAdButtonToSave.setRewardedVideoAdListener(this);
        imageButtonSettings = findViewById(R.id.imageButtonSettings);
        imageButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSettings = new Intent(Navigation.this, Settings.class);
                startActivity(intentSettings);
            }
        });
        imageButtonHeart = findViewById(R.id.imageButtonHeart);
        imageButtonHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppRatingDialog.Builder()
                        .setPositiveButtonText(R.string.acceptratingdialognavigation)
                        .setNegativeButtonText(R.string.cancelratingdialognavigation)
                        .setNoteDescriptions(Arrays.asList(getString(R.string.badratingnavigation), getString(R.string.regularratingnavigation),
                                getString(R.string.goodratingnavigation), getString(R.string.ilikeitnavigation), getString(R.string.iloveitnavigation)))
                        .setDefaultRating(5)
                        .setTitle(R.string.titledialognavigation)
                        .setDescription(R.string.descriptionnavigationrating)
                        .setHint(R.string.leavecommentratingnavigation)
                        .create(Navigation.this).show();
            }
        });
        // Scripts are re-injected only after the view has moved more than 150 px from the last
        // injection point: from 0, a scroll to 120 does nothing, while a scroll to 200 injects and
        // records 200.
        webView1.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = webView1.getScrollY();
                if (Math.abs(scrollY - webViewScrollY) > 150) {
                    webViewScrollY = scrollY;
                    setJavascriptEvent();
                    if (canDownload) {
                        enableVideoDownload();
                    }
                }
            }
        });
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of an outside
        // browser.
        webView1.setWebViewClient(new WebViewClient());
        webView1.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                onDivClick(consoleMessage.message());
                return true;
            }
        });
        webView1.loadUrl("https://www.facebook.com");
        // The ad is requested early so it may be ready by the first save tap.
        loadRewardedVideoAd();
        imageButtonSaveNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ad shows, Saved opens only after it closes; either way a new ad load
                // starts for the next tap.
                if (rewardedVideoAdButtonToSave.isLoaded()) {
                    rewardedVideoAdButtonToSave.show();
                } else {
                    Intent intentSaved = new Intent(Navigation.this, Saved.class);
                    startActivity(intentSaved);
                }
                loadRewardedVideoAd();
            }
        });
    }

    /**
     * Only affects video elements already in the page; the scroll listener calls it again for
     * videos added later while detection is on.
     */
    private void enableVideoDownload() {
        webView1.evaluateJavascript("javascript:" + enableVideoEvent(), null);
    }

    private void showSnack(String text, int length) {
        // With LENGTH_INDEFINITE the snack stays until its close action is tapped.
        final Snackbar snack = Snackbar.make(coordinator, text, length);
        snack.setAction(getString(R.string.cerrarbar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snack.dismiss();
            }
        });
        snack.show();
    }

    private void loadRewardedVideoAd() {
        rewardedVideoAdButtonToSave.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage write permission is checked on every resume, so a denied permission keeps being
        // requested until the user chooses not to be asked again.
        if (!writePermissionBlocked && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial triggers the request again straight away. If the user chose not to be asked
        // again, the system returns a denial without showing a prompt, so no request follows.
        if (requestCode == RC_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            writePermissionBlocked = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!writePermissionBlocked) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_PERMISSION);
            }
        }
    }

    /**
     * Adds click listeners that log the clicked element's innerHTML for the class lists in script.
     */
    private void setJavascriptEvent() {
        webView1.evaluateJavascript("javascript:" + script, null);
    }

    @Override
    public void onDownloadCompleted() {
        setJavascriptPauseVideo();
    }

    private void setJavascriptPauseVideo() {
        String jsScript = "javascript:";
        jsScript += "var videos = document.getElementsByTagName('video');";
        jsScript += "for (var i = 0; i < videos.length; i++) {";
        jsScript += "videos[i].pause();";
        jsScript += "}";
        webView1.evaluateJavascript(jsScript, null);
    }

    /**
     * Checks run in order: an open dialog, detection being off, known browser or page warnings
     * matched by substring, and then the debounce flag. Any of these returns without action. An
     * image element matched by its class list shows DialogImageNotAllowed instead of a download.
     */
    private void onDivClick(String message) {
        if (isDialogOpen) return;
        if (!canDownload) return;
        if (message.contains("was preloaded")) return;
        if (message.contains("Unrecognized Content-Security-Policy directive")) return;
        if (message.contains("Deferred long-running timer task(s) to improve scrolling smoothness")) return;
        if (message.contains("<link rel=preload> must have a valid")) return;
        if (message.contains("is not recognized and ignored.")) return;
        if (message.contains("timed out due to inactivity")) return;
        if (message.contains("Unexpected response code: 400")) return;
        if (message.contains("WebSocket connection to")) return;
        if (message.contains("The play() request was interrupted by a call to pause()")) return;
        if (message.contains("Refused to load the image")) return;
        if (!javaClickEnabled) return;
        if (message.contains("class=\"img _5sgi img _2sxw _4s0y\"")) {
            javaClickEnabled = false;
            new DialogImageNotAllowed().show(getSupportFragmentManager(), DialogImageNotAllowed.class.getSimpleName());
            timer.start();
            return;
        }
        // Cleared before parsing, so even a message that fails to parse blocks further handling
        // until the timer ends.
        javaClickEnabled = false;
        try {
            // The slice starts one past the index of ";https", which is the h of https, and ends
            // before the &quot;,&quot;width marker; escaped slashes, &amp; and &quot; are then
            // turned back into plain characters. If the end marker is absent, indexOf gives -1,
            // substring throws, and the catch skips the dialog.
            String videoUrl = message.substring(message.indexOf(";https") + 1, message.indexOf("&quot;,&quot;width")).replace("\\/", "/").replace("&amp;", "&").replace("&quot;", "\"");
            DialogDownload.newInstance(videoUrl).show(getSupportFragmentManager(), DialogDownload.class.getSimpleName());
        } catch (Exception e) {
            //ignore
        }
        timer.start();
    }

    /**
     * Builds the script for one class list. getElementsByClassName with several space-separated
     * names matches only elements that carry all of them.
     */
    private String getClicker(String classNames) {
        String jsScript = "var divs = document.getElementsByClassName('" + classNames + "');";
        jsScript += "for (var i = 0; i < divs.length; i++) {";
        jsScript += "divs[i].addEventListener('click', function () {";
        jsScript += "console.log(this.innerHTML);";
        jsScript += "});";
        jsScript += "}";
        return jsScript;
    }

    /**
     * A rating of 3 or less shows a dialog that cannot be cancelled, whose button shows the
     * interstitial if it has loaded and then loads another. A rating of 4 or 5 opens the app's
     * store page, passing both a market URI and a web URL to AdvertisingUtils.
     */
    @Override
    public void onPositiveButtonClicked(int rate, @NotNull String comment) {
        // A new interstitial is created and loaded on each positive click; it is used only by the
        // low-rating dialog.
        interstitialAdAcceptRating = new InterstitialAd(this);
        interstitialAdAcceptRating.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        interstitialAdAcceptRating.loadAd(new AdRequest.Builder().build());
        if (rate <= 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.titlerateapp));
            builder.setMessage(getString(R.string.descriptionrateapp));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.acceptbuttonrateapp), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (interstitialAdAcceptRating.isLoaded()) {
                        interstitialAdAcceptRating.show();
                    }
                    interstitialAdAcceptRating.loadAd(new AdRequest.Builder().build());
                }
            });
            builder.show();
        } else {
            final String appPackageName = getPackageName();
            AdvertisingUtils.openMarketURL(this, "market://details?id=" + appPackageName, "https://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The Saved screen opens when the ad closes, which also follows a completed ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Intent intentSaved = new Intent(Navigation.this, Saved.class);
        startActivity(intentSaved);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onBackPressed() {
        if (webView1.canGoBack()) {
            webView1.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onDialogCreate() {
        isDialogOpen = true;
    }

    @Override
    public void onDialogDismiss() {
        // Closing any dialog turns detection off just like a cancel tap, including the snack, so
        // the user must select again.
        fabCancelClickListener.onClick(null);
        isDialogOpen = false;
    }

    /**
     * Replacing the handler, instead of removing a listener, works because enableVideoEvent sets
     * onplaying as a property.
     */
    private String disableVideoEvent() {
        String jsScript = "var videos = document.getElementsByTagName('video');";
        jsScript += "for(var i = 0; i < videos.length; i++) {";
        jsScript += "videos[i].onplaying = function(){}";
        jsScript += "}";
        return jsScript;
    }

    private String enableVideoEvent() {
        String jsScript = "var videos = document.getElementsByTagName('video');";
        jsScript += "for(var i = 0; i < videos.length; i++) {";
        // The innerHTML of the video's grandparent is what onDivClick later searches for the URL
        // markers.
        jsScript += "videos[i].onplaying = function(){var parent1 = this.parentElement;var parent2 = parent1.parentElement;console.log(parent2.innerHTML);}";
        jsScript += "}";
        return jsScript;
    }
}
