/*
 * Builds an alert dialog whose title and message come from resource ids, optionally with a text
 * field and a Cancel button, and passes the entered text to a subclass. The builder registers
 * itself as the listener for both buttons. onClick sends OK to the abstract onOkClicked when the
 * field is shown, and every other button to onCancelClicked.
 */
package com.veldefen.counterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public abstract class PromptDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private final EditText input;
    private boolean showInput;

    public PromptDialog(Context context, int title, int question, boolean showInputPar) {
        super(context);

        setTitle(title);
        setMessage(question);

        showInput = showInputPar;

        input = new EditText(context);
        if(showInput) {
            setView(input);
            setNegativeButton(R.string.cancel, this);
        }
        setPositiveButton(R.string.ok, this);
    }

    public PromptDialog(Context context, int title, int question, boolean showInputPar, int defaultColor) {
        super(context);

        setTitle(title);
        setMessage(question);

        showInput = showInputPar;

        input = new EditText(context);
        if(showInput) {
            input.setHint(getContext().getResources().getString(R.string.hex_hint));
            setView(input);

            try {
                // Masking to the low 24 bits drops the alpha byte, so 0xFFFF0000 (opaque red) is
                // shown as #FF0000.
                input.setText(String.format("#%06X", (0xFFFFFF & defaultColor)));
            } catch (Exception e) {
                // Leave default setting
            }

            setNegativeButton(R.string.cancel, this);
        }
        setPositiveButton(R.string.ok, this);
    }

    public void onCancelClicked(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Return true to close the dialog, false to keep it open with the entered text.
     */
    public abstract boolean onOkClicked(String input);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The dialog is dismissed here only when the field is shown and the subclass accepts
            // the text; without the field, onOkClicked is never called.
            if (showInput && onOkClicked(input.getText().toString())) {
                dialog.dismiss();
            }
        } else {
            onCancelClicked(dialog);
        }
    }
}
