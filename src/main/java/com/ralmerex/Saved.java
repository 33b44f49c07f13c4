/*
 * Shows the list of saved videos with a banner ad and acts on them. onCreate loads a banner and an
 * interstitial ad, wires the download button and fills a RecyclerView from a VideosAdapter. When
 * the list starts empty, a no-content card is shown instead. A long press builds a three-item
 * context menu whose ids 1 to 3 are routed to adapter methods. The rating dialog reports back
 * through RatingDialogListener. Ratings of 3 or less lead to a thank-you dialog, then the
 * interstitial if it is ready, then Navigation. Higher ratings open the store page.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmerex.adapter.VideosAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class Saved extends AppCompatActivity implements RatingDialogListener {

    /**
     * Loaded in onCreate but shown only from the low-rating path of onPositiveButtonClicked, so it
     * must outlive onCreate.
     */
    private InterstitialAd interstitialAdRatingSaved;
    private AdView adViewBanner;
    /**
     * Kept as a field so the context-menu handler can call it after onCreate has returned.
     */
    private VideosAdapter adapter;

    private ImageButton imageButtonDownload;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        //Setto la parte in alto della Activity
        imageButtonDownload = findViewById(R.id.imageButtondownload);
        CardView cardNoContent = findViewById(R.id.cardNoContent);

        ////AdView
        adViewBanner = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adViewBanner.loadAd(adRequestBanner);
        ////AdView

        ////AdInterstitial
        interstitialAdRatingSaved = new InterstitialAd(this);
        // The interstitial is requested up front so it may be ready when the rating flow wants it;
        // isLoaded() is checked before it is shown.
        interstitialAdRatingSaved.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAdRatingSaved.loadAd(new AdRequest.Builder().build());
        ////AdInterstitial


        //Mostro il rating la prima volta, altrimenti vado alla Navigation
        imageButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ////Rating in App
                SharedPreferences sharedPref = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                // The flag defaults to false, so the first tap on a fresh install shows the rating
                // dialog.
                boolean isRatingVisto = sharedPref.getBoolean("isRatingVisto", false);

                if (!isRatingVisto) {

                    // The flag is saved before the dialog is shown, so closing the dialog without
                    // answering still counts as seen. Every later tap goes straight to Navigation.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isRatingVisto", true);
                    editor.apply();

                    // The five note strings label ratings 1 to 5, and the dialog opens at 5.
                    // create(Saved.this) binds the dialog to this activity, whose listener methods
                    // receive the answer.
                    new AppRatingDialog.Builder()
                            .setPositiveButtonText(R.string.buttonacceptdialogsettings)
                            .setNegativeButtonText(R.string.buttoncanceldialogsettings)
                            .setNoteDescriptions(Arrays.asList(getString(R.string.badarray) , getString(R.string.regulararray), getString(R.string.goodarray), getString(R.string.likearray), getString(R.string.lovearray)))
                            .setDefaultRating(5)
                            .setTitle(R.string.titledialogsettings)
                            .setDescription(R.string.descriptiondialogratingsettings)
                            .setHint(R.string.leavecommentratingsettings)
                            .create(Saved.this)
                            .show();
                } else {
                    Intent intent = new Intent(Saved.this, Navigation.class);
                    startActivity(intent);
                }
                ////Rating in App

            }
        });


        //Setto il resto della Activity e riempio la RecyclerView
        //Leggo la lista dei Video Salvati
        RecyclerView listVideos = findViewById(R.id.listVideos);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout on item updates.
        listVideos.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listVideos.setHasFixedSize(true);
        adapter = new VideosAdapter(this);
        listVideos.setAdapter(adapter);

        //Controllo che ci siano elementi nella lista
        if (adapter.getItemCount() == 0) {
            listVideos.setVisibility(View.GONE);
            cardNoContent.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Gestisce il click sul bottone indietro
     */
    public void onBackClick(View v) {
        // A public method taking a View matches the signature a layout's onClick attribute
        // expects.
        onBackPressed();
    }

    /**
     * Metodo chiamato per creare il menu popup quando si tiene premuto un elemento della lista dei video salvati
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //Se tiengo premuto un elemento della lista riproducibile propongo il menu di azioni
        menu.add(0, 1, 0, getString(R.string.menucopyurl));
        // Ids 1, 2 and 3 must match the cases in onContextItemSelected; group and order are both
        // 0.
        menu.add(0, 2, 0, getString(R.string.menudeletevideo));
        menu.add(0, 3, 0, getString(R.string.menusharevideo));
    }

    /**
     * Metodo chiamato quando viene scelta un'opzione dal menu popup
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // No position or item is passed here, because the adapter methods take no argument.
        switch (item.getItemId()) {
            case 1:
                adapter.copyUrlToClipboard();
                break;
            case 2:
                adapter.deleteVideo();
                break;
            case 3:
                adapter.shareVideoUrl();
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    ////Rating dialog
    @Override
    public void onNegativeButtonClicked() {
        //Not needed
    }

    @Override
    public void onNeutralButtonClicked() {
        //Not needed
    }

    @Override
    public void onPositiveButtonClicked(int rate, @NotNull String comment) {
        // With the five-point scale, a rate of 3 takes this branch and shows the thank-you dialog.
        // A rate of 4 goes to the store page.
        if (rate <= 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.thankyoudial));
            builder.setMessage(getString(R.string.thankyoudesctip));
            // The dialog is not cancelable, so its button is the only way out, and that button is
            // what leads on to Navigation.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.accpetdia),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (interstitialAdRatingSaved.isLoaded()) {
                                interstitialAdRatingSaved.show();
                                // When the user closes the ad, onAdClosed opens Navigation, so the
                                // flow continues after the interstitial.
                                interstitialAdRatingSaved.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(Saved.this, Navigation.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // If the interstitial has not finished loading, the user goes
                                // straight to Navigation without an ad.
                                Intent intent = new Intent(Saved.this, Navigation.class);
                                startActivity(intent);
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } else {

            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            AdvertisingUtils.openMarketURL(this, "market://details?id=" + getPackageName(), url);
        }
    }
    ////Rating dialog

}
