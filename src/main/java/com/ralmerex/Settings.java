/*
 * Settings screen with four image buttons. One opens Saved, one opens Navigation, one shares a
 * text message through the system chooser, and one shows the in-app rating dialog. Unlike Saved,
 * this screen keeps no preference flag, so the rating dialog appears on every tap of its button.
 */
package com.ralmerex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

public class Settings extends AppCompatActivity implements RatingDialogListener {

    private ImageButton imageButtonSaveNav;
    private ImageButton imageButtonBack;
    private ImageButton imageButtonShare;
    private ImageButton imageButtonRate;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        imageButtonSaveNav = findViewById(R.id.imageButtonSaveNav);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        imageButtonShare = findViewById(R.id.imageButtonShare);
        imageButtonRate = findViewById(R.id.imageButtonRate);


        imageButtonSaveNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-videos screen with a plain intent; this activity stays where it
                // is.
                Intent intent = new Intent(Settings.this, Saved.class);
                startActivity(intent);

            }
        });

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts Navigation with a plain intent instead of calling finish() on this
                // activity.
                Intent intent = new Intent(Settings.this, Navigation.class);
                startActivity(intent);

            }
        });


        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain and EXTRA_TEXT lets any app that accepts shared text
                // receive the message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The link is appended straight after the string resource, so any separating space
                // or newline has to live in the resource text.
                String sendMessage = getString(R.string.textsharewhats) + "http://link.example/app";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sendMessage);
                // createChooser makes the system show the app picker every time, titled with the
                // settings share string, rather than reusing a default app.
                v.getContext().startActivity(Intent.createChooser(sendIntent, getString(R.string.textwheretosharesettings)));
            }
        });


        imageButtonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same configuration as the dialog in Saved: five labelled ratings, default 5.
                // create(Settings.this) requires this activity to implement RatingDialogListener.
                new AppRatingDialog.Builder()
                        .setPositiveButtonText(R.string.buttonacceptdialogsettings)
                        .setNegativeButtonText(R.string.buttoncanceldialogsettings)
                        .setNoteDescriptions(Arrays.asList(getString(R.string.badarray) , getString(R.string.regulararray), getString(R.string.goodarray), getString(R.string.likearray), getString(R.string.lovearray)))
                        .setDefaultRating(5)
                        .setTitle(R.string.titledialogsettings)
                        .setDescription(R.string.descriptiondialogratingsettings)
                        .setHint(R.string.leavecommentratingsettings)
                        .create(Settings.this)
                        .show();
            }
        });

    }

    ////Rating dialog: the dialog needs its host to listen; this screen does nothing with the answer.
    @Override
    public void onNegativeButtonClicked() {
    }

    @Override
    public void onNeutralButtonClicked() {
    }

    @Override
    public void onPositiveButtonClicked(int rate, @NotNull String comment) {
    }
}
