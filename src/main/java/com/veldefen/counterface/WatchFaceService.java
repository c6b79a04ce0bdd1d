/*
 * Draws an analogue watch face on a canvas, with hour, minute and second hands, marks, numbers, a
 * weather icon and a countdown counter object, and keeps it in step with settings pushed from a
 * paired phone. The engine builds its drawing objects on the first onDraw, scaled from a 320-unit
 * design grid to the real bounds. Afterwards, config DataItems, broadcast receivers and calendar
 * queries update shared fields and those objects, and each change asks for a redraw. A handler
 * re-posts itself at a rate onDraw chooses for each frame. Play Services connection, receivers and
 * calendar loading are started when the face becomes visible and torn down when it is hidden.
 */
package com.veldefen.counterface;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.provider.WearableCalendarContract;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Colour fields are static, so every Engine this service creates reads and writes the same values.
 * The other fields are instance state that the single inner Engine reads and writes.
 */
public class WatchFaceService extends CanvasWatchFaceService {
    private static final String TAG = "CountdownFaceService";

    /**
     * Peek cards are drawn translucent while true. The value is applied only when
     * setWatchFaceConfig rebuilds the style.
     */
    boolean isTranslucent = true;
    boolean is12h;
    private static final int FONT_SIZE = 100;
    /**
     * Hand colour set by setMColor from the LEAD_COLOR key. It applies to the hour and minute
     * hands only.
     */
    private static int mColor = Color.RED;
    private static int mColorSeconds = Color.WHITE;
    private static int mColorMarksNumbers = Color.WHITE;
    private static int mColorWeather = Color.WHITE;
    private static int mColorMarks = Color.WHITE;
    /**
     * Colour used by setMTextColor for the hands, digital elements, calendar image and weather
     * icon.
     */
    private static int mColorTxt = Color.RED;
    /**
     * Colour of the counter object's text. onAmbientModeChanged restores it when leaving ambient
     * mode, after black-and-white dimming has forced white.
     */
    private static int mColorTexts = Color.RED;
    // Update rates in milliseconds for the different drawing modes.
    private static final long MINUTE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long SECOND_UPDATE_RATE_MS = 1000;
    /**
     * A 60 ms frame interval gives the sweeping second hand and post-change redraws a
     * near-continuous update.
     */
    private static final long FAST_UPDATE_RATE_MS = 60;
    private static final String KEY_PING = "ping_to_companion";
    private static final String KEY_UNREGISTER = "ping_to_companion_unregister";
    private static final String KEY_WEATHER = "ping_to_companion_weather";
    /**
     * Set back to true by onDraw whenever the hour changes. The next onConnected then pings the
     * companion again, so the ping repeats at most about once per hour of connections.
     */
    boolean firstTimeConnected = true;
    boolean firstTimeConnectedWeather = true;
    String mOkGoogle = "top";
    String mCards = "short";
    /**
     * The hand-change flags are consumed by onDraw, which reloads and rescales the matching
     * bitmaps once and then clears the flag.
     */
    boolean isAlternativeHands, isAlternativeHandsSeconds, isSweepingSecond, isHandsChanged, isHandsChangedSeconds, isDimCardsHide, isGlowCenter;
    /**
     * Target date parts for the manual countdown. mCMonth goes straight into Calendar.MONTH, so it
     * must be zero-based (0 is January).
     */
    int mCHour, mCDay, mCYear, mCMonth, mCMinute;
    /**
     * Maps a tap region index to an action code. Region 0 (centre circle) gives 1, which toggles
     * the counter display. Region 1 (top circle) gives 9, which opens the weather activity.
     */
    int[] iActionsArray = {1, 9};
    boolean isShowTouch_Center = false;
    boolean isShowTouch_Top = false;
    float mModX = 1, mModY = 1;
    Paint mPaintEvents;
    /**
     * Centre tap circle in pixels. These defaults fit a 320 px screen and are recomputed in
     * onSurfaceChanged.
     */
    int evSX = 160, evSY = 160, evSR = 100;
    /**
     * Top tap circle in pixels, recomputed in onSurfaceChanged from the real size and screen
     * shape.
     */
    int ev3X = 160, ev3Y = 45, ev3R = 40;
    boolean isCelsius = false, isIconTemp = true;

    boolean isFirstTime = true;
    boolean isTimeShow = true;
    boolean isTailSecs = false;
    boolean isTailChanged = false;
    boolean isShow6 = false;
    boolean isShowMarks,isShowMarksDim,is_hidden_ampm, isInteractive = true;
    /**
     * Battery slot settings written by the counter_itop and counter_ibot handlers and passed on to
     * the counter object when batUpdated is set.
     */
    String bat_pos, bat_pos_phone, bat_sha_top, bat_sha_bottom;
    boolean bat_on_bottom, bat_on_top;
    boolean isBGDim = true;
    boolean isLZ = true;
    boolean isUseEvents = false;
    boolean isBWDim;
    boolean isDraw6rect = false;
    boolean isModelCreated;

    /**
     * watchBattery comes from the battery broadcast and phoneBattery from the counter_key_level
     * config key. Both go to the counter object.
     */
    int watchBattery,phoneBattery;
    String my_own_text;
    boolean is_my_own_text;

    /**
     * The four user text lines, upper and lower at two levels each, sent to the counter object
     * together whenever any of them changes.
     */
    String tx_up_lv1 = "", tx_up_lv2 = "", tx_bt_lv1 = "", tx_bt_lv2 = "";

    String bat_bottom_type = "phone";
    String bat_top_type = "watch";
    String leftArc = "phone battery", rightArc = "watch battery";
    String alphaLevel = "standard";
    int dimAlphaText = 160, dimAlphaClock = 120;

    /**
     * Hour and minute copied from mTime at the start of each onDraw.
     */
    int mHour, mMinutes, mPrevMinutes;
    /**
     * Last plan time an alarm was scheduled for. It stops the same target from being scheduled
     * twice.
     */
    Calendar mPrevCal;
    WatchFaceStyle.Builder wb;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * The engine owns all drawing state and also serves as the Wearable data listener and as the
     * Play Services connection callbacks for its own client.
     */
    private class Engine extends CanvasWatchFaceService.Engine
            implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        /**
         * Handle updating the time periodically in interactive mode.
         */
        static final int MSG_UPDATE_TIME = 0;
        /**
         * Has the same value as MSG_UPDATE_TIME, but it is only ever sent to mLoadMeetingsHandler,
         * so the two handlers never see each other's messages.
         */
        static final int MSG_LOAD_MEETINGS = 0;
        final static int NORMAL_ALPHA = 0xFF;
        final static int MUTE_ALPHA = 100;

        /**
         * Last ambient state acted on. onAmbientModeChanged compares against it to skip repeated
         * notifications of the same state.
         */
        boolean mAmbient;
        Time mTime;

        /**
         * Created together in createModel on the first onDraw. Code that uses them without a null
         * check relies on that first draw having happened.
         */
        RotatingElement mSecondsObject, mSigns, mSignsGlow, mMinuteObject, mHourObject;
        IconObject mWeatherIcon;
        DigitalTime calObj, tempObj, digMin, digTime;
        CounterObject mCounterObject;
        Paint paintNumbersNormal,  paintNumbersDim;
        Typeface type, typeNumbers;
        ImageObject mImageCal;
        boolean isWeatherIcon;
        boolean mLowBitAmbient;
        int height, width;
        float modX = 1, modY = 1;
        /**
         * True only while mBroadcastReceiver is registered for calendar provider changes.
         * unregisterReceiver checks it before unregistering.
         */
        private boolean mIsReceiverRegistered;

        boolean isVibrateCounter = true;
        boolean isNumbers = true, isNumbersDim=false;

