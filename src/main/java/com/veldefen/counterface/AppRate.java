/*
 * Decides on each launch whether to show a rate dialog, keeping every counter and flag in shared
 * preferences so they outlast the process. The setters configure one instance and have to run
 * before init(), which reads them. setShowIfAppHasCrashed writes straight to the preferences, so
 * its choice outlives the instance. init() checks force, then opt-out, then crashes, and only then
 * counts the launch, so a forced, opted-out or crash-blocked run adds no launch.
 */
package com.veldefen.counterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rating prompt. Its state lives in PrefsContract.SHARED_PREFS_NAME: each init() counts a
 * launch and keeps the first launch date; the prompt shows when forced, or once both the launch
 * and the day thresholds are reached. "Rate" opens the store listing and "No, thanks" stop it for
 * good; "Later" starts the count again. With setShowIfAppHasCrashed(false) a crash recorded by
 * the handler init() installs keeps it away.
 */
public class AppRate {

    /**
     * 86,400,000 ms, so a minimum of 3 days waits 259,200,000 ms after the first launch.
     */
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    private final Activity activity;
    private final SharedPreferences prefs;
    /**
     * Both thresholds start at 0, so without the setters the first counted launch already meets
     * them and the dialog shows.
     */
    private long minDaysUntilPrompt;
    private long minLaunchesUntilPrompt;
    private boolean isForceShow;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDaysUntilPrompt = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunchesUntilPrompt = launches;
        return this;
    }

    public AppRate setIsForceShow(boolean force) {
        isForceShow = force;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean show) {
        // Stored inverted: show=false writes true, which arms the crash check in init(); apply()
        // updates the in-memory value at once, so an init() right after sees it.
        prefs.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, !show).apply();
        return this;
    }

    public void init() {
        if (isForceShow) {
            showDialog();
            return;
        }
        if (prefs.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)) {
            return;
        }
        if (prefs.getBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, false)) {
            // The handler is installed before the crash flag is read, so a crash later in this run
            // blocks the prompt on the next run.
            recordCrashes();
            if (prefs.getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false)) {
                return;
            }
        }

        long launches = prefs.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0);
        // 0 means no first launch is stored yet; this launch becomes day zero and is saved with
        // the count.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, launches)
                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, firstLaunch).apply();

        // Example: thresholds of 5 launches and 3 days with a stored count of 4 give launches 5,
        // so the dialog shows once now reaches firstLaunch + 259,200,000 ms; the count was saved
        // first, so a launch that shows the prompt is still counted.
        if (launches >= minLaunchesUntilPrompt
                && System.currentTimeMillis() >= firstLaunch + minDaysUntilPrompt * DAY_MILLIS) {
            showDialog();
        }
    }

    /** Marks the app as crashed before the previous handler ends the process. */
    private void recordCrashes() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a later init() in the same process would wrap the recorder in
        // another recorder, stacking one more flag write per crash.
        if (previous instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(prefs, previous));
    }

    private void showDialog() {
        String name = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_title, name))
                .setMessage(activity.getString(R.string.rate_message, name))
                .setPositiveButton(R.string.rate_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                        activity.startActivity(store);
                        prefs.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later restarts both thresholds from now: the count goes to 0, and the
                        // next init() makes it 1.
                        prefs.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, 0)
                                .putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }

    private static final class CrashRecorder implements Thread.UncaughtExceptionHandler {
        private final SharedPreferences prefs;
        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(SharedPreferences prefs, Thread.UncaughtExceptionHandler previous) {
            this.prefs = prefs;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            // commit() writes synchronously, because the previous handler usually ends the process
            // and an apply() still pending could be lost.
            prefs.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
            // With no previous handler the flag is still recorded, and the exception goes no
            // further.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
