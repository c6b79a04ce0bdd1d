package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The watch's util: the face's config DataItem on PATH_WITH_FEATURE.
 */
public final class WatchFaceUtil {

    public static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    /** Each write of new settings gets a new value, so the face applies it once. */
    public static final String KEY_CONFIG_ID = "me_cnf_unid";
    /** LEAD_COLOR until the phone sends one: the hands, marks, numbers and texts, also in ambient. */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_DIGITS = 0xFF00F0FF;
    /** True while the face's engine exists (set in its onCreate, cleared in its onDestroy). */
    public static boolean isFaceSelected;
    /** Weather short description, lower case, to its icon by day and by night. */
    public static Map<String, Integer> mDayIcons, mNightIcons;
    /**
     * Alpha of the digital texts (mAlphaMain, mAlphaAmb) and of the images (mAlphaImgMain,
     * mAlphaImgAmb), interactive and ambient, for each ALPHA_TEXT level of R.array.alpha_arr.
     */
    public static Map<String, Integer> mAlphaMain, mAlphaAmb, mAlphaImgMain, mAlphaImgAmb;
    /** The letters of date and time patterns; a tag with any other letter is not a date. */
    private static final String DATE_TAG = "[^A-Za-z]*[GyMLdDEFcaHhKkmsSwWz]([GyMLdDEFcaHhKkmsSwWz]|[^A-Za-z])*";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /** Hands the stored config to the callback, or an empty map when there is none yet. */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                if (result.getStatus().isSuccess() && result.getDataItem() != null) {
                    callback.onConfigDataMapFetched(DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
                } else {
                    callback.onConfigDataMapFetched(new DataMap());
                }
            }
        });
    }

    /** Overwrites the keys in configKeysToOverwrite in the stored config, under a new config id. */
    public static void pushConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite, String path) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                DataMap overwritten = new DataMap();
                overwritten.putAll(config);
                overwritten.putAll(configKeysToOverwrite);
                overwritten.putLong(KEY_CONFIG_ID, System.nanoTime());
                putConfigDataItem(client, overwritten);
            }
        });
    }

    /** Stores newConfig as the config DataItem. */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    public static int getTextWidth(String text, Paint paint) {
        return (int) paint.measureText(text);
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * The text of the date tag (the pattern between < and >, e.g. "ccc dd") for now, in English or
     * the device's language; in ambient mode, drawn once a minute, without the seconds. A tag that
     * is no date pattern (<BAT>, <Y>, ...) is given back as it was.
     */
    public static String getDateString(String pattern, boolean english, boolean ambient) {
        if (!pattern.matches(DATE_TAG)) return "<" + pattern + ">";
        if (ambient) pattern = pattern.replaceAll("[^A-Za-z]*s+", "");
        return new android.icu.text.SimpleDateFormat(pattern, english ? Locale.ENGLISH : Locale.getDefault()).format(new Date());
    }

    /** The year's last digit: 2024 gives "4". */
    public static String lastLetter(int year) {
        String text = String.valueOf(year);
        return text.substring(text.length() - 1);
    }

    public static String normalize(int number) {
        return Tools.normalize(number);
    }

    /** Kelvin to Celsius: 293 gives 20. */
    public static int getCelsiusFromTemp(int kelvin) {
        return Math.round(kelvin - 273.15f);
    }

    /** Kelvin to Fahrenheit: 293 gives 68. */
    public static int getFahrFromTemp(int kelvin) {
        return Math.round(getCelsiusFromTemp(kelvin) * 9 / 5f + 32);
    }

    public static void initIcons() {
        mDayIcons = new HashMap<>();
        mNightIcons = new HashMap<>();
        putIcon(R.drawable.w01, R.drawable.w02, "clear", "sun", "sunny", "fair", "hot", "cold");
        putIcon(R.drawable.w03, R.drawable.w04, "clouds", "cloudy", "partly cloudy", "mostly cloudy", "windy", "blustery");
        putIcon(R.drawable.w05, R.drawable.w05, "rain", "drizzle", "shower", "showers", "rain and snow");
        putIcon(R.drawable.w06, R.drawable.w06, "storm", "thunderstorm", "thundershowers", "hurricane", "tornado", "squall");
        putIcon(R.drawable.w07, R.drawable.w07, "snow", "sleet", "hail");
        putIcon(R.drawable.w08, R.drawable.w08, "mist", "fog", "foggy", "haze", "smoke", "smoky", "dust", "sand", "ash");
        putIcon(R.drawable.w00, R.drawable.w00, "not available");
    }

    private static void putIcon(int day, int night, String... descriptions) {
        for (String description : descriptions) {
            mDayIcons.put(description, day);
            mNightIcons.put(description, night);
        }
    }

    public static void initAlphaMap() {
        mAlphaMain = new HashMap<>();
        mAlphaAmb = new HashMap<>();
        mAlphaImgMain = new HashMap<>();
        mAlphaImgAmb = new HashMap<>();
        putAlpha("low", 10, 20, 110, 90);
        putAlpha("standard", 15, 25, 180, 145);
        putAlpha("high", 40, 50, 255, 200);
    }

    private static void putAlpha(String level, int main, int ambient, int imageMain, int imageAmbient) {
        mAlphaMain.put(level, main);
        mAlphaAmb.put(level, ambient);
        mAlphaImgMain.put(level, imageMain);
        mAlphaImgAmb.put(level, imageAmbient);
    }

    /** Stores a String in the app's settings (Tools.SETTINGS_KEY), beside Tools' booleans and ints. */
    public static void saveValueToPrefs(String key, String value, Context context) {
        context.getSharedPreferences(Tools.SETTINGS_KEY, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private WatchFaceUtil() {
    }
}
