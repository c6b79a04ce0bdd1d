/*
 * Tests the phone's settings screen, CompanionConfigActivity, against a config item that a
 * watch-side client stores and reads back. Each test opens the screen through open(), which drains
 * the main looper so the screen's fetch and its background tasks finish. The test then drives
 * controls and checks either watchConfig() or the widgets. Besides the config, the tests cover the
 * date and time pickers, the repeating weather alarm and its broadcast-driven label, the credits
 * screen, and the rating prompt counted across repeated launches. setUp runs first, so AsyncTask
 * work runs inline and AlarmsHelper's static state starts cleared.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CompanionConfigActivityTest {

    /**
     * The application context, used for system services, shared preferences and broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    // a client on the watch side (its listener service) stores the config item, as the face does
    private final GoogleApiClient watch = new GoogleApiClient.Builder(Robolectric.setupService(ConfigListenerService.class))
            .addApi(Wearable.API).build();

    @Before
    public void setUp() {
        // the screen's background tasks run at once, so each step is done when the looper is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static fields outlive the per-test instance, so AlarmsHelper's are cleared before each
        // test.
        StaticState.clear(AlarmsHelper.class);
    }

    private CompanionConfigActivity open() {
        // setup() runs create, start, resume and visible. Each call builds a new activity
        // instance, and the rating test counts each one as a launch.
        CompanionConfigActivity activity = Robolectric.buildActivity(CompanionConfigActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // Idling after each click lets the click's posted work, and the background tasks that
        // setUp made inline, finish before the next assertion.
        view.performClick();
        idle();
    }

    private DataMap watchConfig() {
        // The item is read by path with no node host, and await() blocks until the result arrives.
        DataItem item = Wearable.DataApi.getDataItem(watch,
                new Uri.Builder().scheme("wear").path(WatchFaceUtil.PATH_WITH_FEATURE).build()).await().getDataItem();
        return DataMapItem.fromDataItem(item).getDataMap();
    }

    @Test
    public void fillsControlsFromTheWatchConfigOrDefaults() {
        // No item has been stored yet, so the controls show their defaults: marks on, the second
        // top line set to "<ccc dd>", and the battery at the bottom.
        CompanionConfigActivity activity = open();
        assertTrue(((CheckBox) activity.findViewById(R.id.swMarks)).isChecked());
        assertEquals("<ccc dd>", ((EditText) activity.findViewById(R.id.edUp2)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbBatDown)).isChecked());

        DataMap config = new DataMap();
        config.putBoolean("counter_ismks", false);
        config.putString("counter_up_level2_key", "Holidays");
        config.putString("counter_bat_pos", "UP");
        config.putString("OKG_POS", "center");
        config.putInt("counter_year", 2027);
        // The month is zero-based as in Calendar: 4 is May, shown below as 2027-05-09.
        config.putInt("counter_month", 4);
        config.putInt("counter_day", 9);
        // Hour 18 appears as 06:00 on a 12-hour clock, so the check uses startsWith and ignores
        // whatever follows.
        config.putInt("counter_hour", 18);
        WatchFaceUtil.putConfigDataItem(watch, config);
        // Lets the store finish before the second screen opens and fetches.
        idle();
        activity = open();
        assertFalse(((CheckBox) activity.findViewById(R.id.swMarks)).isChecked());
        assertEquals("Holidays", ((EditText) activity.findViewById(R.id.edUp2)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbBatUp)).isChecked());
        assertEquals("center", ((Spinner) activity.findViewById(R.id.okGoogle)).getSelectedItem());
        assertTrue(((TextView) activity.findViewById(R.id.txDateTime)).getText().toString().startsWith("2027-05-09 06:00"));
    }

    @Test
    public void switchesColoursAndTextLinesReachTheWatchConfig() {
        // An empty item exists before the screen opens, so every key read later must have been
        // written by the screen.
        WatchFaceUtil.putConfigDataItem(watch, new DataMap());
        idle();
        CompanionConfigActivity activity = open();

        click(activity.findViewById(R.id.swMarks));
        // The default is true, so a missing key would fail here; only a written false passes.
        assertFalse(watchConfig().getBoolean("counter_ismks", true));
        // the battery display is on by default, and a position keeps it on
        click(activity.findViewById(R.id.rbBatUp));
        assertEquals("UP", watchConfig().getString("counter_bat_pos"));
        assertTrue(watchConfig().getBoolean("counter_bat_onoff"));

        click(activity.findViewById(R.id.btnColorPicker01));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editHex)).setText("#FF5722");
        // The dialog's own OK applies the typed hex to the colour wheel. The picked colour is read
        // from the wheel afterwards, and the positive button then sends it.
        click(dialog.findViewById(R.id.btnOk));
        int picked = ((ColorPicker) dialog.findViewById(R.id.mainColorPickerDialog)).getColor();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(picked, watchConfig().getInt("LEAD_COLOR"));

        String[] lines = {"Top one", "Top two", "Bottom one", "Bottom two"};
        int[] fields = {R.id.edUp1, R.id.edUp2, R.id.edBt1, R.id.edBt2};
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(lines[i]);
        }
        // The text lines are sent only by this button, all four together.
        click(activity.findViewById(R.id.btnSynchronizeTx));
        DataMap config = watchConfig();
        assertEquals("Top one", config.getString("counter_up_level1_key"));
        assertEquals("Top two", config.getString("counter_up_level2_key"));
        assertEquals("Bottom one", config.getString("counter_bt_level1_key"));
        assertEquals("Bottom two", config.getString("counter_by_level2_key"));
    }

    @Test
    public void dateAndTimePickersSetTheCountdown() {
        WatchFaceUtil.putConfigDataItem(watch, new DataMap());
        idle();
        CompanionConfigActivity activity = open();

        click(activity.findViewById(R.id.btnDate));
        com.fourmob.datetimepicker.date.DatePickerDialog date = (com.fourmob.datetimepicker.date.DatePickerDialog)
                activity.getSupportFragmentManager().findFragmentByTag(CompanionConfigActivity.DATEPICKER_TAG);
        // next year's Christmas Eve: the year from the picker's year list, then the day
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // The year list is taken as the second child of the picker's animator view.
        ListView years = (ListView) ((ViewGroup) date.getView().findViewById(R.id.animator)).getChildAt(1);
        // Years are listed as strings. getPosition returns -1 if the year is missing, and getView
        // would then throw.
        int position = ((ArrayAdapter<String>) years.getAdapter()).getPosition(String.valueOf(nextYear));
        // Next year is used so the date is in the future whatever day the test runs.
        years.performItemClick(years.getAdapter().getView(position, null, years), position, position);
        // Month 11 is December, since months are zero-based.
        date.onDayOfMonthSelected(nextYear, 11, 24);
        click(date.getView().findViewById(R.id.done));

        click(activity.findViewById(R.id.btnTime));
        DialogFragment time = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CompanionConfigActivity.TIMEPICKER_TAG);
        ((RadialPickerLayout) time.getView().findViewById(R.id.time_picker)).setTime(19, 45);
        // The config is checked only after both pickers' done buttons have been clicked.
        click(time.getView().findViewById(R.id.done_button));

        DataMap config = watchConfig();
        // The hour is stored on a 24-hour clock as 19, with the minute as 45.
        assertEquals(nextYear, config.getInt("counter_year"));
        assertEquals(11, config.getInt("counter_month"));
        assertEquals(24, config.getInt("counter_day"));
        assertEquals(19, config.getInt("counter_hour"));
        assertEquals(45, config.getInt("counter_minute"));
        // The label shows year-month-day with a one-based month and a 12-hour time, so month 11
        // gives 12 and 19:45 gives 07:45PM.
        assertEquals(nextYear + "-12-24 07:45PM", ((TextView) activity.findViewById(R.id.txDateTime)).getText().toString());
    }

    @Test
    public void weatherSwitchStartsAndStopsTheWeatherAlarm() {
        CompanionConfigActivity activity = open();
        View section = activity.findViewById(R.id.weatherSection);
        click(activity.findViewById(R.id.weatherToggle));
        assertEquals(View.VISIBLE, section.getVisibility());
        // the switches answer again once the section has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first click turns the weather switch on and schedules a repeating alarm whose
        // PendingIntent starts WeatherServiceStart.
        click(activity.findViewById(R.id.swWeather));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherServiceStart.class.getName(), started.getComponent().getClassName());
        // The alarm repeats every two hours, which is 7,200,000 ms.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);

        click(activity.findViewById(R.id.swWeather));
        // The second click turns the switch off, and the alarm is cancelled instead of left
        // scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // a download sent: its broadcast refreshes the label
        app.getSharedPreferences("counter_settings", 0).edit()
                .putString(CompanionConfigActivity.WEATHER_WHEN, "Last weather update: 13:05").commit();
        // The label is refreshed from the preference when this broadcast arrives. commit() above
        // writes the value synchronously, so it is in place before the broadcast is sent.
        app.sendBroadcast(new Intent("cnt2_weather_sent"));
        // Delivers the broadcast on the main looper.
        idle();
        assertEquals("Last weather update: 13:05", ((TextView) activity.findViewById(R.id.weatherInfo)).getText().toString());
        // A second toggle hides the section again.
        click(activity.findViewById(R.id.weatherToggle));
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void menuOpensCreditsWhoseButtonOpensTheStore() {
        CompanionConfigActivity activity = open();
        // The shadow records menu-started activities instead of launching them, so Credits is
        // built from the recorded intent.
        shadowOf(activity).clickMenuItem(R.id.action_credits);
        Intent credits = shadowOf(activity).getNextStartedActivity();
        assertEquals(Credits.class.getName(), credits.getComponent().getClassName());

        Credits screen = Robolectric.buildActivity(Credits.class, credits).setup().get();
        // The store is opened through an ACTION_VIEW intent; only its host is checked, not the
        // full link.
        click(screen.findViewById(R.id.btnPlay));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void ratingPromptOnTheThirdLaunchAfterThreeDaysUntilDeclined() {
        open();
        open();
        // Two launches are not enough to show the prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moves the first launch back by three days and one minute (259,200,000 + 60,000 ms), so
        // the third launch is past the three-day mark instead of exactly on it.
        app.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0).edit()
                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY - 60000)
                .commit();
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title, "Counterface"), shadowOf(prompt).getTitle().toString());
        // After this decline, the fourth launch below shows no prompt.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Clears the recorded latest dialog, so the null check below sees only dialogs shown after
        // this point.
        ShadowAlertDialog.reset();
        CompanionConfigActivity activity = open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the menu's rate still asks, and rating opens the store
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // The positive button rates, which opens the store.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());
    }
}
