/*
 * Shows a plain message dialog with one accept button and reports its creation and dismissal to
 * the host through OnDialogListener, as DialogDownload does.
 */
package com.ralmerex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralmerex.R;
import com.ralmerex.interfaces.OnDialogListener;

public class DialogImageNotAllowed extends DialogFragment {

    private OnDialogListener onDialogListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDialogListener, or this cast throws ClassCastException.
        onDialogListener= (OnDialogListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDialogListener.onDialogCreate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogListener.onDialogDismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The message is two strings joined with no separator. The null button listener means the
        // button only closes the dialog, and closing it still reaches onDismiss.
        return new AlertDialog.Builder(getActivity())
                .setMessage(
                        getString(R.string.nocompatiblecontent) +
                        getString(R.string.nocomptatiblecontenttwo))
                .setPositiveButton(getString(R.string.aceptar), null).create();
    }
}
