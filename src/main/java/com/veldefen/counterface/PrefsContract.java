/*
 * Holds the constant key names used in the "apprate_prefs" preferences file, for the first-launch
 * date, the launch count, and the don't-show-again and crash flags.
 */
package com.veldefen.counterface;

public class PrefsContract {

    public static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
    public static final String PREF_LAUNCH_COUNT = "launch_count";
    public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again_01";
    public static final String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
    public static final String PREF_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed";
    public static final String SHARED_PREFS_NAME = "apprate_prefs";
}
