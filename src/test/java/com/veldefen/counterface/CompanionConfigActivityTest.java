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
import android.widget.CheckBox;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class CompanionConfigActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final GoogleApiClient watch = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();

    @Before
    public void setUp() {
        // the screen's background tasks run at once, so each step is done when the looper is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StaticState.clear(AlarmsHelper.class);
    }

    private CompanionConfigActivity open() {
        CompanionConfigActivity activity = Robolectric.buildActivity(CompanionConfigActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private DataMap watchConfig() {
        DataItem item = Wearable.DataApi.getDataItem(watch,
                new Uri.Builder().scheme("wear").path(WatchFaceUtil.PATH_WITH_FEATURE).build()).await().getDataItem();
        return DataMapItem.fromDataItem(item).getDataMap();
    }

    @Test
    public void fillsControlsFromTheWatchConfigOrDefaults() {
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
        config.putInt("counter_month", 4);
        config.putInt("counter_day", 9);
        config.putInt("counter_hour", 18);
        WatchFaceUtil.putConfigDataItem(watch, config);
        idle();
        activity = open();
        assertFalse(((CheckBox) activity.findViewById(R.id.swMarks)).isChecked());
        assertEquals("Holidays", ((EditText) activity.findViewById(R.id.edUp2)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbBatUp)).isChecked());
        assertEquals("center", ((Spinner) activity.findViewById(R.id.okGoogle)).getSelectedItem());
        assertTrue(((TextView) activity.findViewById(R.id.txDateTime)).getText().toString().startsWith("2027-05-09 06:00"));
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
        click(activity.findViewById(R.id.swWeather));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherServiceStart.class.getName(), started.getComponent().getClassName());
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);

        click(activity.findViewById(R.id.swWeather));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        click(activity.findViewById(R.id.weatherToggle));
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void menuOpensCreditsWhoseButtonOpensTheStore() {
        CompanionConfigActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_credits);
        Intent credits = shadowOf(activity).getNextStartedActivity();
        assertEquals(Credits.class.getName(), credits.getComponent().getClassName());

        Credits screen = Robolectric.buildActivity(Credits.class, credits).setup().get();
        click(screen.findViewById(R.id.btnPlay));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void ratingPromptOnTheThirdLaunchAfterThreeDaysUntilDeclined() {
        open();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0).edit()
                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY - 60000)
                .commit();
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title, "Counterface"), shadowOf(prompt).getTitle().toString());
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));

        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
