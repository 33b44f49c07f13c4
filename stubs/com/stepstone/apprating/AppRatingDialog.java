// Stand-in for app-rating's dialog, which no registry here serves: a title, a description, five
// stars with a note for the chosen count and a comment field. Its host activity must listen for
// the answer.
package com.stepstone.apprating;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final FragmentActivity activity;
    private final Builder builder;

    private AppRatingDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);
        TextView description = new TextView(activity);
        description.setText(builder.description);
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        TextView note = new TextView(activity);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> note.setText(rating < 1 ? "" : builder.notes.get((int) rating - 1)));
        stars.setRating(builder.defaultRating);
        EditText comment = new EditText(activity);
        comment.setHint(builder.hint);
        layout.addView(description);
        layout.addView(stars, new LinearLayout.LayoutParams(-2, -2));
        layout.addView(note);
        layout.addView(comment);
        if (!(activity instanceof RatingDialogListener)) {
            throw new AssertionError("The host activity does not implement RatingDialogListener");
        }
        RatingDialogListener listener = (RatingDialogListener) activity;
        // This is shown as a plain AlertDialog, while the library wraps its dialog in a
        // DialogFragment that the fragment manager restores after the activity is recreated.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setView(layout)
                .setPositiveButton(builder.positiveText, (dialog, which) -> listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString()))
                .setNegativeButton(builder.negativeText, (dialog, which) -> listener.onNegativeButtonClicked())
                .show();
    }

    public static class Builder {

        private int positiveText, negativeText, title, description, hint, defaultRating;
        private List<String> notes;

        public Builder setPositiveButtonText(int text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(int text) {
            negativeText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            this.notes = notes;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(int description) {
            this.description = description;
            return this;
        }

        public Builder setHint(int hint) {
            this.hint = hint;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
