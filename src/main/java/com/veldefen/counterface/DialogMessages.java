/*
 * Shows an alert dialog with a title, a message, an OK button and a "don't show again" checkbox,
 * unless the boolean stored under the given key in "counterFacePrefs" is already true. Ticking or
 * unticking the checkbox writes that key at once, so the choice holds for the next call even if
 * the dialog is closed right away. The second overload can hide the checkbox, and getString reads
 * text resources for the checkbox label.
 */
package com.veldefen.counterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class DialogMessages {

    private static final String SETTINGS_KEY = "counterFacePrefs";

    /**
     * prefs is a key name inside "counterFacePrefs", not the name of a preferences file.
     */
    public static void buildMyDialog(final Context context, final String prefs, String message, String title) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
        // show the dialog unless the user chose not to show it again
        if (settings.getBoolean(prefs, false) == false) {
            // layout view holding the "don't show again" checkbox
            final View checkBoxView = View.inflate(context, R.layout.dialog_checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            // The key is written on every change, so unticking stores false again and the dialog
            // shows next time.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences settings = context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(prefs, isChecked);
                    editor.commit();
                }
            });
            checkBox.setText(getString(context,R.string.dont_show));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            // Not cancelable, so only OK closes it; OK does nothing more because the choice was
            // already saved by the checkbox listener.
            builder.setMessage(message).setView(checkBoxView).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        }
    }

    public static void buildMyDialog(final Context context, final String prefs, String message, String title, boolean hideCheckBox) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
        // show the dialog unless the user chose not to show it again
        if (settings.getBoolean(prefs, false) == false) {
            // layout view holding the "don't show again" checkbox
            final View checkBoxView = View.inflate(context, R.layout.dialog_checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);

            // INVISIBLE keeps the checkbox's space in the layout. With it hidden the user cannot
            // set the key, so the dialog appears on every call.
            if(hideCheckBox)
                checkBox.setVisibility(View.INVISIBLE);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences settings = context.getSharedPreferences(SETTINGS_KEY, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = settings.edit();
                    editor.putBoolean(prefs, isChecked);
                    editor.commit();
                }
            });
            checkBox.setText(getString(context,R.string.dont_show));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message).setView(checkBoxView).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.show();
        }
    }

    /**
     * getText returns a CharSequence; the cast to String holds for plain, unstyled string
     * resources.
     */
    public static String getString(Context context, int stringId) {
        return (String) context.getResources().getText(stringId);
    }
}
