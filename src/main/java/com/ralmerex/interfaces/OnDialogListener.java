/*
 * Callback contract with one hook for dialog creation and one for dismissal.
 */
package com.ralmerex.interfaces;

public interface OnDialogListener {

    void onDialogCreate();

    void onDialogDismiss();
}
