/*
 * Runs a six-slide onboarding tutorial on top of the AppIntro library. onCreate registers the
 * slides in the order they are shown, hides the skip button and turns on vibration. Pressing done
 * closes the activity.
 */
package com.ralmerex.IntroFragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

public class Intro extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides appear in the order they are added here, so reordering these calls reorders the
        // tutorial.
        addSlide(new TutorialZeroFragment());
        addSlide(new TutorialOneFragment());
        addSlide(new TutorialTwoFirstFragment());
        addSlide(new TutorialTwoFragment());
        addSlide(new TutorialThreeFragment());
        addSlide(new TutorialFourFragment());

        showSkipButton(false);
        setVibrate(true);
        setVibrateIntensity(30);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Because onCreate hides the skip button, this override only hands off to the library.
        super.onSkipPressed(currentFragment);
        //Button Skip was clicked
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // finish() closes the intro and returns to whatever activity started it.
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