        // Handler to update the time once a second in interactive mode.
        long mInteractiveUpdateRateMs = SECOND_UPDATE_RATE_MS;
        /**
         * Each MSG_UPDATE_TIME message redraws the face and, while shouldTimerBeRunning holds,
         * schedules the next one. This forms a self-sustaining chain that updateTimer starts and
         * stops.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_UPDATE_TIME) {
                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        Log.v(TAG, "updating time");
                    }
                    invalidate();
                    if (shouldTimerBeRunning()) {
                        long timeMs = System.currentTimeMillis();
                        // Aligns the next tick to a multiple of the rate. With a 1000 ms rate and
                        // a clock ending in 1234 ms, timeMs % 1000 is 234, so the delay is 766 ms
                        // and the tick lands on the next whole second.
                        long delayMs = mInteractiveUpdateRateMs - (timeMs % mInteractiveUpdateRateMs);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                    }
                }
            }
        };

        float centerX, centerY, mXOffset;
        /**
         * Built when the Engine is constructed but not connected. onVisibilityChanged connects it
         * when the face becomes visible and disconnects it when hidden.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(WatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        final BroadcastReceiver mTimeZoneReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            // Resets mTime to the zone carried in the broadcast's "time-zone"
                            // extra. Any failure is swallowed and setToNow still runs, so the time
                            // refreshes either way.
                            mTime.clear(intent.getStringExtra("time-zone"));
                        } catch (Exception e) {e.printStackTrace();}
                        mTime.setToNow();
                        // Sending directly to the handler forces an immediate redraw and restarts
                        // the tick chain if it should run.
                        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                    }
                };


        final BroadcastReceiver mTimeChangedCustReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            mTime.setToNow();
                            // After a manual clock change the fast rate is requested. onDraw
                            // chooses the rate again on the next frame, so this lasts at most one
                            // draw.
                            setInteractiveUpdateRateMs(FAST_UPDATE_RATE_MS);
                        } catch (Exception e) {e.printStackTrace();}
                    }
                };

        /**
         * Registered for ACTION_BATTERY_CHANGED, which is a sticky broadcast, so it fires with the
         * current level as soon as registerReceiver runs.
         */
        final BroadcastReceiver gotBatteryChange =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int rawlevel = intent.getIntExtra("level", -1);
                        int scale = intent.getIntExtra("scale", -1);
                        final int level = rawlevel > 100 ? (int) (100f * rawlevel / scale) : rawlevel;
                        // The percentage is compared with the stored one, and the face redraws and
                        // the counter object updates only when they differ. A raw level of 100 or
                        // less is taken as the percentage.
                        if (level != watchBattery) {
                            watchBattery = level;
                            invalidate();
                            mCounterObject.setBatLevel(watchBattery);
                            Log.v(TAG, "BAT = " + watchBattery + " " + rawlevel + " " + scale);
                        }
                    }
                };

        boolean mRegisteredTimeZoneReceiver = false;
        Paint bitmapPaint;

        boolean isDimAnimEnabled = true, mMute;
        /**
         * Background bitmaps are decoded and scaled on the first onDraw that finds any of them
         * null. The round and square variants are decoded from the same two resources.
         */
        Bitmap mMainBackground, mMainBackgroundSquare, mAmbientBackground, mAmbientBackgroundSquare, bat_icon, bat_icon_sc;


        /**
         * orgHeight keeps the canvas height before onDraw squares the bounds.
         */
        int prevWidth, prevHeight, orgHeight;

        PowerManager pm;
        /**
         * Created by checkWakelockObjects and set back to null by releaseWakelock after release,
         * so every acquire cycle gets a fresh lock.
         */
        PowerManager.WakeLock wl;

        int mChinSize;
        boolean mIsRound;
        /**
         * The -10 starting value is far from any real hour. The first ping therefore treats
         * weather as stale: at hour 2 the gap is 12, beyond the 7-hour window.
         */
        int weatherCheckHour = -10, prevMinute = -1, prevHour = -1;
        int infoType = -1;

        /**
         * Minimum gap between calendar loads unless the minute has changed. It is just under a
         * minute, so a load on every minute tick is not held back.
         */
        private final long TASKS_LOAD_DELAY = (TimeUnit.SECONDS.toMillis(58));
        boolean isShowAllDayEvents = true;
        boolean isShowOnlyCurrentDay = true;
        String mEvtl = "";
        long mEvtlTime;
        long lastCalendarUpdate;
        /**
         * Sent to the counter object from EVTL_L_ME. The default when the key is missing is 10.
         */
        int evtlLimit = 20;

        int milliseconds;

        /**
         * The last config applied. Its long "me_cnf_unid" is compared with each new config so an
         * identical config is not applied twice.
         */
        DataMap previousConfig;

        String wDesc;
        float wTemp;
        String wShort;

        @Override
        public void onUnreadCountChanged(int count) {
            super.onUnreadCountChanged(count);
            // The counter object exists only after the first onDraw, so an early unread count is
            // dropped rather than stored.
            if (mCounterObject != null) mCounterObject.setUnreadCount(count);
        }

        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            super.onPeekCardPositionUpdate(rect);
            try {
                // If the wakelock is already held, a redraw is enough. Otherwise the lock is
                // created and acquired just around invalidate, then released again.
                if (wl != null && wl.isHeld()) {
                    invalidate();
                } else {
                    checkWakelockObjects(); acquireWakelock(); invalidate(); releaseWakelock();
                }
            } catch (Exception e) {}

        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);
            // KeepScreenOnService keeps this surface on when the countdown alarm fires.
            HolderKeeper.setHolder(holder);

            // Seeds the 12-hour flag from the system setting. A later IS12H config key overrides
            // it.
            is12h = !android.text.format.DateFormat.is24HourFormat(WatchFaceService.this.getApplicationContext());
            WatchFaceUtil.isFaceSelected = true;
            Log.i(TAG, "1) isFaceSelected = " + WatchFaceUtil.isFaceSelected);
            mTime = new Time();
            type = Typeface.createFromAsset(WatchFaceService.this.getAssets(), "fonts/DIN-Alternate-Bold.ttf");

            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);

            // The alpha tables must exist before changeAlphaOfElements runs in createModel.
            WatchFaceUtil.initAlphaMap();

            // Applies the style from the current field defaults. It runs again whenever a config
            // changes a style-related field.
            setWatchFaceConfig();
            setInteractiveUpdateRateMs(FAST_UPDATE_RATE_MS);
            // Starts the tick chain if shouldTimerBeRunning holds. onVisibilityChanged calls it
            // again when visibility changes.
            updateTimer();

            typeNumbers = Typeface.createFromAsset(WatchFaceService.this.getAssets(), "fonts/good_times_rg.ttf");
            paintNumbersNormal = new Paint();
            paintNumbersNormal.setAntiAlias(true);
            paintNumbersNormal.setTypeface(typeNumbers);
            paintNumbersNormal.setTextSize(28);
            paintNumbersNormal.setColor(Color.WHITE);

            paintNumbersDim = new Paint();
            paintNumbersDim.setAntiAlias(true);
            paintNumbersDim.setTypeface(typeNumbers);
            paintNumbersDim.setTextSize(28);
            paintNumbersDim.setColor(Color.WHITE);

            mPaintEvents = new Paint();
            mPaintEvents.setColor(Color.WHITE);
            // 0xB4 alpha makes the tap highlight circles partly transparent over the face.
            mPaintEvents.setAlpha(0xB4);
            mPaintEvents.setAntiAlias(true);

        }

        @Override
        public void onDestroy() {
            // Removing pending ticks stops the handler chain from drawing after the engine is
            // gone.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            WatchFaceUtil.isFaceSelected = false;
            Log.i(TAG, "2) isFaceSelected = " + WatchFaceUtil.isFaceSelected);
            // Cancels any scheduled countdown vibration and starts SendUnregisterService to tell
            // the companion side the face is no longer in use.
            AlarmsHelper.stopCounterAlarm(WatchFaceService.this.getApplicationContext());
            sendPingUnregisterToCompanion();
            releaseWakelock();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            super.onVisibilityChanged(visible);

            if (visible) {
                // The client connects only when Play Services is available. Otherwise an error
                // notification is shown and the face runs without phone data.
                int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
                if (connectionResult == ConnectionResult.SUCCESS) { mGoogleApiClient.connect(); }
                else  {
                    Log.e(TAG, "Play Services error: " + GooglePlayServicesUtil.getErrorString(connectionResult));
                    GoogleApiAvailability.getInstance().showErrorNotification(getApplicationContext(), connectionResult);
                }
                registerReceiver();
                // Resets mTime to the current default zone, because zone changes may have been
                // missed while the receivers were unregistered.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();

                // Calendar loading depends on READ_CALENDAR. Without it the provider receiver is
                // not registered and no meeting load is queued.
                mCalendarPermissionApproved = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
                if (mCalendarPermissionApproved) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
                    filter.addDataScheme("content");
                    // Restricts the receiver to content changes from the wearable calendar
                    // provider authority. The receiver itself checks the exact URI as well.
                    filter.addDataAuthority("com.google.android.wearable.provider.calendar", null);
                    WatchFaceService.this.registerReceiver(mBroadcastReceiver, filter);
                    mIsReceiverRegistered = true;
                    // Queues an immediate calendar load. The handler still applies its own time
                    // and minute throttle.
                    mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS);
                }

            } else {
                unregisterReceiver();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    // The data listener is removed before disconnecting, because removal needs a
                    // connected client.
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                // Drops any queued calendar load so no query starts while the face is hidden.
                mLoadMeetingsHandler.removeMessages(MSG_LOAD_MEETINGS);
                releaseWakelock();
            }
            // Called on both branches. It stops the tick chain when hidden and restarts it when
            // shown.
            updateTimer();
        }

        private void registerReceiver() {
            // The flag prevents double registration. Its cleared state also lets
            // unregisterReceiver skip the calls, since unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            if (mRegisteredTimeZoneReceiver) return;
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            // ACTION_TIME_CHANGED reaches both mTimeZoneReceiver and mTimeChangedCustReceiver, so
            // a manual clock change triggers a redraw and a fast-rate request.
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            WatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
            IntentFilter filter2 = new IntentFilter(Intent.ACTION_TIME_CHANGED);
            WatchFaceService.this.registerReceiver(mTimeChangedCustReceiver, filter2);

            IntentFilter ifilter2 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            WatchFaceService.this.registerReceiver(gotBatteryChange, ifilter2);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) return;
            mRegisteredTimeZoneReceiver = false;
            WatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            WatchFaceService.this.unregisterReceiver(mTimeChangedCustReceiver);
            // The battery and calendar receivers are unregistered inside their own try blocks, so
            // a failure there cannot skip the flag reset already done above.
            try {WatchFaceService.this.unregisterReceiver(gotBatteryChange);}catch (Exception e) {}
            try { if (mIsReceiverRegistered) { mIsReceiverRegistered = false; WatchFaceService.this.unregisterReceiver(mBroadcastReceiver); }}catch (Exception e) {}
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onApplyWindowInsets(WindowInsets insets) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onApplyWindowInsets: " + (insets.isRound() ? "round" : "square"));
            }
            super.onApplyWindowInsets(insets);
            // mIsRound chooses between the round and square backgrounds and the top tap circle's
            // vertical position.
            mIsRound = insets.isRound();
            // A non-zero bottom inset marks a chin. onDraw then leaves out the 6 numeral unless
            // isShow6 is set.
            mChinSize = insets.getSystemWindowInsetBottom();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Burn-in protection is read only for the log line. Low-bit ambient is passed to the
            // counter object as its super-save mode.
            boolean burnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            if (mCounterObject != null) mCounterObject.setSuperSaveMode(mLowBitAmbient);
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "onPropertiesChanged: burn-in protection = " + burnInProtection + ", low-bit ambient = " + mLowBitAmbient); }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode()); }
            // In ambient mode the tick chain may be stopped, so the minute tick also queues a
            // calendar load when events are in use.
            if (isUseEvents) mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS);
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode); }
            // Only a real change of ambient state flips the dim flags, so repeated notifications
            // leave the objects untouched.
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                if (mLowBitAmbient) {
                    mCounterObject.setmLowBit(true);
                    mCounterObject.setSuperSaveMode(true);
                } else {
                    mCounterObject.setmLowBit(false);
                    mCounterObject.setSuperSaveMode(false);
                }

                if (mAmbient) {
                    mHourObject.setDim(true);
                    mSignsGlow.setDim(true);
                    mSigns.setDim(true);

                    mMinuteObject.setDim(true);
                    mWeatherIcon.setDim(true);

                    digTime.setDim(true);
                    digMin.setDim(true);
                    tempObj.setDim(true);
                    calObj.setDim(true);
                    mImageCal.setDim(true);

                    mCounterObject.setIsAmbientMode(true);
                    // With black-and-white dimming, the counter text and weather icon are forced
                    // white in ambient mode. The else branch restores their configured colours.
                    if (isBWDim) { mCounterObject.setColor(Color.WHITE); mWeatherIcon.setColor(Color.WHITE); }

                    } else {
                    mHourObject.setDim(false);
                    mSignsGlow.setDim(false);
                    mSigns.setDim(false);

                    mMinuteObject.setDim(false);
                    mWeatherIcon.setDim(false);

                    digTime.setDim(false);
                    digMin.setDim(false);
                    tempObj.setDim(false);
                    calObj.setDim(false);
                    mImageCal.setDim(false);

                    mCounterObject.setIsAmbientMode(false);
                    mCounterObject.setColor(mColorTexts);
                    mWeatherIcon.setColor(mColorWeather);
                }
            }
            // Always redraws and re-evaluates the timer, because shouldTimerBeRunning depends on
            // ambient mode.
            invalidate();
            updateTimer();

        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onInterruptionFilterChanged: " + interruptionFilter);
            }
            super.onInterruptionFilterChanged(interruptionFilter);

            // Only INTERRUPTION_FILTER_NONE counts as mute, which asks for minute updates. onDraw
            // chooses the rate again on every frame, so the choice lasts until the next draw.
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);

            setInteractiveUpdateRateMs(inMuteMode ? MINUTE_UPDATE_RATE_MS : SECOND_UPDATE_RATE_MS);
            if (mMute != inMuteMode) { mMute = inMuteMode; invalidate(); }
        }

        public void setInteractiveUpdateRateMs(long updateRateMs) {
            // Returning early when nothing changes avoids restarting the tick chain on every
            // onDraw, which calls this each frame.
            if (updateRateMs == mInteractiveUpdateRateMs) return;
            mInteractiveUpdateRateMs = updateRateMs;
            // Check and trigger whether or not timer should be running.
            if (shouldTimerBeRunning()) { updateTimer(); }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // An hour change re-arms the companion ping for the next onConnected.
            if (prevHour != mTime.hour) {
                firstTimeConnected = true;
            }
            width = bounds.width(); height = bounds.height(); orgHeight = canvas.getHeight();
            // Non-square bounds are drawn as a square of the larger side. For 320x290, width and
            // height both become 320, while orgHeight keeps 290.
            if (width != height) { height = width = Math.max(width, height); }

            centerX = width / 2f; centerY = height / 2f;
            // Positions throughout are written for a 320-unit grid. A 400 px face gives modX =
            // modY = 1.25, so a design x of 160 lands at pixel 200.
            modX = (float)width / 320f; modY = (float) height / 320f;


            // All drawing objects are created here on the first frame, because their sizes depend
            // on the bounds read just above.
            if (!isModelCreated) { createModel(bounds); isModelCreated = true; }
            // The second hand rebuild is deferred to the draw thread after a config change.
            // Scaling to height × width/height keeps the aspect ratio, so a 40x400 hand drawn 320
            // high becomes 32 wide.
            if (isHandsChangedSeconds) {
                Bitmap originalSecond, originalSecondsAmb;
                if(isTailSecs) {
                    originalSecond = BitmapFactory.decodeResource(getResources(), (isAlternativeHandsSeconds ? R.drawable.hand2_second_tail_normal :R.drawable.hand_second_tail_normal));
                    originalSecondsAmb = BitmapFactory.decodeResource(getResources(), (isAlternativeHandsSeconds ? R.drawable.hand2_second_tail_normal : R.drawable.hand_second_tail_normal));
                } else {
                    originalSecond = BitmapFactory.decodeResource(getResources(), (isAlternativeHandsSeconds ? R.drawable.hand2_second_normal : R.drawable.hand_second_normal));
                    originalSecondsAmb = BitmapFactory.decodeResource(getResources(), (isAlternativeHandsSeconds ? R.drawable.hand2_second_normal : R.drawable.hand_second_normal));
                }
                mSecondsObject.setMainBitmap(Bitmap.createScaledBitmap(originalSecond, height * originalSecond.getWidth() / originalSecond.getHeight(), height, true));
                mSecondsObject.setAmbientBitmap(Bitmap.createScaledBitmap(originalSecondsAmb, height * originalSecondsAmb.getWidth() / originalSecondsAmb.getHeight(), height, true));
                isHandsChangedSeconds = false;
            }
            // Rebuilds both hour and minute hands from the normal or alternative set. The dimmed
            // variants become the ambient bitmaps.
            if (isHandsChanged) {
                Bitmap originalMinute = BitmapFactory.decodeResource(getResources(), isAlternativeHands ? R.drawable.hand2_minute_normal : R.drawable.hand_minute_normal);
                Bitmap originalMinuteAmb = BitmapFactory.decodeResource(getResources(), isAlternativeHands ? R.drawable.hand2_minute_dimmed : R.drawable.hand_minute_dimmed);
                mMinuteObject.setMainBitmap(Bitmap.createScaledBitmap(originalMinute, height * originalMinute.getWidth() / originalMinute.getHeight(), height, true));
                mMinuteObject.setAmbientBitmap(Bitmap.createScaledBitmap(originalMinuteAmb, height * originalMinuteAmb.getWidth() / originalMinuteAmb.getHeight(), height, true));

                Bitmap hourHand = BitmapFactory.decodeResource(getResources(), isAlternativeHands ? R.drawable.hand2_hour_normal : R.drawable.hand_hour_normal);
                Bitmap hourDim = BitmapFactory.decodeResource(getResources(), isAlternativeHands ? R.drawable.hand2_hour_dimmed : R.drawable.hand_hour_dimmed);
                mHourObject.setMainBitmap(Bitmap.createScaledBitmap(hourHand, height * hourHand.getWidth() / hourHand.getHeight(), height, true));
                mHourObject.setAmbientBitmap(Bitmap.createScaledBitmap(hourDim, height * hourDim.getWidth() / hourDim.getHeight(), height, true));

                isHandsChanged = false;
            }
            // Reapplies the main second hand bitmap with or without the tail after
            // counter_tail_secs_key changes. The ambient bitmap is left as it was.
            if (isTailChanged) {
                if (isTailSecs) {
                    Bitmap mainFaceBitmap = BitmapFactory.decodeResource(getResources(), isAlternativeHandsSeconds ? R.drawable.hand2_second_tail_normal : R.drawable.hand_second_tail_normal);
                    Bitmap scaledSP = Bitmap.createScaledBitmap(mainFaceBitmap, height * mainFaceBitmap.getWidth() / mainFaceBitmap.getHeight(), height, true);
                    mSecondsObject.setMainBitmap(scaledSP);
                } else {
                    Bitmap mainFaceBitmap = BitmapFactory.decodeResource(getResources(), !isAlternativeHandsSeconds ? R.drawable.hand_second_normal : R.drawable.hand2_second_normal);
                    Bitmap scaledSP = Bitmap.createScaledBitmap(mainFaceBitmap, height * mainFaceBitmap.getWidth() / mainFaceBitmap.getHeight(), height, true);
                    mSecondsObject.setMainBitmap(scaledSP);
                }
                isTailChanged = false;
            }
            canvas.drawColor(Color.BLACK);
            // Draw the background.
            mTime.setToNow();

            // The sub-second part of the wall clock, used only by the sweeping second hand.
            milliseconds = (int) (System.currentTimeMillis() % 1000);
            mMinutes = mTime.minute;
            mHour = mTime.hour;
            if (mMainBackground == null || mAmbientBackground == null || mMainBackgroundSquare == null || mAmbientBackgroundSquare == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_normal);
                mMainBackground = Bitmap.createScaledBitmap(bitmap, height * bitmap.getWidth() / bitmap.getHeight(), height, true);
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.watch_bg_dimmed);
                mAmbientBackground = Bitmap.createScaledBitmap(bitmap2, height * bitmap2.getWidth() / bitmap2.getHeight(), height, true);
                Bitmap bitmapSQ = BitmapFactory.decodeResource(getResources(),R.drawable.watch_bg_normal);
                mMainBackgroundSquare = Bitmap.createScaledBitmap(bitmapSQ, height * bitmapSQ.getWidth() / bitmapSQ.getHeight(), height, true);
                Bitmap bitmap2SQ = BitmapFactory.decodeResource(getResources(), R.drawable.watch_bg_dimmed);
                mAmbientBackgroundSquare = Bitmap.createScaledBitmap(bitmap2SQ, height * bitmap2SQ.getWidth() / bitmap2SQ.getHeight(), height, true);
            }
            // In ambient mode with IS_BG_D off, the face is left plain black. Otherwise the dimmed
            // background is used only when black-and-white dimming is on and the device is in
            // ambient mode.
            if (!mAmbient || (mAmbient && isBGDim)) {
                if (isBWDim && isInAmbientMode()) {
                    if (mIsRound) canvas.drawBitmap(mAmbientBackground, 0, 0, bitmapPaint);
                    else canvas.drawBitmap(mAmbientBackgroundSquare, 0, 0, bitmapPaint);
                } else {
                    if (mIsRound) canvas.drawBitmap(mMainBackground, 0, 0, bitmapPaint);
                    else canvas.drawBitmap(mMainBackgroundSquare, 0, 0, bitmapPaint);
                }
            } else {
                canvas.drawColor(Color.BLACK);
            }
            // The glow marks follow two independent settings: isShowMarks for interactive mode and
            // isShowMarksDim for ambient mode.
            if (!mAmbient && isShowMarks || mAmbient && isShowMarksDim ) {
                mSignsGlow.drawBitmap(canvas);
            }
            // The hour hand moves 30 degrees per hour plus the fraction of the hour. At 15:30, (3
            // + 30/60) × 30 = 105 degrees.
            mHourObject.setRotation((mTime.hour % 12 + mTime.minute / 60f) * 30f);
            mHourObject.drawBitmap(canvas);
            // The minute hand jumps 6 degrees per whole minute. Seconds are not blended in.
            mMinuteObject.setRotation(mTime.minute * 6);
            mMinuteObject.drawBitmap(canvas);
            if (!isInAmbientMode()) {
                if (isSweepingSecond) {
                    int second = mTime.second;
                    // In sweep mode the angle includes milliseconds. At 12 s and 500 ms, 12.5 × 6
                    // = 75 degrees, against 72 in ticking mode.
                    float newTime = second + ((float) milliseconds / 1000f);
                    mSecondsObject.setRotation(newTime * 6);
                } else {
                    mSecondsObject.setRotation(mTime.second * 6);
                }

                mSecondsObject.drawBitmap(canvas);
            }
            // Queues a calendar load once per minute change. prevMinute is updated at the end of
            // this method, before the message is handled, so the handler's elapsed-time test is
            // the one that decides.
            if (isUseEvents && mTime.minute != prevMinute) mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS);
            // The counter object draws its own texts, battery indicators and countdown over the
            // hands.
            mCounterObject.drawBitmap(canvas);
            if (isNumbers || isNumbersDim) {
                if (mIsRound || modX >= 1) {
                    if (!isInAmbientMode() && isNumbers) {
                        // The 12 numeral is skipped while the weather icon is enabled. Each
                        // numeral is centred on its design point by modVX and modVY.
                        if (!isWeatherIcon) canvas.drawText("12", modVX(160, "12"), modVY(49, "12"), paintNumbersNormal);
                        canvas.drawText("9", modVX(33, "9"), modVY(175, "9"), paintNumbersNormal);
                        canvas.drawText("3", modVX(286, "3"), modVY(175, "3"), paintNumbersNormal);
                        // The 6 is drawn only on screens without a chin, or when isShow6 forces
                        // it. With isDraw6rect, a bar 8 design units wide and 38 units tall,
                        // running to the bottom edge, is drawn instead.
                        if (mChinSize == 0 || isShow6) {
                            if (isDraw6rect)
                                canvas.drawRect((width / 2 - 4 * modX), (height - 38 * modY), (width / 2 + 4 * modX), height, paintNumbersNormal);
                            else
                                canvas.drawText("6", modVX(160, "6"), modVY(302, "6"), paintNumbersNormal);
                        }
                    } else if (isInAmbientMode() && isNumbersDim) {
                        // Ambient numerals use white under black-and-white dimming, otherwise the
                        // configured numeral colour. The colour is set on every ambient frame.
                        if (isBWDim) paintNumbersDim.setColor(Color.WHITE);
                        else
                            paintNumbersDim.setColor(mColorMarksNumbers);
                        if (!isWeatherIcon) canvas.drawText("12", modVX(160, "12"), modVY(49, "12"), paintNumbersDim);
                        canvas.drawText("9", modVX(33, "9"), modVY(175, "9"), paintNumbersDim);
                        canvas.drawText("3", modVX(286, "3"), modVY(175, "3"), paintNumbersDim);
                        if (mChinSize == 0 || isShow6) {
                            if (isDraw6rect)
                                canvas.drawRect((width / 2 - 4 * modX), (height - 38 * modY), (width / 2 + 4 * modX), height, paintNumbersDim);
                            else
                                canvas.drawText("6", modVX(160, "6"), modVY(302, "6"), paintNumbersDim);
                        }
                    }
                } else {
                        if (!isInAmbientMode() && isNumbers) {
                        if (!isWeatherIcon) canvas.drawText("12", modVX(160, "12"), modVY(49, "12"), paintNumbersNormal);
                        canvas.drawText("9", modVX(33, "9"), modVY(175, "9"), paintNumbersNormal);
                        canvas.drawText("3", modVX(286, "3"), modVY(175, "3"), paintNumbersNormal);
                        if (mChinSize == 0 || isShow6) {
                            if (isDraw6rect)
                                canvas.drawRect((width / 2 - 4 * modX), (height - 38 * modY), (width / 2 + 4 * modX), height, paintNumbersNormal);
                            else
                                canvas.drawText("6", modVX(160, "6"), modVY(302, "6"), paintNumbersNormal);
                        }
                    } else if (isInAmbientMode() && isNumbersDim) {
                        if (isBWDim) paintNumbersDim.setColor(Color.WHITE);
                        else
                            paintNumbersDim.setColor(mColorMarksNumbers);
                        if (!isWeatherIcon) canvas.drawText("12", modVX(160, "12"), modVY(49, "12"), paintNumbersDim);
                        canvas.drawText("9", modVX(33, "9"), modVY(175, "9"), paintNumbersDim);
                        canvas.drawText("3", modVX(286, "3"), modVY(175, "3"), paintNumbersDim);
                        if (mChinSize == 0 || isShow6) {
                            if (isDraw6rect)
                                canvas.drawRect((width / 2 - 4 * modX), (height - 38 * modY), (width / 2 + 4 * modX), height, paintNumbersDim);
                            else
                                canvas.drawText("6", modVX(160, "6"), modVY(302, "6"), paintNumbersDim);
                        }
                    }
                }
            }

            // Only one highlight is drawn. The centre circle wins when both flags are set.
            if (isInteractive && isShowTouch_Center) {
                canvas.drawCircle(evSX, evSY, evSR, mPaintEvents);
            } else if (isInteractive && isShowTouch_Top) {
                canvas.drawCircle(ev3X, ev3Y, ev3R, mPaintEvents);
            }
            if (isWeatherIcon) mWeatherIcon.drawIcon(canvas, bounds);

            // Chooses the next tick rate. Hidden frames release the wakelock, the first frame uses
            // the fast rate, ambient uses one minute, and interactive uses 60 ms for a sweeping
            // hand or 1 s otherwise.
            if (!isVisible() && !isFirstTime) releaseWakelock();
            else if (isFirstTime) { setInteractiveUpdateRateMs(FAST_UPDATE_RATE_MS); if (isFirstTime) isFirstTime = false; }
            else if (isInAmbientMode()) setInteractiveUpdateRateMs(MINUTE_UPDATE_RATE_MS);
            else setInteractiveUpdateRateMs(isSweepingSecond ? FAST_UPDATE_RATE_MS : SECOND_UPDATE_RATE_MS);

            if (wl != null && isAnimStopped()) {
                new Handler().postDelayed(new Runnable(){ public void run(){ if (isAnimStopped()) {releaseWakelock(); invalidate(); } }},650);
                mUpdateTimeHandler.sendEmptyMessageAtTime(MSG_UPDATE_TIME, 675);
            }
            prevWidth = width;
            prevHeight = height;

            // Stored for the next frame's hour and minute change checks and for the calendar
            // handler's minute test.
            prevMinute = mTime.minute;
            prevHour = mTime.hour;
        }

        private boolean isAnimStopped() {
            return false;
        }

        private void drawBattery(Canvas canvas, int x, int y, String pos) {
            if (bat_icon_sc == null) bat_icon_sc = Bitmap.createScaledBitmap(bat_icon, (int) (12 * modX), (int) (18 * modY), true);
            String level_string = "" + watchBattery;
            String level = ("00"+ level_string).substring(level_string.length(), ("00"+ level_string).length());
            int percent;
            percent = watchBattery;
            if (pos.equals("lower") && (mChinSize > 0 || orgHeight == 290)) { y -= 0; }

        }


        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Clearing pending ticks first keeps at most one chain running, even if updateTimer is
            // called repeatedly.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                // An immediate message draws now. handleMessage then schedules the aligned
                // follow-up ticks.
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /** Returns whether the {@link #mUpdateTimeHandler} timer should be running: while visible, and in ambient mode only with the dim animation enabled. */
        private boolean shouldTimerBeRunning() {
            return isVisible() && (!isInAmbientMode() || isDimAnimEnabled);
        }

        private void updateConfigDataItemAndUiOnStartup() {
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap config) {
                            // The fetched config is applied when nothing has been applied yet, or
                            // when its "me_cnf_unid" differs from the last applied one.
                            if (previousConfig == null || (config == null) || (previousConfig != null && previousConfig.getLong("me_cnf_unid") != (config.getLong("me_cnf_unid")))) {
                                // Missing keys are filled in and written back with
                                // putConfigDataItem, so the stored config then holds every key the
                                // face reads.
                                setDefaultValuesForMissingConfigKeys(config);
                                WatchFaceUtil.putConfigDataItem(mGoogleApiClient, config);
                                Log.d(TAG, "updateConfigDataItemAndUiOnStartup");
                                previousConfig = config;
                                updateUiForConfigDataMap(config);
                            }
                        }
                    }
            );
        }

        /**
         * Adds defaults only for keys the map lacks. Values already sent from the phone are never
         * replaced, and for a repeated key only its first default takes effect.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            addIntKeyIfMissing(config, "LEAD_COLOR", WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_DIGITS);
            addStringKeyIfMissing(config, "OKG_POS", "top");
            addBooleanKeyIfMissing(config, "counter_is_my_own_text", false);
            addStringKeyIfMissing(config, "CARD_FORM", "short");
            addStringKeyIfMissing(config, "DIM_MODE", "color");

            addBooleanKeyIfMissing(config, "SWEEPING_SECS", false);
            addBooleanKeyIfMissing(config, "TRANSLUCENT_CARDS", true);
            addStringKeyIfMissing(config, "counter_bat_pos", "DOWN");
            addStringKeyIfMissing(config, "counter_bat_sha", "ARC");
            addStringKeyIfMissing(config, "ALPHA_TEXT", "standard");

            addBooleanKeyIfMissing(config, "counter_weather_iscels", false);
            addBooleanKeyIfMissing(config, "HIDE_AMPM", false);
            addBooleanKeyIfMissing(config, "IS_GL_N", true);
            addBooleanKeyIfMissing(config, "IS_GL_D", true);
            addBooleanKeyIfMissing(config, "IS_BG_D", true);

            addBooleanKeyIfMissing(config, "counter_weather_icon", false);
            addBooleanKeyIfMissing(config, "counter_weather_istemp", false);
            addBooleanKeyIfMissing(config, "counter_vcntr", true);

            addBooleanKeyIfMissing(config, "counter_bat_onoff", true);
            addBooleanKeyIfMissing(config, "counter_bat_onoff_ph", true);
            addBooleanKeyIfMissing(config, "counter_show_n_n", true);
            addBooleanKeyIfMissing(config, "counter_show_n_d", false);
            addBooleanKeyIfMissing(config, "counter_ish", false);
            addBooleanKeyIfMissing(config, "counter_gbgctr", true);
            addStringKeyIfMissing(config, "counter_bat_pos", "UP");
            addStringKeyIfMissing(config, "counter_bat_pos_ph", "DOWN");
            addStringKeyIfMissing(config, "counter_bat_sha", "arc");
            addStringKeyIfMissing(config, "counter_bat_sha_ph", "arc");
            addStringKeyIfMissing(config, "counter_up_level2_key", "<ccc dd>");
            addStringKeyIfMissing(config, "counter_bt_level1_key", "<MMMM>");
            addStringKeyIfMissing(config, "counter_itop", "watch battery arc");
            addStringKeyIfMissing(config, "counter_ibot", "phone battery arc");
            addBooleanKeyIfMissing(config, "c_isdimcard", false);
            addBooleanKeyIfMissing(config, "counter_smooth_timeshow_key", true);
            addBooleanKeyIfMissing(config, "counter_ismks", true);
            addBooleanKeyIfMissing(config, "counter_ismksd", true);
            addBooleanKeyIfMissing(config, "isIntve", true);
            addBooleanKeyIfMissing(config, "counter_ismksd6", true);
            addBooleanKeyIfMissing(config, "cnIS_DRAW6_RECT", true);
            addBooleanKeyIfMissing(config, "ISLZ", true);
            // The IS12H default follows the device's current 24-hour setting at the moment the
            // defaults are filled in.
            addBooleanKeyIfMissing(config, "IS12H", !android.text.format.DateFormat.is24HourFormat(WatchFaceService.this.getApplicationContext()));
            addBooleanKeyIfMissing(config, "hadev", false);
            addBooleanKeyIfMissing(config, "socd", false);
            addBooleanKeyIfMissing(config, "socde", false);
            addIntKeyIfMissing(config, "EVTL_L_ME", 10);
        }

        private int getToday() {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.DATE);
        }

        private int modVX(int x, String calcTxt) {
            // Turns a design x into pixels and shifts left by half the text width so the text is
            // centred. On a 320 px face modX is 1, so "3" at 286 is drawn from 286 minus half its
            // width.
            return (int) (modX * x) - WatchFaceUtil.getTextWidth(calcTxt, paintNumbersNormal) / 2;
        }

        private int modVY(int y, String calcTxt) {
            // Same as modVX for y, using half the text height measured with the normal numeral
            // paint.
            return (int) (modY * y) - WatchFaceUtil.getTextHeight(calcTxt, paintNumbersNormal) / 2;
        }

        // Preferences
        private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
            if (!config.containsKey(key)) config.putBoolean(key, value);
        }

        private void addIntKeyIfMissing(DataMap config, String key, int value) {
            if (!config.containsKey(key)) config.putInt(key, value);
        }

        private void addStringKeyIfMissing(DataMap config, String key, String value) {
            if (!config.containsKey(key)) config.putString(key, value);
        }

        @Override  // DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {for (DataEvent dataEvent : dataEvents) {
                    // Only changed items on the face's config path are handled. Deletions and
                    // other paths are skipped.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) continue;
                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals("/counter_face_config/watch_cnd")) continue;
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    final DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    Log.d(TAG, "onDataChanged");
                    // Uses the same "me_cnf_unid" test as the startup fetch, so a config already
                    // applied by either path is not applied again.
                    if (previousConfig == null || config == null || (previousConfig != null && previousConfig.getLong("me_cnf_unid") != (config.getLong("me_cnf_unid")))) {
                        previousConfig = config;
                        // Applying the config is posted to the main thread, which draws, so it
                        // never changes drawing objects during a frame. It ends with invalidate,
                        // which requests a redraw rather than drawing directly.
                        mUpdateTimeHandler.post(new Runnable() {
                            public void run() {
                                updateUiForConfigDataMap(config);
                            }
                        });
                    }

            }} finally { dataEvents.close(); }
        }

        /**
         * Walks every key in the config and copies its value into engine fields and drawing
         * objects. Work that needs several keys, such as the style, battery slots, texts and
         * countdown plan, is done once after the loop based on flags set inside it.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            Log.d(TAG, "updateUiForConfigDataMap");
            // Flags collect which follow-up updates are needed once all keys are read.
            boolean uiUpdated = false, confUpdated = false, configChanged = false, isPlanUpdated = false, ownTextUpdated = false, batUpdated = false;
            String slotSetting;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) continue;
                // LEAD_COLOR is read again for every key. When it is missing, the default colour
                // is returned, but the blocks below do nothing without the key.
                int color = config.getInt("LEAD_COLOR", WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_DIGITS);
                // The lead colour applies to every part that has no colour of its own.
                if (!config.containsKey("LEAD_COLOR_M") && config.containsKey("LEAD_COLOR")) { mColorMarks = color;  mSigns.setColor(mColorMarks); mSignsGlow.setColor(mColorMarks); }
                if (!config.containsKey("LEAD_COLOR_T") && config.containsKey("LEAD_COLOR")) { mColorTexts = color; mCounterObject.setColor(mColorTexts); }
                if (!config.containsKey("LEAD_COLOR_TN") && config.containsKey("LEAD_COLOR")) { mColorMarksNumbers = color; paintNumbersNormal.setColor(mColorMarksNumbers); paintNumbersDim.setColor(mColorMarksNumbers); }
                if (!config.containsKey("LEAD_COLOR_W") && config.containsKey("LEAD_COLOR")) { mColorWeather = color; mWeatherIcon.setColor(mColorWeather); }
                if (!config.containsKey("LEAD_COLOR_SC") && config.containsKey("LEAD_COLOR")) { mColorSeconds = color; mSecondsObject.setColor(mColorSeconds); }
                switch (configKey) {
                    // LEAD_COLOR itself also recolours the hour and minute hands through
                    // setMColor.
                    case "LEAD_COLOR": if (updateUiForKey(configKey, config.getInt(configKey))) uiUpdated = true; break;
                    case "LEAD_COLOR_T": mColorTexts = config.getInt(configKey); mCounterObject.setColor(mColorTexts); uiUpdated = true; break;
                    case "LEAD_COLOR_W": mColorWeather = config.getInt(configKey); mWeatherIcon.setColor(mColorWeather); uiUpdated = true; break;
                    case "LEAD_COLOR_SC": mColorSeconds = config.getInt(configKey); mSecondsObject.setColor(mColorSeconds); uiUpdated = true; break;
                    case "LEAD_COLOR_M": mColorMarks = config.getInt(configKey); mSigns.setColor(mColorMarks); mSignsGlow.setColor(mColorMarks); uiUpdated = true; break;
                    case "LEAD_COLOR_TN": mColorMarksNumbers = config.getInt(configKey); paintNumbersNormal.setColor(mColorMarksNumbers); paintNumbersDim.setColor(mColorMarksNumbers); uiUpdated = true; break;
                    case "OKG_POS": if (updateUiForKey(configKey, config.getString(configKey))) { uiUpdated = true; confUpdated = true; } break;
                    case "CARD_FORM": if (updateUiForKey(configKey, config.getString(configKey))) { uiUpdated = true; confUpdated = true; } break;
                    case "DIM_MODE": if (updateUiForKey(configKey, config.getString(configKey))) uiUpdated = true; break;
                    case "SWEEPING_SECS": isSweepingSecond = config.getBoolean(configKey); uiUpdated = true; break;
                    case "TRANSLUCENT_CARDS": isTranslucent = config.getBoolean(configKey); confUpdated = true; uiUpdated = true; break;

                    case "counter_weather_isicon": isWeatherIcon = config.getBoolean(configKey); uiUpdated = true; break;
                    case "counter_weather_istemp": boolean isTemp = config.getBoolean(configKey); mWeatherIcon.setIsTemp(isTemp); isIconTemp = isTemp; uiUpdated = true; break;
                    case "counter_weather_desc": wDesc = config.getString(configKey); mWeatherIcon.setmWeather(wDesc); mCounterObject.setmWeather(wDesc); uiUpdated = true; break;
                    // The temperature is rounded for the digital element (21.6 shows as "22").
                    // Recording the current hour marks the weather as fresh for the ping logic.
                    case "counter_weather_temp": wTemp = config.getFloat(configKey); tempObj.setArgument("" + Math.round(wTemp)); mCounterObject.setmTemp(wTemp); mWeatherIcon.setmTemp(wTemp); weatherCheckHour = mTime.hour; uiUpdated = true; break;
                    case "counter_weather_short_desc": wShort = config.getString(configKey); mWeatherIcon.setmWeatherShort(wShort); mCounterObject.setmWeatherShort(wShort); weatherCheckHour = mTime.hour; uiUpdated = true; break;
                    case "counter_weather_loc": String mWeatherLoc = config.getString(configKey); mWeatherIcon.setmLoc(mWeatherLoc); mCounterObject.setmLoc(mWeatherLoc); weatherCheckHour = mTime.hour; uiUpdated = true; break;
                    case "counter_weather_sunset": long mSunset = config.getLong(configKey, 0); mWeatherIcon.setSunset(mSunset); uiUpdated = true; break;
                    case "counter_weather_sunrise": long mSunrise = config.getLong(configKey, 0); mWeatherIcon.setSunrise(mSunrise); uiUpdated = true; break;
                    case "counter_weather_iscels": boolean isCels = config.getBoolean(configKey); mWeatherIcon.setIsCelsius(isCels); tempObj.setAlternativeUnit(isCels); isCelsius = isCels; uiUpdated = true; break;
                    case "counter_key_level": phoneBattery = config.getInt(configKey); mCounterObject.setPhoneBattery(phoneBattery); uiUpdated = true; break;
                    case "LEFT_ARC": leftArc = config.getString(configKey); uiUpdated = true; break;
                    case "RIGHT_ARC": rightArc = config.getString(configKey); uiUpdated = true; break;
                    case "ALPHA_TEXT": alphaLevel = config.getString(configKey); changeAlphaOfElements(); uiUpdated = true; break;

                    case "counter_smooth_timeshow_key": isTimeShow = config.getBoolean(configKey); mCounterObject.setShowTime(isTimeShow); uiUpdated = true; break;
                    // The bitmap swap happens in onDraw when it sees isTailChanged.
                    case "counter_tail_secs_key": isTailSecs = config.getBoolean(configKey); isTailChanged = true; uiUpdated = true; break;
                    case "counter_up_level1_key": tx_up_lv1 = config.getString(configKey); uiUpdated = true; configChanged = true; break;
                    case "counter_up_level2_key": tx_up_lv2 = config.getString(configKey); uiUpdated = true; configChanged = true; break;
                    case "counter_bt_level1_key": tx_bt_lv1 = config.getString(configKey); uiUpdated = true; configChanged = true; break;
                    case "counter_by_level2_key": tx_bt_lv2 = config.getString(configKey); uiUpdated = true; configChanged = true; break;

                    // Each date part only sets isPlanUpdated. The plan calendar is built after the
                    // loop once all parts have been read.
                    case "counter_year": mCYear = config.getInt(configKey); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_month": mCMonth = config.getInt(configKey); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_day": mCDay = config.getInt(configKey); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_hour": mCHour = config.getInt(configKey); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_minute": mCMinute = config.getInt(configKey); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_bat_pos": case "counter_bat_sha": case "counter_bat_onoff": break;
                    case "counter_my_own_text": my_own_text = config.getString(configKey); uiUpdated = true; ownTextUpdated = true; break;
                    case "counter_is_my_own_text": is_my_own_text = config.getBoolean(configKey); ownTextUpdated = true; uiUpdated = true; break;
                    case "HIDE_AMPM": is_hidden_ampm = config.getBoolean(configKey); mCounterObject.setHiddenAmPm(is_hidden_ampm); uiUpdated = true; break;
                    case "counter_bat_pos_ph": case "counter_bat_sha_ph": case "counter_bat_onoff_ph": break;
                    // Maps the bottom slot text to on/off, shape and source. "disabled" turns the
                    // slot off. Any other text leaves the earlier settings as they were but still
                    // sends them to the counter object.
                    case "counter_ibot": slotSetting = config.getString(configKey, ""); if ("watch battery line".equalsIgnoreCase(slotSetting)) { bat_on_bottom = true; bat_sha_bottom = "LINE"; bat_bottom_type = "watch"; } else if ("watch battery arc".equalsIgnoreCase(slotSetting)) { bat_on_bottom = true; bat_sha_bottom = "ARC"; bat_bottom_type = "watch"; } else if ("phone battery line".equalsIgnoreCase(slotSetting)) { bat_on_bottom = true; bat_sha_bottom = "LINE"; bat_bottom_type = "phone"; } else if ("phone battery arc".equalsIgnoreCase(slotSetting)) { bat_on_bottom = true; bat_sha_bottom = "ARC"; bat_bottom_type = "phone"; } else if ("disabled".equalsIgnoreCase(slotSetting)) bat_on_bottom = false; batUpdated = true; uiUpdated = true; break;
                    case "counter_itop": slotSetting = config.getString(configKey, ""); if ("watch battery line".equalsIgnoreCase(slotSetting)) { bat_on_top = true; bat_sha_top = "LINE"; bat_top_type = "watch"; } else if ("watch battery arc".equalsIgnoreCase(slotSetting)) { bat_on_top = true; bat_sha_top = "ARC"; bat_top_type = "watch"; } else if ("phone battery line".equalsIgnoreCase(slotSetting)) { bat_on_top = true; bat_sha_top = "LINE";  bat_top_type = "phone"; } else if ("phone battery arc".equalsIgnoreCase(slotSetting)) { bat_on_top = true; bat_sha_top = "ARC"; bat_top_type = "phone";} else if ("disabled".equalsIgnoreCase(slotSetting)) bat_on_top = false; batUpdated = true; uiUpdated = true; break;
                    case "counter_show_n_n": isNumbers = config.getBoolean(configKey, true); uiUpdated = true; break;
                    case "counter_show_n_d": isNumbersDim = config.getBoolean(configKey, false); uiUpdated = true; break;
                    // Setting the change flag makes the next onDraw reload both hour and minute
                    // bitmaps from the chosen set.
                    case "counter_ish": isAlternativeHands = config.getBoolean(configKey, false); isHandsChanged = true; uiUpdated = true; break;
                    case "counter_sish": isAlternativeHandsSeconds = config.getBoolean(configKey, false); isHandsChangedSeconds = true; uiUpdated = true; break;
                    case "counter_vcntr": isVibrateCounter = config.getBoolean(configKey, true); isPlanUpdated = true; uiUpdated = true; break;
                    case "counter_gbgctr": isGlowCenter = config.getBoolean(configKey, true); mCounterObject.setIsGlowCenter(isGlowCenter); uiUpdated = true; break;
                    case "c_isdimcard": isDimCardsHide = config.getBoolean(configKey); confUpdated = true; uiUpdated = true; break;
                    case "counter_ismks": isShowMarks = config.getBoolean(configKey); uiUpdated = true; break;
                    case "counter_ismksd": isShowMarksDim = config.getBoolean(configKey); uiUpdated = true; break;
                    case "isIntve": isInteractive = config.getBoolean(configKey); uiUpdated = true; confUpdated = true; break;
                    case "counter_ismksd6": isShow6 = config.getBoolean(configKey); uiUpdated = true; break;
                    case "cnIS_DRAW6_RECT": isDraw6rect = config.getBoolean(configKey); uiUpdated = true; break;

                    case "IS_GL_N": mCounterObject.setIsGlowDraw(config.getBoolean(configKey, true)); uiUpdated = true; break;
                    case "IS_GL_D": mCounterObject.setIsGlowDrawDim(config.getBoolean(configKey, true)); uiUpdated = true; break;
                    case "IS_BG_D": isBGDim = config.getBoolean(configKey, true); uiUpdated = true; break;
                    case "IS12H": is12h = config.getBoolean(configKey, true); mCounterObject.setIs12h(is12h); uiUpdated = true; break;
                    case "ISLZ": isLZ = config.getBoolean(configKey, true); mCounterObject.setIsLeadingZero(isLZ); uiUpdated = true; break;
                    // The stored flag is inverted into isShowAllDayEvents. When that inversion
                    // changes the current value, lastCalendarUpdate is zeroed so the next load
                    // message passes the time throttle.
                    case "hadev": if (isShowAllDayEvents == config.getBoolean(configKey)) lastCalendarUpdate = 0; isShowAllDayEvents = !config.getBoolean(configKey); break;
                    // A change of the current-day-only option also zeroes lastCalendarUpdate to
                    // force a fresh calendar load.
                    case "socd": if (isShowOnlyCurrentDay != config.getBoolean(configKey)) lastCalendarUpdate = 0;  isShowOnlyCurrentDay = config.getBoolean(configKey); break;
                    // Enabling or disabling events marks the own-text settings for re-sending and
                    // decides, after the loop, between a calendar load and clearing the event.
                    case "socde": isUseEvents = config.getBoolean(configKey, false); ownTextUpdated = true; uiUpdated = true; break;
                    case "EVTL_L_ME": evtlLimit = config.getInt(configKey, 10); mCounterObject.setEvtlLimit(evtlLimit); uiUpdated = true; break;
                    default: break;
                }
            }

            // Counter mode 0 shows the time, 2 shows the user's own text, and 1 shows the manual
            // countdown. In ambient black-and-white mode the colours are forced white again after
            // any colour keys.
            if (isTimeShow) mCounterObject.setShowManualCoutdown(0); else { if (is_my_own_text) mCounterObject.setShowManualCoutdown(2); else mCounterObject.setShowManualCoutdown(1); }; if (mAmbient && isBWDim) { mCounterObject.setColor(Color.WHITE); mWeatherIcon.setColor(Color.WHITE); }

            if (confUpdated) setWatchFaceConfig();
            // Turning on the own text cancels any pending countdown vibration, since no countdown
            // is shown.
            if (ownTextUpdated) {mCounterObject.setMyOwnText(is_my_own_text); mCounterObject.setMyOwnTextText(my_own_text); if (is_my_own_text) AlarmsHelper.stopCounterAlarm(WatchFaceService.this.getApplicationContext());}
            if (batUpdated) { mCounterObject.setBatteryTopOn(bat_on_top); mCounterObject.setBatShaTop(bat_sha_top); mCounterObject.setBat_top_type(bat_top_type); mCounterObject.setBatterBottomOn(bat_on_bottom); mCounterObject.setBatShaBottom(bat_sha_bottom); mCounterObject.setBat_bottom_type(bat_bottom_type); mCounterObject.setPhoneBattery(phoneBattery); mCounterObject.setBatLevel(watchBattery);}
            if (configChanged) { mCounterObject.setTextsOrg(new String[]{tx_up_lv1, tx_up_lv2, tx_bt_lv1, tx_bt_lv2}); mCounterObject.setTexts(new String[]{tx_up_lv1, tx_up_lv2, tx_bt_lv1, tx_bt_lv2}); }
            // The manual plan is used only when calendar events are off. The alarm is scheduled
            // only with vibration on, a target in the future, and a target different from
            // mPrevCal, so re-sending the same date schedules nothing new. Vibration off cancels
            // the alarm and clears mPrevCal.
            if (!isUseEvents && isPlanUpdated) {
                Calendar calPlan = Calendar.getInstance(); Calendar now = Calendar.getInstance(); long nowMillis = now.getTimeInMillis(); calPlan.set(Calendar.YEAR, mCYear); calPlan.set(Calendar.MONTH, mCMonth); calPlan.set(Calendar.DAY_OF_MONTH, mCDay); calPlan.set(Calendar.HOUR_OF_DAY, mCHour); calPlan.set(Calendar.MINUTE, mCMinute); calPlan.set(Calendar.SECOND, 0); calPlan.set(Calendar.MILLISECOND, 0); mCounterObject.setPlan(calPlan); Log.v(TAG, "now = ccm = " + new SimpleDateFormat( "yyy-MMM-dd hh:mm:ss", Locale.ENGLISH).format(now.getTime())); long prevcalMillis = mPrevCal!=null?mPrevCal.getTimeInMillis() : 0; if (isVibrateCounter && mCounterObject.getPlan() != null && nowMillis < (calPlan.getTimeInMillis()) && (calPlan.getTimeInMillis() != prevcalMillis)) { Log.d(TAG, "ccm = " + nowMillis + " c = " + calPlan.getTimeInMillis()); Log.d(TAG, "Prev cal = " + (mPrevCal!=null?mPrevCal.getTimeInMillis():0) + " Current Cal = " + calPlan.getTimeInMillis());Log.d(TAG, "Setting alarm for: " + calPlan.getTimeInMillis()); AlarmsHelper.startCounterAlarm(WatchFaceService.this.getApplicationContext(), calPlan, ""); mPrevCal = calPlan; } else { if (!isVibrateCounter) {Log.d(TAG, "STOP for vibration Alarms"); AlarmsHelper.stopCounterAlarm(WatchFaceService.this.getApplicationContext()); mPrevCal = null; } else Log.d(TAG, "No counters, no alarms or old alarm");}; }
            // With events off, the saved event title, the event fields and the counter's event
            // texts are cleared. The zero time converts to an empty string.
            if (isUseEvents)  mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS); else { WatchFaceUtil.saveValueToPrefs("eventTitle", "", WatchFaceService.this.getApplicationContext()); mEvtl = ""; mEvtlTime = 0; mCounterObject.setEvtl(mEvtl); mCounterObject.setEvtlTime(convertDate("" + mEvtlTime)); }

            if (uiUpdated) invalidate();
        }

        private boolean updateUiForKey(String configKey, int color) {
            // Only LEAD_COLOR and TEXT_COLOR are recognised. Any other key is logged and reported
            // as not handled with false.
            if (configKey.equals("LEAD_COLOR")) { setMColor(color); }
            else if (configKey.equals("TEXT_COLOR")) { setMTextColor(color); }
            else { Log.w(TAG, "Ignoring unknown config key: " + configKey); return false; }
            return true;
        }

        private boolean updateUiForKey(String configKey, String value) {
            if (configKey.equals("OKG_POS")) { mOkGoogle = value; }
            else if (configKey.equals("CARD_FORM")) { mCards = value; }
            else if (configKey.equals("DIM_MODE")) {
                // Only "black and white" (any case) enables black-and-white dimming. Every other
                // value, including unknown ones, gives colour dimming, and the flag is passed to
                // each dimmable element.
                if (value.equalsIgnoreCase("color")) { isBWDim = false; }
                else if (value.equalsIgnoreCase("black and white")) { isBWDim = true; }
                else isBWDim = false;
                mHourObject.setIsDimEnabled(isBWDim); mSignsGlow.setIsDimEnabled(isBWDim);
                mMinuteObject.setIsDimEnabled(isBWDim); mWeatherIcon.setDim(isBWDim);
                digTime.setIsDimEnabled(isBWDim);
                mCounterObject.setIsDimEnabled(isBWDim);
            } else { Log.w(TAG, "Ignoring unknown config key: " + configKey); return false; }
            return true;
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // The ping is sent only on the first connection after start or after an hour change,
            // not on every reconnect.
            if (firstTimeConnected) { sendPingToCompanion(); firstTimeConnected = false; firstTimeConnectedWeather = false; }

            Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
            Log.d(TAG, "onConnected");
            // The initial config fetch runs off the callback thread. It applies the config only if
            // it differs from the one already applied.
            new Thread() { public void run() { updateConfigDataItemAndUiOnStartup(); }}.start();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Recomputes tap geometry for the real surface. At 400x400, mModX is 1.25, the centre
            // circle radius is 125, and the top circle of a round screen sits at y 56 with radius
            // 50.
            mModX = (float)width / 320f;
            mModY = (float)height / 320f;
            evSX = width / 2;
            evSY = height / 2;
            evSR = (int)(100 * mModX);
            ev3X = evSX;
            ev3Y = (int)((mIsRound ? 45 : 50) * mModY);
            ev3R = (int)(40 * mModX);
        }

        private boolean runInteractiveActivity(int region) {
            int infoActionType = 0;
            try {
                // An out-of-range region throws, and the exception is swallowed, leaving action 0,
                // which does nothing but redraw.
                infoActionType = iActionsArray[region];
            } catch (Exception e) { }
            Log.d(TAG, "actionNumber = " + infoActionType);
            switch (infoActionType) {
                // Toggling the counter mode and recording it in infoType lets taps cycle the
                // centre display without a config change.
                case 1: mCounterObject.toggleShowManualCoutdown();  infoType = mCounterObject.getShowManualCoutdown(); break;
                case 9: runAWWeather(); break;
                default: break;
            }
            invalidate();
            return true;
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            int action;
            int idx;
            switch (tapType) {
                case WatchFaceService.TAP_TYPE_TOUCH_CANCEL: hideTapHighlight(); break;
                // A touch shows a highlight only inside a region whose mapped action is positive.
                // A touch outside both circles gives -1 and draws nothing.
                case WatchFaceService.TAP_TYPE_TOUCH: idx = withinTapRegion(x, y); if (idx > -1) { action = idx > -1 ? iActionsArray[idx] : 0; } else {action = -1; } if (action > 0) startTapHighlight(x, y, eventTime); break;
                // A completed tap clears the highlight and runs the region's action. Taps outside
                // both circles are ignored.
                case WatchFaceService.TAP_TYPE_TAP: hideTapHighlight(); idx = withinTapRegion(x, y); if (idx > -1) runInteractiveActivity(idx); break;
                default: super.onTapCommand(tapType, x, y, eventTime); break; }
        }

        private void runAWWeather() {
            try {
                Intent intent = new Intent();
                // Starts a named activity in the wearable system app. If it is missing, the
                // exception is logged and the tap has no effect.
                intent.setClassName("com.google.android.wearable.app", "com.google.android.clockwork.home.search.apps.weather.WeatherActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchFaceService.this.startActivity(intent);
            } catch (Exception e) { Log.e(TAG, "Run exception: " + e.getMessage()); }
        }

        private void hideTapHighlight() {
            Runnable runnable = new Runnable() { public void run() { isShowTouch_Center = false; isShowTouch_Top = false; invalidate(); } };
            // The 25 ms delay lets the highlight show briefly before the redraw that clears it.
            new Handler().postDelayed(runnable, 25);
        }

        // Returns 0 for the center circle, 1 for the top circle and -1 elsewhere.
        private int withinTapRegion(int x, int y) {
            int retVal = -1;
            // Euclidean distance of the tap from each circle's centre. On a 320 px screen, a tap
            // at (160, 40) is 120 from the centre (outside radius 100) and 5 from the top circle,
            // so it returns 1.
            double distFromCenter = Math.sqrt((x-evSX) * (x-evSX) + (y-evSY) * (y-evSY));
            double distFromTop = Math.sqrt((x-ev3X) * (x-ev3X) + (y-ev3Y) * (y-ev3Y));
            if (distFromCenter < evSR) retVal = 0;
            else if (distFromTop < ev3R) retVal = 1;
            Log.d(TAG, "region = " + retVal);
            return retVal;
        }

        private void startTapHighlight(int x, int y, long eventTime) {
            double distFromCenter = Math.sqrt((x-evSX) * (x-evSX) + (y-evSY) * (y-evSY));
            double distFromTop = Math.sqrt((x-ev3X) * (x-ev3X) + (y-ev3Y) * (y-ev3Y));
            // Uses the same circle tests and priority as withinTapRegion, so the highlight always
            // matches the region a tap will trigger.
            if (distFromCenter < evSR) {  isShowTouch_Center = true; }
            else if (distFromTop < ev3R) { isShowTouch_Top = true; }
            if (isShowTouch_Center || isShowTouch_Top) invalidate();
        }

        private void setWatchFaceConfig() {
            // A new builder is made each time from fixed defaults, so every call restates the full
            // style from the current fields.
            wb = new WatchFaceStyle.Builder(WatchFaceService.this).setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT).setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE).setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setShowSystemUiTime(false);
            if (isInteractive)  wb.setAcceptsTapEvents(true);
            if (isTranslucent) wb.setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT);
            // OKG_POS "top", "middle" and "center" select the hotword indicator gravity. Any other
            // value falls back to top centre.
            if ("top".equals(mOkGoogle)) wb.setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); else if ("middle".equals(mOkGoogle)) wb.setHotwordIndicatorGravity(Gravity.CENTER); else if ("center".equals(mOkGoogle)) wb.setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); else wb.setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // CARD_FORM "standard" gives variable peek cards. Every other value gives short cards.
            if ("short".equals(mCards)) wb.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT); else if ("standard".equals(mCards)) wb.setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE); else wb.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT);
            if (isDimCardsHide) wb.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN); else wb.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE);
            setWatchFaceStyle(wb.build());
        }

        private boolean is12h() {
            return !android.text.format.DateFormat.is24HourFormat(WatchFaceService.this.getApplicationContext());
        }

        private int displayHour(int hour) {
            if (is12h()) { if (hour == 0 || hour == 12) hour = 12; else hour = hour % 12; }
            return hour;
        }

        private void setMColor(int mColor) {
            // Writes the shared static colour, so other Engine instances of this service read the
            // new value too.
            WatchFaceService.mColor = mColor;
            mHourObject.setColor(WatchFaceService.mColor);
            mMinuteObject.setColor(WatchFaceService.mColor);
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "COLOR: setMColor = " + mColor); }
        }

        private void setMColorAll(int mColor) {
            WatchFaceService.mColor = mColor;
            mSecondsObject.setColor(WatchFaceService.mColor);
            mCounterObject.setColor(WatchFaceService.mColor);
            mHourObject.setColor(WatchFaceService.mColor);
            mMinuteObject.setColor(WatchFaceService.mColor);
            mWeatherIcon.setColor(WatchFaceService.mColor);
            mSigns.setColor(WatchFaceService.mColor);
            mSignsGlow.setColor(WatchFaceService.mColor);
            paintNumbersNormal.setColor(WatchFaceService.mColor);
            paintNumbersDim.setColor(WatchFaceService.mColor);
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "COLOR: setMColor = " + mColor); }
        }

        private void setMTextColor(int color) {
            // Stores the text colour in the static field and applies it to the hands, the digital
            // time, minute, temperature and calendar elements, the calendar image and the weather
            // icon.
            WatchFaceService.mColorTxt = color;
            mHourObject.setColor(WatchFaceService.mColorTxt);
            mMinuteObject.setColor(WatchFaceService.mColorTxt);
            tempObj.setColor(WatchFaceService.mColorTxt);
            calObj.setColor(WatchFaceService.mColorTxt);
            mImageCal.setColor(WatchFaceService.mColorTxt);
            mWeatherIcon.setColor(WatchFaceService.mColorTxt);
            digTime.setColor(WatchFaceService.mColorTxt);
            digMin.setColor(WatchFaceService.mColorTxt);
            if (Log.isLoggable(TAG, Log.DEBUG)) { Log.d(TAG, "COLOR: setMTextColor = " + color); }
        }

        /**
         * Creates the PowerManager and a partial wakelock only when missing. releaseWakelock nulls
         * wl, so this must run before each acquire.
         */
        private void checkWakelockObjects() { if (pm == null) pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  if (wl == null) wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.veldefen.wten.dimanim"); }

        /**
         * Releases only a held lock and then drops the reference. Errors are logged, never thrown
         * to callers such as onDraw or onDestroy.
         */
        private void releaseWakelock() { try { if (wl != null && wl.isHeld()) {wl.release(); wl = null; }} catch (Exception e) {Log.v("STM", e.getMessage());}; }
        private void acquireWakelock() { try {if(wl!=null && !wl.isHeld()) wl.acquire(); } catch (Exception e) {Log.v("STM", e.getMessage());} }

        /**
         * Builds every drawing object from resources scaled to the current height, which onDraw
         * has already computed. It must run before any code that touches these objects without a
         * null check.
         */
        private void createModel(Rect bounds) {
            Bitmap originalSP = BitmapFactory.decodeResource(getResources(), R.drawable.hand_second_normal);
            // The same second hand bitmap serves as both main and ambient image. The second hand
            // is not drawn in ambient mode anyway.
            mSecondsObject = new RotatingElement(WatchFaceService.this.getApplicationContext(), Bitmap.createScaledBitmap(originalSP, height * originalSP.getWidth() / originalSP.getHeight(), height, true), Bitmap.createScaledBitmap(originalSP, height * originalSP.getWidth() / originalSP.getHeight(), height, true));
            mSecondsObject.setIsColorFilter(true); mSecondsObject.setColor(Color.parseColor("#d70c0c"));
            mSecondsObject.setWidth(width); mSecondsObject.setHeigth(height); mSecondsObject.setBounds(bounds.width(), bounds.height());
            Bitmap originalM = BitmapFactory.decodeResource(getResources(), R.drawable.hand_minute_normal);
            Bitmap originalMdim = BitmapFactory.decodeResource(getResources(), R.drawable.hand_minute_dimmed);
            mMinuteObject = new RotatingElement(WatchFaceService.this.getApplicationContext(), Bitmap.createScaledBitmap(originalM, height * originalM.getWidth() / originalM.getHeight(), height, true), Bitmap.createScaledBitmap(originalMdim, height * originalMdim.getWidth() / originalMdim.getHeight(), height, true));
            mMinuteObject.setWidth(width); mMinuteObject.setHeigth(height); mMinuteObject.setBounds(bounds.width(), bounds.height());
            mMinuteObject.setIsColorFilter(true);
            Bitmap originalS = BitmapFactory.decodeResource(getResources(), R.drawable.watch_signs_normal);
            Bitmap originalSdim = BitmapFactory.decodeResource(getResources(), R.drawable.watch_signs_dimmed);
            mSigns = new RotatingElement(WatchFaceService.this.getApplicationContext(), Bitmap.createScaledBitmap(originalS, height * originalS.getWidth() / originalS.getHeight(), height, true), Bitmap.createScaledBitmap(originalSdim, height * originalSdim.getWidth() / originalSdim.getHeight(), height, true));
            mSigns.setWidth(width); mSigns.setHeigth(height); mSigns.setBounds(bounds.width(), bounds.height());
            // The glow marks use the dimmed glow resource for both states and a colour filter, so
            // marks colour keys can tint them.
            Bitmap originalSCW = BitmapFactory.decodeResource(getResources(), R.drawable.watch_signs_glow_dimmed); Bitmap originalSCD = BitmapFactory.decodeResource(getResources(), R.drawable.watch_signs_glow_dimmed); mSignsGlow = new RotatingElement(WatchFaceService.this.getApplicationContext(), Bitmap.createScaledBitmap(originalSCW, height * originalSCW.getWidth() / originalSCW.getHeight(), height, true), Bitmap.createScaledBitmap(originalSCD, height * originalSCD.getWidth() / originalSCD.getHeight(), height, true)); mSignsGlow.setWidth(width); mSignsGlow.setHeigth(height); mSignsGlow.setBounds(bounds.width(), bounds.height()); mSignsGlow.setIsColorFilter(true);
            Bitmap originalH = BitmapFactory.decodeResource(getResources(), R.drawable.hand_hour_normal);
            Bitmap originalHdim = BitmapFactory.decodeResource(getResources(), R.drawable.hand_hour_dimmed);
            mHourObject = new RotatingElement(WatchFaceService.this.getApplicationContext(), Bitmap.createScaledBitmap(originalH, height * originalH.getWidth() / originalH.getHeight(), height, true), Bitmap.createScaledBitmap(originalHdim, height * originalHdim.getWidth() / originalHdim.getHeight(), height, true));
            mHourObject.setWidth(width); mHourObject.setHeigth(height); mHourObject.setBounds(bounds.width(), bounds.height()); mHourObject.setIsColorFilter(true);
            mWeatherIcon = new IconObject(WatchFaceService.this.getApplicationContext()); mWeatherIcon.setBounds(bounds.width(), bounds.height());
            // The weather icon's vertical offset scales with the face but never drops below the
            // 320 px value. At modY 1.25 it is -20, and at 0.9 it stays -16.
            mWeatherIcon.setColor(Color.WHITE); mWeatherIcon.setMainAlpha(180); mWeatherIcon.setAmbientAlpha(145); mWeatherIcon.setWidth(width); mWeatherIcon.setHeigth(height); mWeatherIcon.setBounds(bounds.width(), bounds.height()); mWeatherIcon.setxOffset(0); mWeatherIcon.setyOffset((int) (-16 * (modY > 1? modY : 1)));
            mImageCal = new ImageObject(WatchFaceService.this.getApplicationContext()); mImageCal.setImage(R.drawable.img_cal); mImageCal.setBounds(bounds.width(), bounds.height()); mImageCal.setColor(Color.WHITE); mImageCal.setMainAlpha(45); mImageCal.setAmbientAlpha(55); mImageCal.setWidth(width); mImageCal.setHeigth(height); mImageCal.setBounds(bounds.width(), bounds.height()); mImageCal.setxOffset(-108); mImageCal.setyOffset(93);

            // Digital elements use fixed white with low alpha and no colour filter, unlike the
            // hands, which are tinted through their filters.
            digTime = new DigitalTime(WatchFaceService.this.getApplicationContext(),null, null); digTime.setIsColorFilter(false); digTime.setWidth(width); digTime.setHeigth(height); digTime.setBounds(bounds.width(), bounds.height()); digTime.setColor(Color.WHITE); digTime.setMainAlpha(15); digTime.setAmbientAlpha(25); digTime.setFontSize(170);
            digMin = new DigitalTime(WatchFaceService.this.getApplicationContext(),null, null); digMin.setIsColorFilter(false); digMin.setWidth(width); digMin.setHeigth(height); digMin.setBounds(bounds.width(), bounds.height()); digMin.setColor(Color.WHITE); digMin.setMainAlpha(15); digMin.setAmbientAlpha(25); digMin.setyOffset(95); digMin.setFontSize(60);

            tempObj = new DigitalTime(WatchFaceService.this.getApplicationContext(), null, null); tempObj.setIsColorFilter(false); tempObj.setWidth(width); tempObj.setHeigth(height); tempObj.setFontSize(40); tempObj.setBounds(bounds.width(), bounds.height()); tempObj.setColor(Color.WHITE); tempObj.setMainAlpha(45); tempObj.setAmbientAlpha(55); tempObj.setxOffset(111); tempObj.setyOffset(20); tempObj.setUnitUsed(true); tempObj.setAlternativeUnit(true);
            calObj = new DigitalTime(WatchFaceService.this.getApplicationContext(), null, null); calObj.setIsColorFilter(false); calObj.setWidth(width); calObj.setHeigth(height); calObj.setFontSize(40); calObj.setBounds(bounds.width(), bounds.height()); calObj.setColor(Color.WHITE); calObj.setMainAlpha(45); calObj.setAmbientAlpha(55); calObj.setxOffset(-111); calObj.setyOffset(20);

            // The counter object receives only its size here. Colours, modes and texts arrive
            // later from updateUiForConfigDataMap.
            mCounterObject = new CounterObject(WatchFaceService.this.getApplicationContext()); mCounterObject.setWidth(width); mCounterObject.setHeigth(height); mCounterObject.setBounds(bounds.width(), bounds.height());
            changeAlphaOfElements();
        }

        private void changeAlphaOfElements() {
            // Builds the alpha tables if needed, so calls that come before onCreate's
            // initialisation still find them.
            if (WatchFaceUtil.mAlphaMain == null) WatchFaceUtil.initAlphaMap();
            // Image elements read the image alpha tables for the current level, "standard" by
            // default.
            mWeatherIcon.setMainAlpha(WatchFaceUtil.mAlphaImgMain.get(alphaLevel));
            mWeatherIcon.setAmbientAlpha(WatchFaceUtil.mAlphaImgAmb.get(alphaLevel));
            mImageCal.setMainAlpha(WatchFaceUtil.mAlphaImgMain.get(alphaLevel));
            mImageCal.setAmbientAlpha(WatchFaceUtil.mAlphaImgAmb.get(alphaLevel));

            digTime.setMainAlpha(WatchFaceUtil.mAlphaMain.get(alphaLevel));
            digTime.setAmbientAlpha(WatchFaceUtil.mAlphaAmb.get(alphaLevel));
            digMin.setMainAlpha(WatchFaceUtil.mAlphaMain.get(alphaLevel));
            digMin.setAmbientAlpha(WatchFaceUtil.mAlphaAmb.get(alphaLevel));
            tempObj.setMainAlpha(WatchFaceUtil.mAlphaMain.get(alphaLevel));
            tempObj.setAmbientAlpha(WatchFaceUtil.mAlphaAmb.get(alphaLevel));
            calObj.setMainAlpha(WatchFaceUtil.mAlphaMain.get(alphaLevel));
            calObj.setAmbientAlpha(WatchFaceUtil.mAlphaAmb.get(alphaLevel));
        }

        private void drawArcs(Canvas canvas) {
            // Each battery level becomes a fraction of 1 that scales a 20-degree arc. At 50%, each
            // arc spans 10 degrees.
            float lBatLevel = phoneBattery/100f;
            if (leftArc.equalsIgnoreCase("watch battery")) lBatLevel = watchBattery/100f;
            float rBatLevel = watchBattery/100f;
            if (rightArc.equalsIgnoreCase("phone battery")) rBatLevel = phoneBattery/100f;

            Paint myPaint = new Paint(); myPaint.setColor(mColor); myPaint.setAlpha(isInAmbientMode() ? 200 : 255);
            myPaint.setStrokeWidth(4 * modY); myPaint.setStyle(Paint.Style.STROKE); myPaint.setAntiAlias(true); Path pathRT = new Path(); Path pathRB = new Path(); RectF rectRT = new RectF(); RectF rectRB = new RectF();
            // The four arcs start 4 degrees from the horizontal on each side and grow away from
            // it. The right pair opens up and down from 0 degrees and the left pair from 180
            // degrees.
            rectRT.set(12 * modX, 12 * modY, 308 * modX, 308 * modY); pathRT.addArc(rectRT, -4f, -20f * rBatLevel);  canvas.drawPath(pathRT, myPaint);
            rectRB.set(12 * modX, 12 * modY, 308 * modX, 308 * modY); pathRB.addArc(rectRB, 4f, (rBatLevel * 20f));  canvas.drawPath(pathRB, myPaint);
            Path pathLT = new Path(); Path pathLB = new Path(); RectF rectLT = new RectF(); RectF rectLB = new RectF();
            rectLT.set(12 * modX, 12 * modY, 308 * modX, 308 * modY); pathLT.addArc(rectLT, 180f + 4f, 20f * lBatLevel);  canvas.drawPath(pathLT, myPaint);
            rectLB.set(12 * modX, 12 * modY, 308 * modX, 308 * modY); pathLB.addArc(rectLB, 180f - 4f, -20f * lBatLevel);  canvas.drawPath(pathLB, myPaint);
        }

        private void sendPingToCompanion() {
            Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                 @Override
                 public void onResult(NodeApi.GetConnectedNodesResult result) {
                    // The ping DataMap holds two flags. KEY_PING is always true, and KEY_WEATHER
                    // asks the phone for weather.
                    List<Node> nodes = result.getNodes(); DataMap config = new DataMap();
                    config.putBoolean(KEY_PING, true);
                    // Weather counts as current when the last weather hour is within 7 hours of
                    // now. With a check at hour 3, hours up to 10 count as current and hour 11
                    // does not.
                    boolean currentWeather = !(mTime.hour - weatherCheckHour > 7 || mTime.hour - weatherCheckHour < -7);
                    config.putBoolean(KEY_WEATHER, firstTimeConnectedWeather || !currentWeather);
                    byte[] rawData = config.toByteArray();
                    // The message is sent to every connected node on the same path used for the
                    // config DataItem.
                    for (Node node : nodes) { Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/counter_face_config/watch_cnd", rawData); }
                }
            });
        }

        private void sendPingUnregisterToCompanion() {
            Intent intent = new Intent(WatchFaceService.this.getApplicationContext(),SendUnregisterService.class);
            // Unregistering is delegated to a separate service, so it can finish after this engine
            // is destroyed.
            WatchFaceService.this.getApplicationContext().startService(intent);
        }

        /**
         * Runs on the main thread after a calendar load. It pushes the chosen event title and
         * formatted time to the counter object and uses the event start as the countdown plan.
         */
        private void onMeetingsLoaded() {
            invalidate();
            lastCalendarUpdate = System.currentTimeMillis();
            mCounterObject.setEvtl(mEvtl);
            // The event title is also stored in preferences under "eventTitle". It is cleared
            // there when events are turned off.
            WatchFaceUtil.saveValueToPrefs("eventTitle", mEvtl, WatchFaceService.this.getApplicationContext());
            mCounterObject.setEvtlTime(convertDate("" + mEvtlTime));

            Calendar calPlan = Calendar.getInstance();
            // With no event, mEvtlTime is 0 and the plan is set to the epoch. The mEvtlTime > 0
            // test below then keeps any alarm from being scheduled.
            calPlan.setTimeInMillis((mEvtlTime));
            mCounterObject.setPlan(calPlan);
            Log.d(TAG, "Setting alarm for: " + mEvtl + " at " + mEvtlTime);

            Calendar now = Calendar.getInstance();
            long nowMillis = now.getTimeInMillis();

            long prevcalMillis = mPrevCal!=null?mPrevCal.getTimeInMillis() : 0;
            // An alarm needs vibration on, a real event time in the future, and a time different
            // from the last scheduled one, so repeated loads of the same event schedule once.
            if (isVibrateCounter && mEvtlTime > 0 && mCounterObject.getPlan() != null && nowMillis < (calPlan.getTimeInMillis()) && (calPlan.getTimeInMillis() != prevcalMillis)) {
                Log.d(TAG, "ccm = " + nowMillis + " c = " + calPlan.getTimeInMillis());
                Log.d(TAG, "Prev cal = " + (mPrevCal != null ? mPrevCal.getTimeInMillis() : 0) + " Current Cal = " + calPlan.getTimeInMillis());
                Log.d(TAG, "Setting alarm for: " + calPlan.getTimeInMillis());
                AlarmsHelper.startCounterAlarm(WatchFaceService.this.getApplicationContext(), calPlan, mEvtl);
                mPrevCal = calPlan;
            } else {
                // With vibration off, every load cancels the alarm and forgets its target, so
                // turning vibration on again schedules it anew. Otherwise the event is past, missing
                // or already scheduled, and nothing changes.
                if (!isVibrateCounter) {
                    Log.d(TAG, "STOP for vibration Alarms");
                    AlarmsHelper.stopCounterAlarm(WatchFaceService.this.getApplicationContext());
                    mPrevCal = null;
                } else Log.d(TAG, "No counters, no alarms or old alarm");
            }
        }

        private void cancelLoadMeetingTask() {
            // cancel(true) may interrupt the running query. The task's onCancelled then releases
            // its own wakelock.
            if (mLoadMeetingsTask != null) mLoadMeetingsTask.cancel(true);
        }

        private String convertDate(String dateInMillis) {
            // Null and "0" both mean no time and give an empty string. Any value that does not
            // parse also ends as an empty string.
            if ("0".equals(dateInMillis) || dateInMillis == null) return "";
            // The time follows the device's 24-hour setting. 14:05 becomes "14:05" in 24-hour mode
            // and "2:05PM" otherwise.
            String dateFormat = android.text.format.DateFormat.is24HourFormat(WatchFaceService.this.getApplicationContext()) ? "HH:mm" : "h:mma";
            SimpleDateFormat format = new SimpleDateFormat(dateFormat); String dateString = "";
            try { long dateLong = Long.parseLong(dateInMillis); Calendar calendar = Calendar.getInstance(); calendar.setTimeInMillis((dateLong)); dateString = format.format(calendar.getTime()); } catch (Exception e) { } return dateString;
        }

        private long convertToLong(String millis) {
            // Null or non-numeric input gives 0. A start time that cannot be read then counts as
            // before now and is filtered out as past.
            long result = 0;
            try {
                result = Long.parseLong(millis);
            } catch (Exception e) {
            }
            return result;
        }

        private boolean mCalendarPermissionApproved;
        private AsyncTask<Void, Void, Integer> mLoadMeetingsTask;
        final Handler mLoadMeetingsHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_MEETINGS:
                        // A load runs only when more than TASKS_LOAD_DELAY has passed since the
                        // last one, or when the minute differs from the last drawn one. The
                        // timestamp is updated even when events are off, so the throttle still
                        // applies.
                        if (System.currentTimeMillis() - lastCalendarUpdate > TASKS_LOAD_DELAY || prevMinute != mTime.minute) {
                            // Any load still running is cancelled first, so only one task at a
                            // time writes mEvtl and mEvtlTime.
                            cancelLoadMeetingTask();
                            lastCalendarUpdate = System.currentTimeMillis();
                            if (isUseEvents && mCalendarPermissionApproved) {
                                mLoadMeetingsTask = new LoadMeetingsTask();
                                mLoadMeetingsTask.execute();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits this receiver to the calendar authority. The exact
                // CONTENT_URI match keeps other URIs under that authority from triggering loads.
                if (Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction()) && WearableCalendarContract.CONTENT_URI.equals(intent.getData())) {
                    mLoadMeetingsHandler.sendEmptyMessage(MSG_LOAD_MEETINGS);
                }
            }
        };

        /**
         * Queries calendar instances off the main thread and chooses one event title and start
         * time into mEvtl and mEvtlTime, which onMeetingsLoaded then applies on the main thread.
         */
        private class LoadMeetingsTask extends AsyncTask<Void, Void, Integer> {
            private PowerManager.WakeLock mWakeLock;
            @Override
            protected Integer doInBackground(Void... voids) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.veldefen.minimalface.CALENDARCHECK");
                // The partial wakelock keeps the CPU awake for the query. It is released in
                // onPostExecute or onCancelled.
                mWakeLock.acquire();
                Log.d(TAG, "LoadMeetingsTask");
                int count = 0;
                long currentTimeMillis = System.currentTimeMillis();
                Uri.Builder builder = WearableCalendarContract.Instances.CONTENT_URI.buildUpon();
                // Instance URIs carry the range start and end as two appended path segments. The
                // first is now and the second is queryEndMillis.
                ContentUris.appendId(builder, currentTimeMillis);
                // The query always covers one day; events past endTimeMillis are filtered out below.
                long queryEndMillis = currentTimeMillis + (DateUtils.DAY_IN_MILLIS);
                long endTimeMillis = queryEndMillis;
                // In current-day mode only events starting by 23:59:59.999 today are accepted. The
                // query window itself still covers the next 24 hours.
                if (isShowOnlyCurrentDay) { Calendar c = Calendar.getInstance(); c.set(Calendar.HOUR_OF_DAY, 23); c.set(Calendar.MINUTE, 59);  c.set(Calendar.SECOND, 59); c.set(Calendar.MILLISECOND, 999); endTimeMillis = c.getTimeInMillis(); }
                ContentUris.appendId(builder, queryEndMillis);
                // Columns are read by index: 0 title, 1 begin, 2 end, 3 all-day flag, 4 location
                // and 5 attendee status. Only 0, 1 and 3 are used below.
                final Cursor cursor = getContentResolver().query(builder.build(), new String[]{CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.SELF_ATTENDEE_STATUS}, null, null, null);
                if (cursor != null) count = cursor.getCount();
                if (count > 0) {

                    // A single row is used only if its start lies between now and endTimeMillis. A
                    // timed row ("0" in the all-day column) is always accepted, and an all-day row
                    // only when all-day events are shown.
                    if (count == 1) {
                        cursor.moveToFirst();
                        String title = cursor.getString(0);
                        String tempStartime = cursor.getString(1);
                        if (convertToLong(tempStartime) < currentTimeMillis || convertToLong(tempStartime) > endTimeMillis) {
                            mEvtlTime = 0;
                            mEvtl = "";
                        } else if (tempStartime != null) {
                            tempStartime = convertDate(tempStartime);
                            if ("0".equals(cursor.getString(3))) {
                                mEvtl = title;
                                mEvtlTime = convertToLong(cursor.getString(1));
                            } else if (isShowAllDayEvents) {
                                mEvtl = cursor.getString(0);
                                mEvtlTime = convertToLong(cursor.getString(1));
                            } else {
                                mEvtlTime = 0;
                                mEvtl = "";
                            }
                        } else {
                            mEvtlTime = 0;
                            mEvtl = "";
                        }
                    } else {
                        // With several rows, the first row seeds the choice. A timed row is kept
                        // only if its start is inside the window. An all-day row sets only the
                        // title, and only when all-day events are shown.
                        cursor.moveToFirst();
                        String realEventTime = cursor.getString(1);
                        String allDayEvent = "";
                        String timeEvent = "";
                        if ("0".equals(cursor.getString(3))) {
                            if (convertToLong(realEventTime) < currentTimeMillis || convertToLong(realEventTime) > endTimeMillis) {
                                realEventTime = "";
                            } else {
                                timeEvent = cursor.getString(0);
                            }
                        } else {
                            if (isShowAllDayEvents) allDayEvent = cursor.getString(0);
                            realEventTime = "";
                        }

                        // Pick the earliest timed event (ties broken by title) and the first all-day title.
                        while (cursor.moveToNext()) {
                            if ("0".equals(cursor.getString(3))) {
                                String startime = cursor.getString(1);
                                if ((convertToLong(startime) < currentTimeMillis || convertToLong(startime) > endTimeMillis)) continue;
                                // Start times are compared as decimal strings. For equal-length
                                // strings this matches numeric order: "1500" sorts before "2000",
                                // so the earlier timed event replaces the current one.
                                if (realEventTime.compareTo(startime) > 0 || "".equals(realEventTime)) { timeEvent = cursor.getString(0); realEventTime = startime; }
                                else if (realEventTime.compareTo(startime) == 0 && timeEvent.compareTo(cursor.getString(0)) > 0 ) {timeEvent = cursor.getString(0); realEventTime = startime; }
                            } else if (isShowAllDayEvents) {
                                String startime = cursor.getString(1);
                                // An all-day row replaces the current one only when none has been
                                // chosen yet, or when its title sorts earlier and its start is
                                // within endTimeMillis. It leaves realEventTime alone.
                                if ((allDayEvent.compareTo(cursor.getString(0)) <= 0 || convertToLong(startime) > endTimeMillis) && !"".equals(allDayEvent)) continue;
                                else { allDayEvent = cursor.getString(0); }
                            }
                        }
                        // A chosen timed start wins, and the timed event's title is shown with it.
                        if (!"".equals(realEventTime)) {
                            mEvtlTime = convertToLong(realEventTime);
                            mEvtl = timeEvent;
                        } else {
                            if (isShowAllDayEvents && !"".equals(allDayEvent)) {
                                // Reached only when realEventTime is empty, so convertToLong gives
                                // 0. The all-day title is shown with no time and no alarm.
                                mEvtlTime = convertToLong(realEventTime);
                                mEvtl = allDayEvent;
                            } else {
                                mEvtlTime = 0;
                                mEvtl = "";
                            }
                        }
                    }
                } else { mEvtlTime = 0; mEvtl = "";}
                // The cursor is closed on every path that reaches here, including the case of zero
                // rows.
                if (cursor != null) cursor.close();
                return count;
            }
            @Override
            protected void onPostExecute(Integer count) {
                // Runs on the main thread, so onMeetingsLoaded may redraw and update the counter
                // object directly.
                onMeetingsLoaded();
                releaseWakeLock();
            }
            @Override
            protected void onCancelled() {
                releaseWakeLock();
            }
            private void releaseWakeLock() {
                // Releases only a held lock and ignores any error, since both onPostExecute and
                // onCancelled can call it.
                if (mWakeLock != null) try { if (mWakeLock.isHeld()) mWakeLock.release(); } catch (Exception e) {}
            }
        }

    }
}
