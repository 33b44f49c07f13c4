// Stand-in for app-rating's listener, which no registry here serves: the rating dialog hands its
// result to an activity that implements it.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
