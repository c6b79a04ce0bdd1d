/*
 * Tests three dialog helpers, each on its own: the notice with a "don't show again" box, the date
 * and time picker fragments across activity recreation, and PromptDialog's text input. The notices
 * and the prompt are shown over a plain Activity. The picker fragments need
 * CompanionConfigActivity's support FragmentManager.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test gets a fresh plain
     * Activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void noticeShowsUntilDontShowAgainIsTicked() {
        // The second argument names the notice, and the don't-show choice is kept per name.
        DialogMessages.buildMyDialog(activity, "info_test", "Message", "Title");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        CheckBox checkBox = dialog.findViewById(R.id.checkbox);
        assertEquals(activity.getString(R.string.dont_show), checkBox.getText().toString());
        checkBox.setChecked(true);
        // The positive button is pressed with the box ticked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DialogMessages.buildMyDialog(activity, "info_test", "Message", "Title");
        // The same instance is still the latest dialog, so the second call opened no new one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // another notice keeps its own choice
        DialogMessages.buildMyDialog(activity, "info_other", "Message", "Title", true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pickerFragmentsComeBackWhenTheScreenIsRecreated() {
        ActivityController<CompanionConfigActivity> controller = Robolectric.buildActivity(CompanionConfigActivity.class).setup();
        // The listeners are null; only whether the fragments survive is tested.
        new DatePickerFragment(null).show(controller.get().getSupportFragmentManager(), "date");
        new TimePickerFragment(null).show(controller.get().getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring fragments after recreation builds new instances through their no-argument
        // constructors, so this check fails if either class cannot be built that way.
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("date") instanceof DatePickerFragment);
        assertTrue(fragments.findFragmentByTag("time") instanceof TimePickerFragment);
    }

    @Test
    public void promptPassesTypedTextAndShowsColourAsHex() {
        final String[] typed = new String[1];
        // Anonymous subclass so the OK text can be captured. The one-element array lets the inner
        // method write a result that the test then reads.
        PromptDialog prompt = new PromptDialog(activity, R.string.app_name, R.string.hex_hint, true, 0xFF336699) {
            @Override
            public boolean onOkClicked(String input) {
                typed[0] = input;
                // The test expects the dialog to be closed after this returns true.
                return true;
            }
        };
        AlertDialog dialog = prompt.show();
        // The dialog's view is the EditText itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        // The initial colour 0xFF336699 is shown without its alpha byte, as #336699.
        assertEquals("#336699", input.getText().toString());
        input.setText("#FF0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#FF0000", typed[0]);
        assertFalse(dialog.isShowing());
    }
}
