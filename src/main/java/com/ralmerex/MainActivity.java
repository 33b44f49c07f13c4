/*
 * Entry screen: it starts an SDK, sends the user to the intro screen on the first launch only, and
 * opens the browsing screen when the start button is tapped.
 */
package com.ralmerex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmerex.IntroFragments.Intro;
import com.growthyourapp.sdk.GYASDK;
import com.growthyourapp.sdk.IResponseResult;

public class MainActivity extends AppCompatActivity {

    private Button buttonStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both callbacks are empty, so the rest of onCreate neither waits for nor reacts to the
        // outcome of this init.
        new GYASDK().Init(this, new IResponseResult() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        SharedPreferences tutorial = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        boolean isTutorialCompleted = tutorial.getBoolean("isTutorialComplete", false);
        // The flag is written before the intro starts, so the intro shows once even if the user
        // leaves it early; apply saves it in the background.
        if (!isTutorialCompleted) {
            SharedPreferences.Editor isTutorialCompletedEditor = tutorial.edit();
            isTutorialCompletedEditor.putBoolean("isTutorialComplete", true);
            isTutorialCompletedEditor.apply();
            startActivity(new Intent(this, Intro.class));
        }
        buttonStart = findViewById(R.id.buttonStart);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStart = new Intent(MainActivity.this, Navigation.class);
                startActivity(intentStart);
            }
        });
    }
}
