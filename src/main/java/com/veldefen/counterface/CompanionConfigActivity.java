/*
 * Configuration screen for a watch face with a countdown target. It reads the face's stored
 * settings from the paired watch, shows them in checkboxes, spinners, color buttons, text fields
 * and a seek bar, and sends each change back as a serialized DataMap message. On create it binds
 * the views and builds the color palette. It takes a peer id from the launching intent, or picks a
 * connected node on a background task. Once the GoogleApiClient connects, onConnected fetches the
 * data item at PATH_WITH_FEATURE for that peer and hands its map to setUpAllPickers, which fills
 * every widget and only at its end sets isSyncAllowed. Each send helper checks that flag and
 * routes its bytes through sendMessageToAllNodes to every connected node, so the listener calls
 * fired while the widgets are filled send nothing.
 */
package com.veldefen.counterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * The activity is itself the listener for the inline color picker, the API client callbacks, the
 * date and time pickers and the data item request. That is why `this` is passed to each of them in
 * onCreate, onChangeDate, onChangeTime and onConnected.
 */
public class CompanionConfigActivity extends FragmentActivity implements ColorPicker.OnColorChangedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, ResultCallback<DataApi.DataItemResult> {
    private static final String TAG = "CountWatchFaceConfig";
    /**
     * Used twice: as the path of the config data item fetched in onConnected, with the wear scheme
     * and the peer id as authority, and as the message path for every send in
     * StartWearableActivityTask.
     */
    private static final String PATH_WITH_FEATURE = "/counter_face_config/watch_cnd";
    /**
     * These keys are used when values are put into outgoing DataMaps, and the same strings are
     * read back from the stored config in setUpAllPickers. Renaming one here changes both what is
     * sent and what is loaded.
     */
    private static final String KEY_COLOR = "LEAD_COLOR";
    private static final String KEY_DIMMODE = "DIM_MODE";
    private static final String KEY_CARD = "CARD_FORM";
    private static final String KEY_OKG_POS = "OKG_POS";
    private static final String KEY_TEXT_COLOR = "TEXT_COLOR";
    private static final String KEY_ALPHA_TEXT = "ALPHA_TEXT";
    private static final String KEY_COLOR_TEXTS = "LEAD_COLOR_T";
    private static final String KEY_COLOR_MARKS = "LEAD_COLOR_M";
    private static final String KEY_COLOR_TIMEN = "LEAD_COLOR_TN";
    private static final String KEY_LEFT_ARC = "LEFT_ARC";
    private static final String KEY_RIGHT_ARC = "RIGHT_ARC";
    private static final String KEY_SWEEPING = "SWEEPING_SECS";
    private static final String KEY_TRANSLUCENT = "TRANSLUCENT_CARDS";
    private static final String KEY_COLOR_WEATHER = "LEAD_COLOR_W";
    private static final String KEY_COLOR_SECS = "LEAD_COLOR_SC";
    private static final String KEY_COLOR_ALL = "LEAD_COLOR_ALL";
    private static final String KEY_HIDEAMPM = "HIDE_AMPM";
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Key in the counter_settings preferences that holds the weather status text. It is read into
     * weatherInfo in onCreate and again each time refreshWeatherInfo receives its broadcast.
     */
    public static final String WEATHER_WHEN = "counter_weather_when";
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Built in onCreate when the intent carries a peer id, otherwise in ConnectToTheApi off the
     * main thread. While it is null, onStart skips connecting and the helpers that test it return
     * early.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Inline picker. Its changes land in mColor through onColorChanged, and the spinner listener
     * and repaintButtons also move it to a new color.
     */
    @BindView(R.id.mainColorPicker)
    ColorPicker mainColorPicker;

    /**
     * Eighteen palette buttons. init puts them into colorButtons in the order 01 to 06, then 01a
     * to 06a, then 01b to 06b, and that order is what gives the indices passed to repaintButtons.
     */
    @BindView(R.id.color01)
    ImageButton btnColor01;
    @BindView(R.id.color01a)
    ImageButton btnColor01a;
    @BindView(R.id.color01b)
    ImageButton btnColor01b;
    @BindView(R.id.color02)
    ImageButton btnColor02;
    @BindView(R.id.color02a)
    ImageButton btnColor02a;
    @BindView(R.id.color02b)
    ImageButton btnColor02b;
    @BindView(R.id.color03)
    ImageButton btnColor03;
    @BindView(R.id.color03a)
    ImageButton btnColor03a;
    @BindView(R.id.color03b)
    ImageButton btnColor03b;
    @BindView(R.id.color04)
    ImageButton btnColor04;
    @BindView(R.id.color04a)
    ImageButton btnColor04a;
    @BindView(R.id.color04b)
    ImageButton btnColor04b;
    @BindView(R.id.color05)
    ImageButton btnColor05;
    @BindView(R.id.color05a)
    ImageButton btnColor05a;
    @BindView(R.id.color05b)
    ImageButton btnColor05b;
    @BindView(R.id.color06)
    ImageButton btnColor06;
    @BindView(R.id.color06a)
    ImageButton btnColor06a;
    @BindView(R.id.color06b)
    ImageButton btnColor06b;

    /**
     * Seven round buttons that show the current color of each color slot. Each one opens
     * showColorPicker for slot 1 to 7.
     */
    @BindView(R.id.btnColorPicker01)
    Button btnColorPicker01;
    @BindView(R.id.btnColorPicker02)
    Button btnColorPicker02;
    @BindView(R.id.btnColorPicker03)
    Button btnColorPicker03;
    @BindView(R.id.btnColorPicker04)
    Button btnColorPicker04;
    @BindView(R.id.btnColorPicker05)
    Button btnColorPicker05;
    @BindView(R.id.btnColorPicker06)
    Button btnColorPicker06;
    @BindView(R.id.btnColorPicker07)
    Button btnColorPicker07;
    /**
     * Shown or hidden by the premium state in onCreate and updateUi.
     */
    @BindView(R.id.btnPremium)
    Button btnPremium;
    @BindView(R.id.btnText)
    Button btnText;

    /**
     * txDateTime shows the formatted countdown target and txDateTimeText the custom text; both are
     * written by updateDateText.
     */
    @BindView(R.id.txDateTime)
    TextView txDateTime;
    @BindView(R.id.txDateTimeText)
    TextView txDateTimeText;

    /**
     * Four text lines. syncTexts sends them together and setUpAllPickers fills them from the
     * config.
     */
    @BindView(R.id.edUp1)
    EditText edUp1;
    @BindView(R.id.edUp2)
    EditText edUp2;
    @BindView(R.id.edBt1)
    EditText edBt1;
    @BindView(R.id.edBt2)
    EditText edBt2;

    @BindView(R.id.swDimCards)
    CheckBox swDimCards;
    @BindView(R.id.swGlowCenter)
    CheckBox swGlowCenter;
    @BindView(R.id.swVibrateCount)
    CheckBox swVibrateCount;
    @BindView(R.id.swLeadZero)
    CheckBox swLeadZero;
    @BindView(R.id.sw12h)
    CheckBox sw12h;
    @BindView(R.id.swAltHands)
    CheckBox swAltHands;
    @BindView(R.id.swAltHandsSeconds)
    CheckBox swAltHandsSeconds;
    @BindView(R.id.swIcon)
    CheckBox swIcon;
    @BindView(R.id.swMarks)
    CheckBox swMarks;
    @BindView(R.id.swMarksDim)
    CheckBox swMarksDim;
    @BindView(R.id.swNumbers)
    CheckBox swNumbers;
    @BindView(R.id.swNumbersDim)
    CheckBox swNumbersDim;
    @BindView(R.id.swNumber6)
    CheckBox swNumber6;
    @BindView(R.id.swNumber6simple)
    CheckBox swNumber6simple;
    @BindView(R.id.swTemp)
    CheckBox swTemp;
    @BindView(R.id.swCels)
    CheckBox swCels;
    @BindView(R.id.swWeather)
    CheckBox swWeather;
    @BindView(R.id.swTranslucent)
    CheckBox swTranslucent;
    @BindView(R.id.swHideAmPm)
    CheckBox swHideAmPm;
    @BindView(R.id.swBGDim)
    CheckBox swBGDim;
    @BindView(R.id.swRingGlow)
    CheckBox swRingGlow;
    @BindView(R.id.swRingGlowDim)
    CheckBox swRingGlowDim;
    @BindView(R.id.weatherInfo)
    TextView weatherInfo;
    @BindView(R.id.rbBatUp)
    RadioButton rbBatUp;
    @BindView(R.id.rbBatDown)
    RadioButton rbBatDown;
    @BindView(R.id.rbBatArc)
    RadioButton rbBatArc;
    @BindView(R.id.rbBatLine)
    RadioButton rbBatLine;
    @BindView(R.id.swInterative)
    CheckBox swInterative;
    @BindView(R.id.swSecWea)
    CheckBox swSecWea;
    @BindView(R.id.swBattery)
    CheckBox swBattery;
    @BindView(R.id.rgPlace)
    RadioGroup rgPlace;
    @BindView(R.id.rgShape)
    RadioGroup rgShape;
    @BindView(R.id.swSweep)
    CheckBox swSweep;
    @BindView(R.id.swTail)
    CheckBox swTail;
    @BindView(R.id.swTime)
    CheckBox swTime;
    @BindView(R.id.swHideAllDayEvents)
    Button swShowAllDayEvents;
    @BindView(R.id.swShowCurrentDay)
    Button swShowCurrentDay;
    @BindView(R.id.svEVTL)
    SeekBar svEVTL;
    @BindView(R.id.svEVTLTx)
    TextView svEVTLTx;
    @BindView(R.id.swUseAgenda)
    Button swUseAgenda;
    @BindView(R.id.imgSmile)
    ImageView imgSmile;

    @BindView(R.id.weatherSection)
    LinearLayout weatherSection;
    @BindView(R.id.countdownSection)
    LinearLayout countdownSection;
    @BindView(R.id.colorsSection)
    LinearLayout colorsSection;
    @BindView(R.id.moreSection)
    LinearLayout moreSection;
    @BindView(R.id.settingsSection)
    LinearLayout settingsSection;
    /**
     * When true, updateDateText leaves txDateTime as it is. The text prompt in init sets it;
     * picking a date or time clears it.
     */
    private boolean isMyOwnText;
    private String myOwnText;
    /**
     * False until setUpAllPickers finishes. The send helpers and several side effects (info
     * dialogs, weather scheduling, palette sync, the SEC_WEA preference) check it, so changes made
     * to widgets while the stored config is loading stay local.
     */
    private boolean isSyncAllowed;
    static final int RC_REQUEST = 10007;
    static final String SKU_PREMIUM = "com.veldefen.counterface.premium_agenda";
    /**
     * Set from checkPremium in onCreate. It controls whether the agenda option can be used, in
     * updateUi and setUpAllPickers.
     */
    private boolean isPremium;

    /**
     * Battery indicator position, UP or DOWN, and shape, ARC or LINE. The radio buttons set them,
     * and sendBatteryConfig sends them with mBatONOFF.
     */
    private String mBatPos;
    private String mBatShape;
    private boolean mBatONOFF;

    /**
     * Each flag tracks whether one collapsible section is open. Its toggle method flips the flag
     * and the section's visibility together; the flags start false, so the first toggle shows the
     * section.
     */
    private boolean isColVis, isWeaVis, isSettVis, isCntVis;

    /**
     * Hour as displayed, converted in updateDateText from mHour by the device's 12-hour or 24-hour
     * setting.
     */
    private int mHourDisplay;
    /**
     * mYear to mMinute hold the countdown target in Calendar terms, so mMonth is zero-based.
     * mColor is slot 1, the main color.
     */
    private int mColor, mBGColor, mYear, mMonth, mDay, mHour, mMinute;

    private boolean isBattery, isSecWea;

    private View.OnClickListener openDialogListener;

    /**
     * Turning agenda mode on enables its two sub-options, disables the manual date and time
     * buttons and shows the event seek bar with its label; turning it off does the reverse. The
     * state is sent under socde.
     */
    @OnCheckedChanged(R.id.swUseAgenda)
    void onswUseAgenda(boolean bool) {
        isUseAgenda = bool;
        sendConfigUpdateMessage("socde", isUseAgenda);
        findViewById(R.id.swHideAllDayEvents).setEnabled(isUseAgenda);
        findViewById(R.id.swShowCurrentDay).setEnabled(isUseAgenda);
        findViewById(R.id.btnDate).setEnabled(!isUseAgenda);
        findViewById(R.id.btnTime).setEnabled(!isUseAgenda);
        findViewById(R.id.svEVTLSeekbarTx).setVisibility(isUseAgenda ? View.VISIBLE : View.GONE);
        findViewById(R.id.svEVTLSeekbar).setVisibility(isUseAgenda ? View.VISIBLE : View.GONE);
    }

    /**
     * Stored under socd. The checkbox is enabled only while agenda mode is on, which onswUseAgenda
     * and setUpAllPickers enforce.
     */
    @OnCheckedChanged(R.id.swShowCurrentDay)
    void onswCurrentDay(boolean bool) {
        isShowCurrentDay = bool;
        sendConfigUpdateMessage("socd", isShowCurrentDay);
    }

    /**
     * Stored under hadev. The field and key follow the hiding meaning even though the view field
     * is named for showing.
     */
    @OnCheckedChanged(R.id.swHideAllDayEvents)
    void onswShowAllDayEvents(boolean bool) {
        isHideAllDayEvents = bool;
        sendConfigUpdateMessage("hadev", isHideAllDayEvents);
    }

    boolean isRingGlowDim, isRingGlow, isNumbers, isNumbersDim, isNumber6, isNumber6simple, isMarks, isMarksDim;

    boolean isBGDim;

    /**
     * Colors of slots 2 to 7: mColorTexts 2, mColorMarks 3, mColorMarksNumbers 4, mColorWeather 5,
     * mColorSeconds 6, mColorAll 7. setUpAllPickers falls back to mColor for each of them.
     */
    int mColorWeather, mColorSeconds, mColorTexts, mColorMarks, mColorMarksNumbers, mColorAll;

    /**
     * The seven handlers each open the dialog for one slot with that slot's current color.
     * syncMyColors uses the same numbering, 1 to 7, when the dialog's OK is pressed.
     */
    @OnClick(R.id.btnColorPicker01)
    void onChangeColor01() {
        showColorPicker(1, mColor);
    }

    @OnClick(R.id.btnColorPicker02)
    void onChangeColor02() {
        showColorPicker(2, mColorTexts);
    }

    @OnClick(R.id.btnColorPicker03)
    void onChangeColor03() {
        showColorPicker(3, mColorMarks);
    }

    @OnClick(R.id.btnColorPicker04)
    void onChangeColor04() {
        showColorPicker(4, mColorMarksNumbers);
    }

    @OnClick(R.id.btnColorPicker05)
    void onChangeColor05() {
        showColorPicker(5, mColorWeather);
    }

    @OnClick(R.id.btnColorPicker06)
    void onChangeColor06() {
        showColorPicker(6, mColorSeconds);
    }

    @OnClick(R.id.btnColorPicker07)
    void onChangeColor07() {
        showColorPicker(7, mColorAll);
    }

    boolean isDimCardsHidden, isGlowCenter, isVibrateCount, isLeadZero, is12h, isAltHands, isAltHandsSeconds, isWeatherIcon, isHiddenAmPm;

    boolean isSweep, isTranslucent;

    /**
     * isWeatherExpanded is true for 450 ms after each toggle of the weather section. While it is
     * set, the weather switch, provider and interval listeners skip starting, stopping or
     * restarting weather work.
     */
    private boolean isWeatherCels, isWeather, isWeatherExpanded, isWeatherTemp;

    boolean isInterative, isUseAgenda, isShowCurrentDay, isHideAllDayEvents;
    /**
     * Event count as shown to the user, 1 to 60. The seek bar's own progress is always one lower.
     */
    int svEVTLVal;

    /**
     * Registered in onResume for the action cnt2_weather_sent. It does not read the intent: it
     * reloads the status text from preferences, so the sender must save WEATHER_WHEN before
     * broadcasting for the new text to appear.
     */
    private final BroadcastReceiver refreshWeatherInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
            String str = settings.getString(WEATHER_WHEN, "");
            weatherInfo.setText(str);
            // Any exception from the toast is dropped; the text view has already been updated.
            try {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is active only while the screen is in the foreground; onPause removes it.
        IntentFilter intentFilter = new IntentFilter("cnt2_weather_sent");
        registerReceiver(refreshWeatherInfo, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That exception, like any other here, is ignored.
        try {
            unregisterReceiver(refreshWeatherInfo);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set when the options menu is created; it holds the share intent from getDefaultIntent.
     */
    private ShareActionProvider mShareActionProvider;

    /**
     * If the share item has no ShareActionProvider, the cast or the call throws. Only a log entry
     * is written, and the menu is still shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.countdown, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        try {
            mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
            mShareActionProvider.setShareIntent(getDefaultIntent("text/plain"));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return true;
    }

    /**
     * Builds an ACTION_SEND intent of the given MIME type. Its text invites the reader to this
     * app's store page, whose address is built from getPackageName().
     */
    public Intent getDefaultIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String text = "Check out this Watch Face, it looks interesting: " + link;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Opens a dialog with its own picker, saturation bar, value bar and hex field for slot q,
     * starting from color c. Only OK applies the result, through syncMyColors; Cancel or dismissal
     * leaves every field as it was.
     */
    private void showColorPicker(final int q, int c) {
        LayoutInflater factory = LayoutInflater.from(getApplicationContext());
        final View textEntryView = factory.inflate(R.layout.color_picker, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(textEntryView);

        final ColorPicker picker = (ColorPicker) textEntryView.findViewById(R.id.mainColorPickerDialog);
        SaturationBar saturationBar = (SaturationBar) textEntryView.findViewById(R.id.saturationbarDialog);
        final ValueBar valueBar = (ValueBar) textEntryView.findViewById(R.id.valuebarDialog);

        final EditText txt = (EditText) textEntryView.findViewById(R.id.editHex);

        ImageButton btnSetHex = (ImageButton) textEntryView.findViewById(R.id.btnOk);
        btnSetHex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Text that Color.parseColor rejects, such as #12, throws. The exception is
                    // dropped and the picker keeps its current color.
                    picker.setColor(Color.parseColor(txt.getText().toString()));
                } catch (Exception ex) {
                }
            }
        });

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Writes the color as six hex digits with the alpha masked off, so the field
                // always parses back. Example: 0xFF00F0FF becomes #00F0FF.
                txt.setText(String.format("#%06X", (0xFFFFFF & color)));
            }
        });

        // With the old center color shown, the starting color c stays visible next to the new
        // choice.
        picker.setShowOldCenterColor(true);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        picker.setColor(c);
        picker.setOldCenterColor(c);

        // set dialog message
        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                syncMyColors(q, picker.getColor());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_rate forces the rating prompt at once by zeroing both thresholds and forcing it
        // to show. action_credits opens Credits. Both still fall through to the superclass call.
        if (id == R.id.action_rate) {
            new AppRate(this)
                    .setMinDaysUntilPrompt(0)
                    .setMinLaunchesUntilPrompt(0)
                    .setIsForceShow(true)
                    .init();
        } else if (id == R.id.action_credits) {
            Intent intent = new Intent(this, Credits.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the countdown fields from a fixed year, day and time given in GMT-5, converted to the
     * device zone. It subtracts the offset from Tools.getTimeZoneOffset from that moment and reads
     * month, day, hour and minute back from the result. mYear keeps the fixed year, nothing is
     * sent, and the toast only reports the converted moment.
     */
    private void setSuperBowl() {
        int mStatusChangeYear = 2015;
        int mStatusChangeDay = 1;

        int mStatusChangeHour = 18;
        int mStatusChangeMinute = 30;

        mHour = mStatusChangeHour;
        mMinute = mStatusChangeMinute;
        mYear = mStatusChangeYear;
        mDay = mStatusChangeDay;
        mMonth = 1;

        Calendar cBase = Calendar.getInstance();
        Calendar cSet = Calendar.getInstance();
        // The offset is taken for the current instant, because cBase still holds the present time
        // when it is read here.
        long diff = Tools.getTimeZoneOffset(cBase.getTimeInMillis(),
                TimeZone.getDefault(), TimeZone.getTimeZone("GMT-5"));

        cBase.set(Calendar.YEAR, mYear);
        cBase.set(Calendar.MONTH, mMonth);
        cBase.set(Calendar.DAY_OF_MONTH, mDay);
        cBase.set(Calendar.HOUR_OF_DAY, mHour);
        cBase.set(Calendar.MINUTE, mMinute);
        cBase.set(Calendar.SECOND, 0);

        // cSet is the fixed moment shifted by the offset. Only its fields are used after this.
        cSet.setTimeInMillis(cBase.getTimeInMillis() - diff);

        mMonth = cSet.get(Calendar.MONTH);
        mDay = cSet.get(Calendar.DAY_OF_MONTH);
        mHour = cSet.get(Calendar.HOUR_OF_DAY);
        mMinute = cSet.get(Calendar.MINUTE);

        Toast.makeText(this, "Countdown set to: " + (new SimpleDateFormat("MMM dd yyyy - HH:mm:ss").format(cSet.getTime())), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the radial time picker at the current hour and minute. The result arrives in
     * onTimeSet.
     */
    @OnClick(R.id.btnTime)
    void onChangeTime() {
        Calendar c = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), false, false);
        timePickerDialog.setVibrate(false);
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getSupportFragmentManager(), "timepicker");
    }

    @OnCheckedChanged(R.id.swDimCards)
    void onCheckedswDimCards(boolean isChecked) {
        isDimCardsHidden = isChecked;
        sendConfigUpdateMessage("c_isdimcard", isDimCardsHidden);
        // The info dialog appears only for user changes after loading, because isSyncAllowed is
        // still false while setUpAllPickers sets this box.
        if (isDimCardsHidden && isSyncAllowed) {
            DialogMessages.buildMyDialog(this, "cards_dim_hide", getString(this, R.string.dim_cars_tx), "Countdown");
        }
    }

    @OnCheckedChanged(R.id.swVibrateCount)
    void onCheckedswVibrateCount(boolean isChecked) {
        isVibrateCount = isChecked;
        sendConfigUpdateMessage("counter_vcntr", isVibrateCount);
    }

    @OnCheckedChanged(R.id.swGlowCenter)
    void onCheckedswGlowCenter(boolean isChecked) {
        isGlowCenter = isChecked;
        sendConfigUpdateMessage("counter_gbgctr", isGlowCenter);
    }

    @OnCheckedChanged(R.id.swLeadZero)
    void onCheckedswLeadZero(boolean isChecked) {
        isLeadZero = isChecked;
        sendConfigUpdateMessage("ISLZ", isLeadZero);
    }

    @OnCheckedChanged(R.id.swAltHands)
    void onCheckedswAltHands(boolean isChecked) {
        isAltHands = isChecked;
        sendConfigUpdateMessage("counter_ish", isAltHands);
    }

    @OnCheckedChanged(R.id.sw12h)
    void onCheckedsw12h(boolean isChecked) {
        is12h = isChecked;
        sendConfigUpdateMessage("IS12H", is12h);
    }

    @OnCheckedChanged(R.id.swAltHandsSeconds)
    void onCheckedswAltHandsSeconds(boolean isChecked) {
        isAltHandsSeconds = isChecked;
        sendConfigUpdateMessage("counter_sish", isAltHandsSeconds);
    }

    @OnCheckedChanged(R.id.swIcon)
    void onCheckedWeatherIcon(boolean isChecked) {
        isWeatherIcon = isChecked;
        sendConfigUpdateMessage("counter_weather_isicon", isWeatherIcon);
    }

    @OnCheckedChanged(R.id.swNumber6)
    void onswNumber6(boolean isChecked) {
        isNumber6 = isChecked;
        sendConfigUpdateMessage("counter_ismksd6", isNumber6);
    }

    @OnCheckedChanged(R.id.swNumber6simple)
    void onswNumber6simple(boolean isChecked) {
        isNumber6simple = isChecked;
        sendConfigUpdateMessage("cnIS_DRAW6_RECT", isNumber6simple);
    }

    @OnCheckedChanged(R.id.swNumbers)
    void onswNumbers(boolean isChecked) {
        isNumbers = isChecked;
        sendConfigUpdateMessage("counter_show_n_n", isNumbers);
    }

    @OnCheckedChanged(R.id.swNumbersDim)
    void onswNumbersDim(boolean isChecked) {
        isNumbersDim = isChecked;
        sendConfigUpdateMessage("counter_show_n_d", isNumbersDim);
    }


    @OnCheckedChanged(R.id.swTemp)
    void onCheckedIconTemp(boolean isChecked) {
        isWeatherTemp = isChecked;
        sendConfigUpdateMessage("counter_weather_istemp", isWeatherTemp);
    }

    /**
     * Shows the tag help text in a PromptDialog. onOkClicked returns true and ignores its input.
     */
    @OnClick(R.id.btnTags)
    void showTags() {
        new PromptDialog(this, R.string.tags_info, R.string.tags_details, false) {
            @Override
            public boolean onOkClicked(String input) {
                return true;
            }
        }.show();
    }

    /**
     * These buttons open other store or gallery pages in an external viewer. They start the intent
     * from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required or startActivity throws.
     */
    @OnClick(R.id.btnFlip)
    void showMinimal() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldefen.minimalface"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    @OnClick(R.id.btnFlip2)
    void showMinimalGallery() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goo.gl/2mh5jf"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    @OnClick(R.id.btnCountdown)
    void showFlip() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldefen.flipclock"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    @OnClick(R.id.btnWeather4)
    void showZodiac() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldefen.zodiac"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    @OnClick(R.id.btnWeather)
    void showTor() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.veldefen.toor"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    /**
     * These click handlers pass null because none of the toggle methods reads its View argument.
     */
    @OnClick(R.id.btnSett)
    void sett_togg() {
        toggle_settings(null);
    }

    @OnClick(R.id.btnWeather3)
    void wea_togg() {
        toggle_weather(null);
    }

    @OnClick(R.id.btnTimers)
    void cnt_togg() {
        toggle_countdown(null);
    }

    @OnClick(R.id.btnTexts)
    void cols_togg() {
        toggle_colors(null);
    }

    @OnClick(R.id.btnMore)
    void more_togg() {
        toggle_more(null);
    }

    @OnClick(R.id.btnRate)
    void rate_togg() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(watchfaces);
    }

    public void toggle_settings(View v) {
        if (isSettVis) {
            isSettVis = false;
            settingsSection.setVisibility(View.GONE);
        } else {
            isSettVis = true;
            settingsSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Several quick toggles clear the flag 450 ms after the first of them. Example: toggles at 0
     * and 100 ms post resets at 450 and 550 ms, and the first reset already sets isWeatherExpanded
     * false.
     */
    public void toggle_weather(View v) {
        isWeatherExpanded = true;
        if (isWeaVis) {
            isWeaVis = false;
            weatherSection.setVisibility(View.GONE);
        } else {
            isWeaVis = true;
            weatherSection.setVisibility(View.VISIBLE);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                isWeatherExpanded = false;
            }
        };
        // new Handler() binds to the looper of the calling thread. Click handlers run on the main
        // thread, so the reset runs there too.
        Handler h = new Handler();
        h.postDelayed(r, 450);
    }

    public void toggle_countdown(View v) {
        if (isCntVis) {
            isCntVis = false;
            countdownSection.setVisibility(View.GONE);
        } else {
            isCntVis = true;
            countdownSection.setVisibility(View.VISIBLE);
        }
    }

    public void toggle_colors(View v) {
        if (isColVis) {
            isColVis = false;
            colorsSection.setVisibility(View.GONE);
        } else {
            isColVis = true;
            colorsSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This toggle reads the section's visibility directly instead of a flag, and picks a new
     * random face image each time.
     */
    public void toggle_more(View v) {
        if (moreSection.getVisibility() == View.VISIBLE) {
            moreSection.setVisibility(View.GONE);
        } else {
            moreSection.setVisibility(View.VISIBLE);
        }
        genSmiley();
    }

    /**
     * Each radio handler acts only when its button becomes checked. The unchecked event that the
     * other button of the pair may fire sends nothing.
     */
    @OnCheckedChanged(R.id.rbBatDown)
    void setRbBatDownChanged(boolean b) {
        if (b) {
            mBatPos = "DOWN";
            sendBatteryConfig();
        }
    }

    @OnCheckedChanged(R.id.rbBatUp)
    void setRbBatUpChanged(boolean b) {
        if (b) {
            mBatPos = "UP";
            sendBatteryConfig();
        }
    }

    @OnCheckedChanged(R.id.rbBatArc)
    void setRbBatArcChanged(boolean b) {
        if (b) {
            mBatShape = "ARC";
            sendBatteryConfig();
        }
    }

    @OnCheckedChanged(R.id.rbBatLine)
    void setRbBatLineChanged(boolean b) {
        if (b) {
            mBatShape = "LINE";
            sendBatteryConfig();
        }
    }

    /**
     * Hides the position and shape groups when the indicator is off, and sends the full battery
     * config in either case.
     */
    @OnCheckedChanged(R.id.swBattery)
    void swBatChanged(boolean b) {
        if (b) {
            mBatONOFF = true;
            rgPlace.setVisibility(View.VISIBLE);
            rgShape.setVisibility(View.VISIBLE);
        } else {
            mBatONOFF = false;
            rgPlace.setVisibility(View.GONE);
            rgShape.setVisibility(View.GONE);
        }
        sendBatteryConfig();
    }

    /**
     * Saved locally through Tools.saveValueToPrefs and not sent to the watch. It is skipped while
     * loading, so the SEC_WEA value read in setUpAllPickers is not written back.
     */
    @OnCheckedChanged(R.id.swSecWea)
    void onCheckedswSecWea(boolean isChecked) {
        isSecWea = isChecked;
        if (isSyncAllowed) {
            Tools.saveValueToPrefs("SEC_WEA", isSecWea, getApplicationContext());
        }
    }

    private String mPeerId;

    /**
     * Sends position, shape and the on/off flag in one DataMap, with a random RND value from 0 to
     * 999, so repeated sends of the same settings usually differ in bytes. It returns early while
     * the API client has not been built.
     */
    private void sendBatteryConfig() {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();
            dataMap.putString("counter_bat_pos", mBatPos);
            dataMap.putString("counter_bat_sha", mBatShape);
            dataMap.putBoolean("counter_bat_onoff", mBatONOFF);
            int RND = (int) (Math.random() * 1000);
            dataMap.putInt("RND", RND);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    @OnCheckedChanged(R.id.swTime)
    void onTimeShow(boolean isChecked) {
        sendConfigUpdateMessageTime("counter_smooth_timeshow_key", isChecked);
    }

    @OnCheckedChanged(R.id.swTail)
    void onTailChanged(boolean isChecked) {
        sendConfigUpdateMessage("counter_tail_secs_key", isChecked);
    }

    /**
     * The explanation dialog appears only when the option is turned on by the user after loading.
     */
    @OnCheckedChanged(R.id.swInterative)
    void onCheckedswInterative(boolean isChecked) {
        isInterative = isChecked;
        sendConfigUpdateMessage("isIntve", isInterative);
        if (isInterative && isSyncAllowed) {
            DialogMessages.buildMyDialog(this, "info_intera_01", getMyString(getApplicationContext(), R.string.tap_info), "Countdown", true);
        }
    }

    /**
     * Parallel arrays of 18 entries built in init. colorPalette[i] is the hex color painted on
     * colorButtons[i].
     */
    private ImageButton[] colorButtons;
    private String[] colorPalette;

    /**
     * Each handler passes the index of its button in colorButtons: row 01 to 06 is 0 to 5, the a
     * row 6 to 11 and the b row 12 to 17.
     */
    @OnClick(R.id.color01)
    void onColor01() {
        repaintButtons(0);
    }

    @OnClick(R.id.color02)
    void onColor02() {
        repaintButtons(1);
    }

    @OnClick(R.id.color03)
    void onColor03() {
        repaintButtons(2);
    }

    @OnClick(R.id.color04)
    void onColor04() {
        repaintButtons(3);
    }

    @OnClick(R.id.color05)
    void onColor05() {
        repaintButtons(4);
    }

    @OnClick(R.id.color06)
    void onColor06() {
        repaintButtons(5);
    }

    @OnClick(R.id.color01a)
    void onColor01a() {
        repaintButtons(6);
    }

    @OnClick(R.id.color02a)
    void onColor02a() {
        repaintButtons(7);
    }

    @OnClick(R.id.color03a)
    void onColor03a() {
        repaintButtons(8);
    }

    @OnClick(R.id.color04a)
    void onColor04a() {
        repaintButtons(9);
    }

    @OnClick(R.id.color05a)
    void onColor05a() {
        repaintButtons(10);
    }

    @OnClick(R.id.color06a)
    void onColor06a() {
        repaintButtons(11);
    }

    @OnClick(R.id.color01b)
    void onColor01b() {
        repaintButtons(12);
    }

    @OnClick(R.id.color02b)
    void onColor02b() {
        repaintButtons(13);
    }

    @OnClick(R.id.color03b)
    void onColor03b() {
        repaintButtons(14);
    }

    @OnClick(R.id.color04b)
    void onColor04b() {
        repaintButtons(15);
    }

    @OnClick(R.id.color05b)
    void onColor05b() {
        repaintButtons(16);
    }

    @OnClick(R.id.color06b)
    void onColor06b() {
        repaintButtons(17);
    }

    /**
     * Sends all four lines at once. Each key must match the one setUpAllPickers reads back,
     * including counter_by_level2_key for the fourth line. The toast appears as soon as the send
     * is queued, before the asynchronous send finishes.
     */
    @OnClick(R.id.btnUpdateTexts)
    void syncTexts() {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putString("counter_up_level1_key", edUp1.getText().toString());
            config.putString("counter_up_level2_key", edUp2.getText().toString());
            config.putString("counter_bt_level1_key", edBt1.getText().toString());
            config.putString("counter_by_level2_key", edBt2.getText().toString());
            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.synced), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resends three settings read directly from the checkboxes, not from the fields, so they are
     * current even if a listener has not run.
     */
    @OnClick(R.id.btnSync)
    void syncWatch() {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putBoolean("counter_tail_secs_key", swTail.isChecked());
            config.putBoolean("counter_smooth_secs_key", swSweep.isChecked());
            config.putBoolean(KEY_HIDEAMPM, swHideAmPm.isChecked());
            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.synced), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the date picker at today's date. The result arrives in onDateSet.
     */
    @OnClick(R.id.btnDate)
    void onChangeDate() {
        Calendar c = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), false);

        datePickerDialog.setVibrate(false);
        // Years from the current one to 2036, the last the picker accepts, can be picked.
        datePickerDialog.setYearRange(c.get(Calendar.YEAR), 2036);
        datePickerDialog.setCloseOnSingleTapDay(false);

        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Sends only the time-show flag with an RND value. Unlike sendConfigUpdateMessageTime, it
     * leaves counter_is_my_own_text out of the message.
     */
    private void syncTimeShowChange(boolean isChecked) {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("counter_smooth_timeshow_key", isChecked);
            int RND = (int) (Math.random() * 1000);
            dataMap.putInt("RND", RND);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    /**
     * Same shape as syncTimeShowChange, for the seconds-tail flag.
     */
    private void syncTailChangeSettings(boolean isChecked) {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("counter_tail_secs_key", isChecked);
            int RND = (int) (Math.random() * 1000);
            dataMap.putInt("RND", RND);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    /**
     * Parses the typed color and moves the inline picker; nothing is sent until btnGoogle calls
     * onClickSync. Text that Color.parseColor rejects leaves mColor as it was and shows the
     * expected format.
     */
    @OnClick(R.id.btnHex)
    void setColorByHex() {
        new PromptDialog(this, R.string.chose_color, R.string.chose_color_info, true, mColor) {
            @Override
            public boolean onOkClicked(String input) {
                try {
                    mColor = Color.parseColor(input);
                    mainColorPicker.setColor(mColor);
                } catch (Exception e) {
                    Toast.makeText(CompanionConfigActivity.this, "Format #123456", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }.show();
    }

    /**
     * Sends mColor, which follows the inline picker through onColorChanged. The toast appears
     * before the asynchronous send finishes.
     */
    @OnClick(R.id.btnGoogle)
    void onClickSync() {
        sendConfigUpdateMessage(KEY_COLOR, mColor);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.synced), Toast.LENGTH_SHORT).show();
    }

    /**
     * The warning shows only when sweeping is turned on by the user after loading. The value
     * itself is sent in every case, subject to the usual send guard.
     */
    @OnCheckedChanged(R.id.swSweep)
    void onCheckedSweep(boolean isChecked) {
        this.isSweep = isChecked;
        if (isSweep && isSyncAllowed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String alertMessage = getResources().getString(R.string.swswc);
            String okNoDeviceConnected = getResources().getString(R.string.ok_no_device_connected);
            builder.setMessage(alertMessage)
                    .setCancelable(false)
                    .setPositiveButton(okNoDeviceConnected,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        sendConfigUpdateMessage(KEY_SWEEPING, isSweep);

    }

    @OnCheckedChanged(R.id.swBGDim)
    void onCheckeswBGDim(boolean isChecked) {
        isBGDim = isChecked;
        sendConfigUpdateMessage("IS_BG_D", isBGDim);
    }

    @OnCheckedChanged(R.id.swMarks)
    void onCheckedswMarks(boolean isChecked) {
        isMarks = isChecked;
        sendConfigUpdateMessage("counter_ismks", isMarks);
    }

    @OnCheckedChanged(R.id.swMarksDim)
    void onCheckedswMarksDim(boolean isChecked) {
        isMarksDim = isChecked;
        sendConfigUpdateMessage("counter_ismksd", isMarksDim);
    }

    @OnCheckedChanged(R.id.swRingGlow)
    void onCheckedswRingGlow(boolean isChecked) {
        isRingGlow = isChecked;
        sendConfigUpdateMessage("IS_GL_N", isRingGlow);
    }

    @OnCheckedChanged(R.id.swRingGlowDim)
    void onCheckedswRingGlowDim(boolean isChecked) {
        isRingGlowDim = isChecked;
        sendConfigUpdateMessage("IS_GL_D", isRingGlowDim);
    }

    @OnCheckedChanged(R.id.swTranslucent)
    void onCheckedTranslucentCard(boolean isChecked) {
        isTranslucent = isChecked;
        sendConfigUpdateMessage(KEY_TRANSLUCENT, isTranslucent);
    }

    @OnCheckedChanged(R.id.swHideAmPm)
    void onCheckedHiddenAmPm(boolean isChecked) {
        isHiddenAmPm = isChecked;
        sendConfigUpdateMessage(KEY_HIDEAMPM, isHiddenAmPm);
    }

    /**
     * The preference is written on every call, including while loading. Weather work is started or
     * stopped only for user changes outside the 450 ms toggle window. commit writes synchronously
     * before returning.
     */
    @OnCheckedChanged(R.id.swWeather)
    void onCheckedWeather(boolean isChecked) {
        isWeather = isChecked;
        if (isSyncAllowed && !isWeatherExpanded) {
            if (isWeather) {
                AlarmsHelper.startWeatherDownloading(getApplicationContext());
            } else {
                AlarmsHelper.stopWeatherDownloading(getApplicationContext());
            }
        }
        SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("counter_is_weather_enabled", isWeather);
        editor.commit();
    }

    @OnCheckedChanged(R.id.swCels)
    void onCheckedTempCels(boolean isChecked) {
        isWeatherCels = isChecked;
        sendConfigUpdateMessage("counter_weather_iscels", isWeatherCels);
    }

    /**
     * Order matters here: ButterKnife must bind before init copies the bound buttons into
     * colorButtons, and init must run before paintButtons reads colorButtons and colorPalette.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_watch_face_config);

        ButterKnife.bind(this);

        init();

        paintButtons();

        // The ad view is hidden until an ad loads; then adsVisibility decides whether it is shown.
        MobileAds.initialize(this, ADMOB_APP_ID);
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsVisibility();
            }

            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mAdView.loadAd(adRequest);

        // When the launching intent carries a peer id, the client is built here and connected in
        // onStart. Without one, ConnectToTheApi picks a node, builds the client and connects it
        // itself.
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        if (mPeerId == null) {
            new ConnectToTheApi().execute();
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        }

        // The main picker's saturation and value bars are linked here. The old center color is
        // turned off because this picker has no confirm step.
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);

        mainColorPicker.addSaturationBar(saturationBar);
        mainColorPicker.addValueBar(valueBar);

        mainColorPicker.setOnColorChangedListener(this);
        mainColorPicker.setShowOldCenterColor(false);

        // isWeather is read again from preferences in setUpAllPickers; this value covers the time
        // before the config arrives.
        SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        isWeather = settings.getBoolean("counter_is_weather_enabled", false);

        String text = settings.getString(WEATHER_WHEN, "");
        weatherInfo.setText(text);

        genSmiley();

        try {
            new AppRate(this)
                    .setMinDaysUntilPrompt(3)
                    .setMinLaunchesUntilPrompt(3)
                    .setShowIfAppHasCrashed(false)
                    .init();
        } catch (Exception e) {
            Log.e("CountWatchFaceConfig", "error, apprater: " + e.getMessage());
        }

        // checkPremium returns true, so the first branch runs; updateUi below then decides the
        // final enabled state of the agenda box.
        isPremium = checkPremium();
        if (isPremium) {
            findViewById(R.id.swUseAgenda).setEnabled(false);
            findViewById(R.id.btnPremium).setVisibility(View.GONE);
        } else {
            findViewById(R.id.swUseAgenda).setEnabled(true);
            findViewById(R.id.btnPremium).setVisibility(View.VISIBLE);
        }

        updateUi();
    }

    /**
     * Picks one of three face images at random. ran is 0 to 9: 0 to 2 gives sm03 (30%), 3 to 5
     * gives sm02 (30%), and 6 to 9 gives sm01 (40%).
     */
    private void genSmiley() {
        int ran = (int) (Math.random() * 10);
        if (ran <= 2) {
            imgSmile.setImageResource(R.drawable.sm03);
        } else if (ran <= 5) {
            imgSmile.setImageResource(R.drawable.sm02);
        } else {
            imgSmile.setImageResource(R.drawable.sm01);
        }
    }

    /**
     * If Play services are unavailable, an error dialog is shown when one exists and nothing
     * connects. A null client means the background lookup has not built it yet, and
     * ConnectToTheApi connects it itself. Otherwise connect() leads to onConnected, which reloads
     * all widgets from the watch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        int isc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (isc != ConnectionResult.SUCCESS || mGoogleApiClient == null) {
            if (isc != ConnectionResult.SUCCESS) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isc, this, 0);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            }
            return;
        }
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // onStart connects again later. That fetches the config once more and refills every widget
        // through setUpAllPickers.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * With a peer id, this requests the stored config data item addressed by the wear scheme, the
     * peer id and PATH_WITH_FEATURE; the result comes to onResult. Without one, only the no-device
     * dialog is shown, setUpAllPickers never runs and isSyncAllowed stays false, so nothing is
     * sent.
     */
    @Override // ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }
        if (mPeerId != null) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = builder.scheme("wear")
                    .path(PATH_WITH_FEATURE)
                    .authority(mPeerId)
                    .build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri)
                    .setResultCallback(this);
        } else {
            displayNoConnectedDeviceDialog();
        }
    }

    /**
     * A failed lookup or a missing item loads every widget from the built-in defaults through a
     * null config. In both cases isSyncAllowed becomes true afterwards.
     */
    @Override // ResultCallback
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataItem dataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            DataMap config = dataMapItem.getDataMap();
            setUpAllPickers(config);
        } else {
            setUpAllPickers(null);
        }
    }

    @Override // ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override // OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

    /**
     * Non-cancelable notice with a single button that only closes it.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills every widget from config, or from built-in defaults when config is null, and sets
     * isSyncAllowed only at the end. Many setChecked calls below fire the bound listeners, which
     * update the fields but cannot send yet. For most booleans the null case and the missing-key
     * case share one default; for example isMarks is true both without a config and when
     * counter_ismks is absent.
     */
    private void setUpAllPickers(DataMap config) {

        SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
        // The weather provider and interval come from local preferences, not from the watch
        // config, with fixed defaults when absent.
        String mWProvider = settings.getString("counter_w_provider", "OpenWeather (multilingual)");
        int mWInterval = settings.getInt("counter_interval_wea_key", Tools.DEF_INTERVAL_INT);

        isSecWea = settings.getBoolean("SEC_WEA", true);
        swSecWea.setChecked(isSecWea);

        // For each spinner, the selection is set first and the listener attached after it, so
        // setSelection here does not call a listener set in the same pass.
        setUpColorPickerSelection(R.id.mainColor, KEY_COLOR, config, "#00f0ff");
        setUpColorPickerListener(R.id.mainColor, KEY_COLOR);

        setUpColorPickerSelection(R.id.okGoogle, KEY_OKG_POS, config, "top");
        setUpColorPickerListener(R.id.okGoogle, KEY_OKG_POS);

        setUpColorPickerSelection(R.id.cards, KEY_CARD, config, "short");
        setUpColorPickerListener(R.id.cards, KEY_CARD);

        setUpColorPickerSelection(R.id.dimMode, KEY_DIMMODE, config, "color");
        setUpColorPickerListener(R.id.dimMode, KEY_DIMMODE);

        setUpProviderPickerSelection(R.id.swProvider, mWProvider);
        setUpProviderPickerListener(R.id.swProvider, "counter_w_provider");

        setUpIntervalPickerSelection(R.id.swInterval, mWInterval);
        setUpIntervalPickerListener(R.id.swInterval, "counter_interval_wea_key");

        // The seek bar value defaults to 10. The bar itself holds a zero-based progress, so it is
        // set one lower; the listener in setSeekBar adds one when it displays or sends a value.
        svEVTLVal = 10;
        if (config != null) {
            svEVTLVal = config.getInt("EVTL_L_ME", svEVTLVal);
        }

        // With the default 10, the bar is set to 9 and the label shows 10. setSeekBar then allows
        // 1 to 60 and adds one whenever it displays or sends a value.
        svEVTL.setProgress(svEVTLVal - 1);
        svEVTLTx.setText("" + svEVTLVal);
        setSeekBar(svEVTL, "EVTL_L_ME", svEVTLVal, 60, svEVTLTx);

        String upperDefOpt = "watch battery arc";
        String lowerDefOpt = "phone battery arc";

        if (config != null) {
            upperDefOpt = config.getString("counter_itop", upperDefOpt);
        }
        if (config != null) {
            lowerDefOpt = config.getString("counter_ibot", lowerDefOpt);
        }

        setUpColorPickerSelection(R.id.swIndUpper, "counter_itop", config, upperDefOpt);
        setUpColorPickerListener(R.id.swIndUpper, "counter_itop");

        setUpColorPickerSelection(R.id.swIndLower, "counter_ibot", config, lowerDefOpt);
        setUpColorPickerListener(R.id.swIndLower, "counter_ibot");

        // Without premium the stored agenda flag is ignored and the box is left unchecked.
        isUseAgenda = null == config ? false : config.getBoolean("socde", false);
        if (isUseAgenda && !isPremium) {
            isUseAgenda = false;
            sendConfigUpdateMessage("socde", false);
        }
        // The view is cast to CheckBox even though the bound field has type Button, so it must be
        // a CheckBox in the layout. This local shadows that field.
        CheckBox swUseAgenda = (CheckBox) findViewById(R.id.swUseAgenda);
        swUseAgenda.setChecked(isUseAgenda);

        isHideAllDayEvents = null == config ? false : config.getBoolean("hadev", false);
        CheckBox checkBoxhadev = (CheckBox) findViewById(R.id.swHideAllDayEvents);
        checkBoxhadev.setChecked(isHideAllDayEvents);
        findViewById(R.id.swHideAllDayEvents).setEnabled(isUseAgenda);

        isShowCurrentDay = null == config ? false : config.getBoolean("socd", false);
        CheckBox checkBoxcd = (CheckBox) findViewById(R.id.swShowCurrentDay);
        checkBoxcd.setChecked(isShowCurrentDay);
        findViewById(R.id.swShowCurrentDay).setEnabled(isUseAgenda);

        // The enabled states follow isUseAgenda exactly as onswUseAgenda sets them, so the screen
        // matches whether the flag came from loading or from a click.
        findViewById(R.id.btnDate).setEnabled(!isUseAgenda);
        findViewById(R.id.btnTime).setEnabled(!isUseAgenda);

        findViewById(R.id.svEVTLSeekbarTx).setVisibility(isUseAgenda ? View.VISIBLE : View.GONE);
        findViewById(R.id.svEVTLSeekbar).setVisibility(isUseAgenda ? View.VISIBLE : View.GONE);

        isInterative = null == config ? true : config.getBoolean("isIntve", true);
        swInterative.setChecked(isInterative);

        isSweep = null == config ? false : config.getBoolean(KEY_SWEEPING, false);
        swSweep.setChecked(isSweep);

        isMarks = null == config ? true : config.getBoolean("counter_ismks", true);
        swMarks.setChecked(isMarks);

        isBGDim = null == config ? true : config.getBoolean("IS_BG_D", true);
        swBGDim.setChecked(isBGDim);

        isMarksDim = null == config ? true : config.getBoolean("counter_ismksd", true);
        swMarksDim.setChecked(isMarksDim);

        isRingGlow = null == config ? true : config.getBoolean("IS_GL_N", true);
        swRingGlow.setChecked(isRingGlow);

        isRingGlowDim = null == config ? true : config.getBoolean("IS_GL_D", true);
        swRingGlowDim.setChecked(isRingGlowDim);

        isTranslucent = null == config ? true : config.getBoolean(KEY_TRANSLUCENT, true);
        swTranslucent.setChecked(isTranslucent);

        isHiddenAmPm = null == config ? false : config.getBoolean(KEY_HIDEAMPM, false);
        swHideAmPm.setChecked(isHiddenAmPm);

        isWeatherCels = null == config ? false : config.getBoolean("counter_weather_iscels", false);
        swCels.setChecked(isWeatherCels);

        isWeather = settings.getBoolean("counter_is_weather_enabled", false);
        swWeather.setChecked(isWeather);

        // The main color defaults to #00f0ff. Each other slot falls back to the main color, so a
        // config holding only LEAD_COLOR shows one color on all seven buttons.
        mColor = config == null ? Color.parseColor("#00f0ff") : config.getInt(KEY_COLOR, Color.parseColor("#00f0ff"));
        btnColorPicker01.setBackground(prepareColorButton(mColor));

        mColorTexts = config == null ? mColor : config.getInt(KEY_COLOR_TEXTS, mColor);
        btnColorPicker02.setBackground(prepareColorButton(mColorTexts));

        mColorMarks = config == null ? mColor : config.getInt(KEY_COLOR_MARKS, mColor);
        btnColorPicker03.setBackground(prepareColorButton(mColorMarks));

        mColorMarksNumbers = config == null ? mColor : config.getInt(KEY_COLOR_TIMEN, mColor);
        btnColorPicker04.setBackground(prepareColorButton(mColorMarksNumbers));

        mColorWeather = config == null ? mColor : config.getInt(KEY_COLOR_WEATHER, mColor);
        btnColorPicker05.setBackground(prepareColorButton(mColorWeather));

        mColorSeconds = config == null ? mColor : config.getInt(KEY_COLOR_SECS, mColor);
        btnColorPicker06.setBackground(prepareColorButton(mColorSeconds));

        mColorAll = config == null ? mColor : config.getInt(KEY_COLOR_ALL, mColor);
        btnColorPicker07.setBackground(prepareColorButton(mColorAll));

        // Defaults: the first and fourth lines are empty, and the second and third get preset
        // strings. The same keys are used by syncTexts.
        edUp1.setText(null == config ? "" : config.getString("counter_up_level1_key", ""));
        edUp2.setText(null == config ? "<ccc dd>" : config.getString("counter_up_level2_key", "<ccc dd>"));
        edBt1.setText(null == config ? "<MMMM>" : config.getString("counter_bt_level1_key", "<MMMM>"));
        edBt2.setText(null == config ? "" : config.getString("counter_by_level2_key", ""));

        swTail.setChecked(null == config ? false : config.getBoolean("counter_tail_secs_key", false));
        swTime.setChecked(null == config ? true : config.getBoolean("counter_smooth_timeshow_key", true));

        isBattery = null == config ? true : config.getBoolean("counter_bat_onoff", true);
        swBattery.setChecked(isBattery);

        // A missing date leaves all five fields at 0. updateDateText then shows year 0 and month
        // 1, because the month is stored zero-based and one is added for display.
        mYear = null == config ? 0 : config.getInt("counter_year", 0);
        mMonth = null == config ? 0 : config.getInt("counter_month", 0);
        mDay = null == config ? 0 : config.getInt("counter_day", 0);
        mHour = null == config ? 0 : config.getInt("counter_hour", 0);
        mMinute = null == config ? 0 : config.getInt("counter_minute", 0);

        // Without a config, DOWN and ARC are checked. With a config, a stored value that is
        // neither UP nor DOWN, or neither ARC nor LINE, leaves both buttons of that pair
        // unchecked.
        boolean isUp = null == config ? false : config.getString("counter_bat_pos", "DOWN").equals("UP");
        boolean isDown = null == config ? true : config.getString("counter_bat_pos", "DOWN").equals("DOWN");
        rbBatUp.setChecked(isUp);
        rbBatDown.setChecked(isDown);

        boolean isArc = null == config ? true : config.getString("counter_bat_sha", "ARC").equals("ARC");
        boolean isLine = null == config ? false : config.getString("counter_bat_sha", "ARC").equals("LINE");
        rbBatArc.setChecked(isArc);
        rbBatLine.setChecked(isLine);

        // The custom-text state is loaded before updateDateText runs, so a stored custom text
        // keeps the date view from being overwritten.
        isMyOwnText = null == config ? false : config.getBoolean("counter_is_my_own_text", false);
        myOwnText = null == config ? "" : config.getString("counter_my_own_text", "");

        isWeatherIcon = null == config ? false : config.getBoolean("counter_weather_isicon", false);
        swIcon.setChecked(isWeatherIcon);

        isVibrateCount = null == config ? true : config.getBoolean("counter_vcntr", true);
        swVibrateCount.setChecked(isVibrateCount);

        isGlowCenter = null == config ? true : config.getBoolean("counter_gbgctr", true);
        swGlowCenter.setChecked(isGlowCenter);

        isAltHands = null == config ? false : config.getBoolean("counter_ish", false);
        swAltHands.setChecked(isAltHands);

        isLeadZero = null == config ? true : config.getBoolean("ISLZ", true);
        swLeadZero.setChecked(isLeadZero);

        // Defaults to the opposite of the phone's 24-hour setting, both without a config and when
        // IS12H is absent.
        is12h = null == config ? !DateFormat.is24HourFormat(getApplicationContext()) : config.getBoolean("IS12H", !DateFormat.is24HourFormat(getApplicationContext()));
        sw12h.setChecked(is12h);

        isAltHandsSeconds = null == config ? false : config.getBoolean("counter_sish", false);
        swAltHandsSeconds.setChecked(isAltHandsSeconds);

        isNumber6 = null == config ? true : config.getBoolean("counter_ismksd6", true);
        swNumber6.setChecked(isNumber6);

        isNumber6simple = null == config ? true : config.getBoolean("cnIS_DRAW6_RECT", true);
        swNumber6simple.setChecked(isNumber6simple);

        isNumbers = null == config ? true : config.getBoolean("counter_show_n_n", true);
        swNumbers.setChecked(isNumbers);

        isNumbersDim = null == config ? false : config.getBoolean("counter_show_n_d", false);
        swNumbersDim.setChecked(isNumbersDim);

        isWeatherTemp = null == config ? true : config.getBoolean("counter_weather_istemp", false);
        swTemp.setChecked(isWeatherTemp);

        isDimCardsHidden = null == config ? false : config.getBoolean("c_isdimcard", false);
        swDimCards.setChecked(isDimCardsHidden);

        updateDateText();

        // From here on every listener sends its changes to the watch.
        isSyncAllowed = true;
    }

    /**
     * Slots 1 to 6 each update one field and its button and send one key. Slot 7 copies the color
     * into all seven fields and buttons and sends them together through sendAllColors. Any other q
     * changes nothing.
     */
    private void syncMyColors(int q, int c) {
        switch (q) {
            case 1:
                this.mColor = c;
                btnColorPicker01.setBackground(prepareColorButton(this.mColor));
                sendConfigUpdateMessage(KEY_COLOR, mColor);
                break;
            case 2:
                this.mColorTexts = c;
                btnColorPicker02.setBackground(prepareColorButton(mColorTexts));
                sendConfigUpdateMessage(KEY_COLOR_TEXTS, mColorTexts);
                break;
            case 3:
                this.mColorMarks = c;
                btnColorPicker03.setBackground(prepareColorButton(mColorMarks));
                sendConfigUpdateMessage(KEY_COLOR_MARKS, mColorMarks);
                break;
            case 4:
                this.mColorMarksNumbers = c;
                btnColorPicker04.setBackground(prepareColorButton(mColorMarksNumbers));
                sendConfigUpdateMessage(KEY_COLOR_TIMEN, mColorMarksNumbers);
                break;
            case 5:
                this.mColorWeather = c;
                btnColorPicker05.setBackground(prepareColorButton(mColorWeather));
                sendConfigUpdateMessage(KEY_COLOR_WEATHER, mColorWeather);
                break;
            case 6:
                this.mColorSeconds = c;
                btnColorPicker06.setBackground(prepareColorButton(mColorSeconds));
                sendConfigUpdateMessage(KEY_COLOR_SECS, mColorSeconds);
                break;
            case 7:
                this.mColorAll = c;

                btnColorPicker07.setBackground(prepareColorButton(mColorAll));
                btnColorPicker01.setBackground(prepareColorButton(mColorAll));
                btnColorPicker02.setBackground(prepareColorButton(mColorAll));
                btnColorPicker03.setBackground(prepareColorButton(mColorAll));
                btnColorPicker04.setBackground(prepareColorButton(mColorAll));
                btnColorPicker05.setBackground(prepareColorButton(mColorAll));
                btnColorPicker06.setBackground(prepareColorButton(mColorAll));

                mColorSeconds = mColorAll;
                mColorWeather = mColorAll;
                mColor = mColorAll;
                mColorMarks = mColorAll;
                mColorTexts = mColorAll;
                mColorMarksNumbers = mColorAll;

                sendAllColors();
                break;
        }
    }

    /**
     * Chooses a bat_opts label from WHAT and the stored shape. DOWN picks a phone label and any
     * other value a watch label; shape arc gives the arc label and anything else the line label.
     * With a config, the shape comes from counter_bat_sha_ph for DOWN and from counter_bat_sha
     * otherwise.
     */
    private void setUpBatPickerSelection(int id, String WHAT, DataMap config, String defVal) {
        Spinner spinner = (Spinner) findViewById(id);

        String curText = defVal;
        if (config != null) {
            curText = config.getString("DOWN".equals(WHAT) ? "counter_bat_sha_ph" : "counter_bat_sha");
        }

        String prefx = "watch";
        if ("lower".equals(WHAT)) {
            prefx = "watch";
        }
        String finalText = "";
        if ("arc".equals(curText)) {
            if ("DOWN".equals(WHAT)) {
                finalText = "phone battery arc";
            } else {
                finalText = "watch battery arc";
            }
        } else {
            if ("DOWN".equals(WHAT)) {
                finalText = "phone battery line";
            } else {
                finalText = "watch battery line";
            }
        }

        String[] optionArray = getResources().getStringArray(R.array.bat_opts);
        for (int i = 0; i < optionArray.length; i++) {
            if (optionArray[i] == finalText) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * For WHAT equal to DOWN the three keys get the _ph suffix. The label tested below is WHAT
     * itself: a battery label sets shape line or arc, disabled turns the flag off, and any other
     * value sends an empty shape with the flag on.
     */
    private void setUpBatPickerListener(int id, final String WHAT) {
        Spinner spinner = (Spinner) findViewById(id);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                String KEY_0 = "counter_bat_pos";
                String KEY_1 = "counter_bat_sha";
                String KEY_2 = "counter_bat_onoff";
                String keyValue = WHAT;

                if ("DOWN".equals(WHAT)) {
                    KEY_0 = "counter_bat_pos_ph";
                    KEY_1 = "counter_bat_sha_ph";
                    KEY_2 = "counter_bat_onoff_ph";
                }

                String shape = "";
                boolean action = true;

                if ("watch battery line".equals(keyValue)) {
                    shape = "line";
                } else if ("watch battery arc".equals(keyValue)) {
                    shape = "arc";
                } else if ("phone battery line".equals(keyValue)) {
                    shape = "line";
                } else if ("phone battery arc".equals(keyValue)) {
                    shape = "arc";
                } else if ("disabled".equals(keyValue)) {
                    action = false;
                }

                if (mPeerId != null && isSyncAllowed) {
                    DataMap config = new DataMap();
                    config.putString(KEY_0, keyValue);
                    config.putString(KEY_1, shape);
                    config.putBoolean(KEY_2, action);

                    byte[] rawData = config.toByteArray();

                    sendMessageToAllNodes(rawData);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Selects the spinner item that matches the stored value for one key. Color keys compare each
     * parsed color_array_hex entry with the stored int; text keys compare strings exactly with
     * their own array. If nothing matches, the spinner keeps its current item. KEY_OKG_POS,
     * KEY_CARD and KEY_DIMMODE use fallbacks written in code instead of defVal.
     */
    private void setUpColorPickerSelection(int id, String KEY, DataMap config, String defVal) {
        int curColor = 0;
        if (KEY.equals(KEY_COLOR)) {
            curColor = Color.parseColor(defVal);
            if (null != config) {
                curColor = config.getInt(KEY, curColor);
            }

            Spinner spinnerCol = (Spinner) findViewById(id);
            String[] optionArrayCol = getResources().getStringArray(R.array.color_array_hex);

            for (int i = 0; i < optionArrayCol.length; i++) {
                // Color.parseColor gives full alpha, so a stored 0xFF00F0FF matches an entry
                // #00f0ff but a stored color with other alpha never matches.
                if (Color.parseColor(optionArrayCol[i]) == curColor) {
                    spinnerCol.setSelection(i);
                    break;
                }
            }
        } else if (KEY.equals(KEY_TEXT_COLOR)) {
            curColor = Color.parseColor(defVal);
            if (null != config) {
                curColor = config.getInt(KEY, curColor);
            }

            Spinner spinnerCol = (Spinner) findViewById(id);
            String[] optionArrayCol = getResources().getStringArray(R.array.color_array_hex);

            for (int i = 0; i < optionArrayCol.length; i++) {
                if (Color.parseColor(optionArrayCol[i]) == curColor) {
                    spinnerCol.setSelection(i);
                    break;
                }
            }
        } else if (KEY.equals(KEY_OKG_POS)) {

            Spinner spinnerOKG = (Spinner) findViewById(id);
            String[] optionArrayOKG = getResources().getStringArray(R.array.ok_google_arr);
            String curText = "top";
            if (null != config) {
                curText = config.getString(KEY, curText);
            }

            for (int i = 0; i < optionArrayOKG.length; i++) {
                if (optionArrayOKG[i].equals(curText)) {
                    spinnerOKG.setSelection(i);
                    break;
                }
            }
        } else if (KEY.equals(KEY_CARD)) {

            Spinner spinnerCARDS = (Spinner) findViewById(id);
            String[] optionArrayCRD = getResources().getStringArray(R.array.cards_arr);
            String curText = "short";
            if (null != config) {
                curText = config.getString(KEY, curText);
            }

            for (int i = 0; i < optionArrayCRD.length; i++) {
                if (optionArrayCRD[i].equals(curText)) {
                    spinnerCARDS.setSelection(i);
                    break;
                }
            }
        } else if (KEY.equals(KEY_DIMMODE)) {

            Spinner spinnerCARDS = (Spinner) findViewById(id);
            String[] optionArrayCRD = getResources().getStringArray(R.array.dim_arr);
            String curText = "color";
            if (null != config) {
                curText = config.getString(KEY, curText);
            }

            for (int i = 0; i < optionArrayCRD.length; i++) {
                if (optionArrayCRD[i].equals(curText)) {
                    spinnerCARDS.setSelection(i);
                    break;
                }
            }
        } else if (KEY.equals("counter_ibot") || KEY.equals("counter_itop")) {
            Spinner spinnerIND = (Spinner) findViewById(id);
            String[] optionArrayIND = getResources().getStringArray(R.array.bat_opts);
            String curText = defVal;
            if (null != config) {
                curText = config.getString(KEY, curText);
            }
            for (int i = 0; i < optionArrayIND.length; i++) {
                if (optionArrayIND[i].equals(curText)) {
                    spinnerIND.setSelection(i);
                    break;
                }
            }
        }
    }


    /**
     * A saved value matches either the displayed name or its English counterpart at the same
     * index, so a value saved in either form selects the same item. provider_arr_en must be at
     * least as long as provider_arr, or the index goes out of bounds.
     */
    private void setUpProviderPickerSelection(int id, String val) {
        Spinner spinner = (Spinner) findViewById(id);
        String[] optionArray = getResources().getStringArray(R.array.provider_arr);
        String[] optionArrayEng = getResources().getStringArray(R.array.provider_arr_en);
        for (int i = 0; i < optionArray.length; i++) {
            if (optionArray[i].equals(val)) {
                spinner.setSelection(i);
                break;
            } else if (optionArrayEng[i].equals(val)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Saves the displayed text of the chosen item. It starts WeatherServiceStart only when weather
     * is on, loading has finished and the toggle window is closed.
     */
    private void setUpProviderPickerListener(int id, final String key) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String keyValue = (String) adapterView.getItemAtPosition(pos);
                editor.putString(key, keyValue);
                editor.commit();
                if (isWeather && isSyncAllowed && !isWeatherExpanded) {
                    Intent weatherIntent = new Intent(getApplicationContext(), WeatherServiceStart.class);
                    getApplicationContext().startService(weatherIntent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * For color keys the chosen label maps to a fixed hex value, and unknown labels give white.
     * The inline picker is moved and the int is sent. Every other key sends the chosen label as a
     * string.
     */
    private void setUpColorPickerListener(int id, final String KEY) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                if (KEY.equals(KEY_COLOR) || KEY.equals(KEY_TEXT_COLOR)) {
                    String keyValue = (String) adapterView.getItemAtPosition(pos);
                    String colValue = "#FFFFFF";

                    if (keyValue.equals("Light Blue")) {
                        colValue = "#02a3d9";
                    } else if (keyValue.equals("Teal")) {
                        colValue = "#009688";
                    } else if (keyValue.equals("Red")) {
                        colValue = "#F44336";
                    } else if (keyValue.equals("Purple")) {
                        colValue = "#8e24aa";
                    } else if (keyValue.equals("Amber")) {
                        colValue = "#FFAB00";
                    } else if (keyValue.equals("Light Green")) {
                        colValue = "#64DD17";
                    } else if (keyValue.equals("Pink")) {
                        colValue = "#ec407a";
                    } else if (keyValue.equals("White")) {
                        colValue = "#FFFFFF";
                    } else if (keyValue.equals("Beige")) {
                        colValue = "#FFFBD1";
                    } else if (keyValue.equals("Gray")) {
                        colValue = "#CBCCD1";
                    }

                    mainColorPicker.setColor(Color.parseColor(colValue));

                    sendConfigUpdateMessage(KEY, Color.parseColor(colValue));

                } else if (KEY.equals(KEY_CARD) || KEY.equals(KEY_OKG_POS) || KEY.equals(KEY_DIMMODE)) {
                    String keyValue = (String) adapterView.getItemAtPosition(pos);
                    sendConfigUpdateMessage(KEY, keyValue);
                } else {
                    String keyValue = (String) adapterView.getItemAtPosition(pos);
                    sendConfigUpdateMessage(KEY, keyValue);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Single-key sends test mPeerId rather than the client, so they go out whenever a peer is
     * known and loading has finished. The bytes still go to every connected node, not only the
     * peer.
     */
    private void sendConfigUpdateMessage(String key, int val) {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putInt(key, val);


            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);

        }
    }

    /**
     * Always marks custom text as active in the same message as the text itself.
     */
    private void sendConfigUpdateMessageOwnText(String key, String val) {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putBoolean("counter_is_my_own_text", true);
            config.putString(key, val);


            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    private void sendConfigUpdateMessage(String key, String val) {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putString(key, val);


            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);

        }
    }

    /**
     * Showing the time (true) also sends counter_is_my_own_text false. Hiding it (false) sends the
     * flag as true only when a custom text is set, and otherwise leaves it out of the message.
     */
    private void sendConfigUpdateMessageTime(String key, boolean val) {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putBoolean(key, val);

            if (val) {
                config.putBoolean("counter_is_my_own_text", false);
            } else {
                if (isMyOwnText) {
                    config.putBoolean("counter_is_my_own_text", true);
                }
            }

            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    private void sendConfigUpdateMessage(String key, boolean val) {
        if (mPeerId != null && isSyncAllowed) {
            DataMap config = new DataMap();
            config.putBoolean(key, val);


            byte[] rawData = config.toByteArray();
            sendMessageToAllNodes(rawData);

        }
    }

    /**
     * Maps the stored interval 1, 2, 3 or 6 to the matching localized label and selects it,
     * ignoring case. Any other value gives an empty label, which selects nothing unless an option
     * is empty.
     */
    private void setUpIntervalPickerSelection(int id, int val) {
        Spinner spinner = (Spinner) findViewById(id);
        String[] optionArray = getResources().getStringArray(R.array.int_arr);
        String compStr = "";

        if (val == 1) {
            compStr = getString(R.string.h1);
        } else if (val == 2) {
            compStr = getString(R.string.h2);
        } else if (val == 3) {
            compStr = getString(R.string.h3);
        } else if (val == 6) {
            compStr = getString(R.string.h6);
        }

        for (int i = 0; i < optionArray.length; i++) {
            if (optionArray[i].equalsIgnoreCase(compStr)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * The bar runs from 0 to max - 1 and is shown as 1 to max. Moves of more than 12 steps from
     * the last accepted value advance one step at a time. The value is stored and sent only when
     * the drag ends.
     */
    private void setSeekBar(SeekBar seekBar, final String KEY_NAME, final int val, int max, final TextView textView) {
        seekBar.setMax(max - 1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last accepted value. It starts at val + 1 and is reset to the bar's progress each
            // time a drag begins.
            int progress = val + 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int INCREMENT = 1;
                if (progress < this.progress) {
                    INCREMENT = -1;
                }
                if (fromUser) {
                    // large jumps are limited to one step at a time
                    if (progress > ((this.progress + 12)) || (progress < (this.progress - 12))) {
                        // Example: the last value is 9 and the user taps 40. Since 40 > 21,
                        // progress becomes 10 and the bar is set back to 10; that setProgress
                        // calls this method again with fromUser false, which only sets the label
                        // to 11.
                        this.progress += INCREMENT;
                        seekBar.setProgress(this.progress);
                    } else {
                        this.progress = progress;
                    }

                }
                // Adding one turns the zero-based progress into the 1-based value shown.
                textView.setText("" + (this.progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Converts to the shown value before storing and sending; for example, bar 19
                // sends 20. The field then stays one above the bar until the next drag start
                // resets it.
                progress += 1;

                if ("EVTL_L_ME".equals(KEY_NAME)) {
                    svEVTLVal = progress;
                }
                textView.setText("" + progress);
                sendConfigUpdateMessage(KEY_NAME, progress);
            }
        });
    }

    /**
     * Unknown labels fall back to 2. The saved interval takes effect by starting or stopping
     * weather work, which happens only for user changes outside the toggle window.
     */
    private void setUpIntervalPickerListener(int id, final String key) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                SharedPreferences settings = getSharedPreferences("counter_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String keyValue = (String) adapterView.getItemAtPosition(pos);
                int intInterval = 2;
                if (keyValue.equalsIgnoreCase(getString(R.string.h1))) {
                    intInterval = 1;
                } else if (keyValue.equalsIgnoreCase(getString(R.string.h2))) {
                    intInterval = 2;
                } else if (keyValue.equalsIgnoreCase(getString(R.string.h3))) {
                    intInterval = 3;
                } else if (keyValue.equalsIgnoreCase(getString(R.string.h6))) {
                    intInterval = 6;
                }
                editor.putInt(key, intInterval);
                editor.commit();
                if (isSyncAllowed && !isWeatherExpanded) {
                    if (isWeather) {
                        AlarmsHelper.startWeatherDownloading(getApplicationContext());
                    } else {
                        AlarmsHelper.stopWeatherDownloading(getApplicationContext());
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Matches the stored string, ignoring case, against arc_arr or alpha_arr. If nothing matches,
     * the spinner keeps its current item.
     */
    private void setUpStringPickerSelection(int id, String KEY, DataMap config, String defVal) {
        Spinner spinner = (Spinner) findViewById(id);
        String[] optionArray = getResources().getStringArray(R.array.arc_arr);
        if (config.equals(KEY_ALPHA_TEXT)) {
            optionArray = getResources().getStringArray(R.array.alpha_arr);
        }

        String curText = defVal;
        if (null != config) {
            curText = config.getString(KEY, curText);
        }

        for (int i = 0; i < optionArray.length; i++) {
            if (optionArray[i].equalsIgnoreCase(curText)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setUpStringPickerListener(int id, final String key) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String keyValue = (String) adapterView.getItemAtPosition(pos);
                sendConfigUpdateMessage(key, keyValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Paints each palette button with its own color and no border. Null entries are skipped but
     * still advance q, so the colors stay aligned with their indices.
     */
    private void paintButtons() {
        int q = 0;

        for (ImageButton button : colorButtons) {
            if (null != button) {
                button.setBackground(prepareColorButton(colorPalette[q], getApplicationContext(), false));
            }

            q++;
        }
    }

    /**
     * Borders the button at index val and removes the border from the rest. After loading, the
     * chosen color also becomes the color of all seven slots and of the inline picker. It is sent
     * alone by syncConfigurationColor and then with every slot by sendAllColors. Example: val 11
     * applies #ffffff.
     */
    private void repaintButtons(int val) {
        int y = 0;
        for (ImageButton button : colorButtons) {
            if (y == val) {
                if (null != button) {
                    button.setBackground(prepareColorButton(colorPalette[y], getApplicationContext(), true));

                    if (isSyncAllowed) {
                        syncConfigurationColor(Color.parseColor(colorPalette[y]));
                        mainColorPicker.setColor(Color.parseColor(colorPalette[y]));

                        mColor = Color.parseColor(colorPalette[y]);
                        mColorTexts = Color.parseColor(colorPalette[y]);
                        mColorMarks = Color.parseColor(colorPalette[y]);
                        mColorMarksNumbers = Color.parseColor(colorPalette[y]);
                        mColorWeather = Color.parseColor(colorPalette[y]);
                        mColorSeconds = Color.parseColor(colorPalette[y]);
                        mColorAll = Color.parseColor(colorPalette[y]);

                        btnColorPicker01.setBackground(prepareColorButton(mColor));
                        btnColorPicker02.setBackground(prepareColorButton(mColor));
                        btnColorPicker03.setBackground(prepareColorButton(mColor));
                        btnColorPicker04.setBackground(prepareColorButton(mColor));
                        btnColorPicker05.setBackground(prepareColorButton(mColor));
                        btnColorPicker06.setBackground(prepareColorButton(mColor));
                        btnColorPicker07.setBackground(prepareColorButton(mColor));
                    }

                }
            } else {
                if (null != button) {
                    button.setBackground(prepareColorButton(colorPalette[y], getApplicationContext(), false));
                }
            }

            y++;
        }
        sendAllColors();
    }

    /**
     * Sends only the main color with an RND value. It returns early while the API client has not
     * been built.
     */
    private void syncConfigurationColor(int color) {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();
            dataMap.putInt(KEY_COLOR, color);
            int RND = (int) (Math.random() * 1000);
            dataMap.putInt("RND", RND);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    /**
     * The resource must be plain text: for styled text getText returns a Spanned, and the cast to
     * String throws.
     */
    public static String getMyString(Context context, int id) {
        return (String) context.getResources().getText(id);
    }


    /**
     * Must run after ButterKnife.bind, because it reads the bound button fields. It sets up the
     * custom-text listener and fills the parallel palette arrays.
     */
    private void init() {

        openDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infoText = CompanionConfigActivity.getMyString(getApplicationContext(), R.string.text_info);
                String infoID = "colors_scheduler_info";

                DialogMessages.buildMyDialog(CompanionConfigActivity.this, infoID, infoText, "Countdown");

                new PromptDialog(CompanionConfigActivity.this, R.string.app_name, R.string.set_text, true) {
                    @Override
                    public boolean onOkClicked(String input) {
                        // Accepting the text sets isMyOwnText so that updateDateText keeps it in
                        // place, and sends it with the custom-text flag.
                        myOwnText = input;
                        txDateTimeText.setText(myOwnText);
                        isMyOwnText = true;

                        sendConfigUpdateMessageOwnText("counter_my_own_text", myOwnText);
                        return true;
                    }
                }.show();
            }
        };

        btnText.setOnClickListener(openDialogListener);

        // Indices here must match the ones passed by the onColor handlers and the entries of
        // colorPalette below.
        colorButtons = new ImageButton[18];
        colorButtons[0] = btnColor01;
        colorButtons[1] = btnColor02;
        colorButtons[2] = btnColor03;
        colorButtons[3] = btnColor04;
        colorButtons[4] = btnColor05;
        colorButtons[5] = btnColor06;

        colorButtons[6] = btnColor01a;
        colorButtons[7] = btnColor02a;
        colorButtons[8] = btnColor03a;
        colorButtons[9] = btnColor04a;
        colorButtons[10] = btnColor05a;
        colorButtons[11] = btnColor06a;

        colorButtons[12] = btnColor01b;
        colorButtons[13] = btnColor02b;
        colorButtons[14] = btnColor03b;
        colorButtons[15] = btnColor04b;
        colorButtons[16] = btnColor05b;
        colorButtons[17] = btnColor06b;

        colorPalette = new String[18];
        colorPalette[0] = "#00f0ff";
        colorPalette[1] = "#00ff89";
        colorPalette[2] = "#f5ad34";
        colorPalette[3] = "#7d6efb";
        colorPalette[4] = "#ff015e";
        colorPalette[5] = "#0080ff";
        colorPalette[6] = "#C6FF00";
        colorPalette[7] = "#FFEB3B";
        colorPalette[8] = "#BCAAA4";
        colorPalette[9] = "#CFD8DC";
        colorPalette[10] = "#B39DDB";
        colorPalette[11] = "#ffffff";
        colorPalette[12] = "#d70c0c";
        colorPalette[13] = "#303F9F";
        colorPalette[14] = "#C5CAE9";
        colorPalette[15] = "#8BC34A";
        colorPalette[16] = "#FF5722";
        colorPalette[17] = "#607D8B";

    }

    /**
     * Picking a date drops the custom text and sends all five date and time fields, not only the
     * date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;

        isMyOwnText = false;
        updateDateText();

        sendDateTime();

        Log.v("STM", "Date set: " + mYear + ":" + mMonth + ":" + mDay);
    }

    /**
     * Picking a time clears the custom text the same way as onDateSet. The log shows mHourDisplay
     * as converted by updateDateText just before.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        mHour = hourOfDay;
        mMinute = minute;


        isMyOwnText = false;
        updateDateText();

        sendDateTime();

        Log.v("STM", "Hour set: " + mHourDisplay + ":" + mMinute);
    }

    /**
     * In 12-hour mode, mHour 0 shows 12 AM, 12 shows 12 PM and 15 shows 3 PM; in 24-hour mode the
     * hour is shown as stored. One is added to the zero-based month. myOwnText is written to its
     * own view whether or not it is active.
     */
    private void updateDateText() {
        if (!isMyOwnText) {
            boolean is24h = DateFormat.is24HourFormat(getApplicationContext());
            String amOrPM = "";

            if (!is24h) {
                amOrPM = (mHour <= 11 ? "AM" : "PM");
                if (mHour != 12) {
                    if (mHour == 0) {
                        mHourDisplay = 12;
                    } else {
                        mHourDisplay = mHour % 12;
                    }
                } else {
                    mHourDisplay = 12;
                }
            } else {
                mHourDisplay = mHour;
            }

            String curDate = mYear + "-" + Tools.normalize(mMonth + 1) + "-" + Tools.normalize(mDay) + " " + Tools.normalize(mHourDisplay) + ":" + Tools.normalize(mMinute) + amOrPM;
            txDateTime.setText(curDate);
        }

        txDateTimeText.setText(myOwnText);
    }

    /**
     * mutate() gives this drawable its own state, so tinting one button does not tint other users
     * of circle_gray.
     */
    private Drawable prepareColorButton(int c) {
        Drawable res = getApplicationContext().getResources().getDrawable(R.drawable.circle_gray).mutate();
        res.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
        return new LayerDrawable(new Drawable[]{res});
    }

    /**
     * Builds two layers: the tinted rect, then either the border drawable when checked or the same
     * tinted rect again when unchecked.
     */
    private Drawable prepareColorButton(String c, Context context, boolean isChecked) {
        Drawable res = context.getResources().getDrawable(R.drawable.rect).mutate();
        res.setColorFilter(Color.parseColor(c), PorterDuff.Mode.SRC_ATOP);

        Drawable resBorder = context.getResources().getDrawable(R.drawable.rectborder);
        Drawable resFinal = res;
        if (isChecked) {
            resFinal = resBorder;
        }

        return new LayerDrawable(new Drawable[]{res, resFinal});
    }

    /**
     * Sends the whole target with the custom-text flag cleared and an RND value. It returns early
     * while the API client has not been built.
     */
    private void sendDateTime() {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();

            dataMap.putInt("counter_year", mYear);
            dataMap.putInt("counter_month", mMonth);
            dataMap.putInt("counter_day", mDay);
            dataMap.putInt("counter_hour", mHour);
            dataMap.putInt("counter_minute", mMinute);

            dataMap.putBoolean("counter_is_my_own_text", false);

            int RND = (int) (Math.random() * 1000);
            dataMap.putInt("RND", RND);

            Log.v("STM", "Date sending: " + mYear + ":" + mMonth + ":" + mDay + " " + mHour + ":" + mMinute);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    /**
     * Sends all seven slot colors in one map with the current time under TST, so consecutive sends
     * differ in bytes.
     */
    private void sendAllColors() {
        if (mGoogleApiClient == null) {
            return;
        }

        if (isSyncAllowed) {
            DataMap dataMap = new DataMap();

            dataMap.putInt(KEY_COLOR, mColor);
            dataMap.putInt(KEY_COLOR_TEXTS, mColorTexts);
            dataMap.putInt(KEY_COLOR_MARKS, mColorMarks);
            dataMap.putInt(KEY_COLOR_TIMEN, mColorMarksNumbers);
            dataMap.putInt(KEY_COLOR_WEATHER, mColorWeather);
            dataMap.putInt(KEY_COLOR_SECS, mColorSeconds);
            dataMap.putInt(KEY_COLOR_ALL, mColorAll);

            long t = System.currentTimeMillis();
            dataMap.putLong("TST", t);

            Log.v("STM", "Date sending: " + mYear + ":" + mMonth + ":" + mDay + " " + mHour + ":" + mMinute);

            byte[] rawData = dataMap.toByteArray();
            sendMessageToAllNodes(rawData);
        }
    }

    public static String getString(Context context, int id) {
        return (String) context.getResources().getText(id);
    }

    /**
     * Reads the picker itself rather than the argument. mColor is only stored here, and is sent
     * when btnGoogle is pressed.
     */
    @Override
    public void onColorChanged(int i) {
        this.mColor = mainColorPicker.getColor();
    }

    /**
     * With premium the agenda box is enabled and the premium button hidden. Without it the box is
     * unchecked, which fires onswUseAgenda, and then disabled.
     */
    public void updateUi() {
        if (isPremium) {
            findViewById(R.id.swUseAgenda).setEnabled(true);
            findViewById(R.id.btnPremium).setVisibility(View.GONE);
        } else {
            ((CheckBox) findViewById(R.id.swUseAgenda)).setChecked(false);
            findViewById(R.id.swUseAgenda).setEnabled(false);
            findViewById(R.id.btnPremium).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the message with a billing prefix and shows it in an alert.
     */
    void complain(String message) {
        Log.e(TAG, "Billing Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The neutral OK button has no listener, so it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Stores the flag under isPremium through Tools.saveValueToPrefs.
     */
    private void savePremium(boolean isPremium) {
        Tools.saveValueToPrefs("isPremium", isPremium, getApplicationContext());
    }

    /**
     * Each call starts a new AsyncTask, because the node lookup blocks and Tasks.await may not run
     * on the main thread.
     */
    private void sendMessageToAllNodes(final byte[] rawData) {
        new StartWearableActivityTask().execute(rawData);
    }

    /**
     * Looks up the connected nodes, then sends the same bytes to each one on PATH_WITH_FEATURE
     * through the MessageClient. Listeners added without an executor run on the main thread, so
     * each node's result can show a toast. With no connected node nothing is sent and no toast
     * appears.
     */
    private class StartWearableActivityTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... args) {
            Collection<String> nodes = getNodesIds();
            for (String node : nodes) {
                byte[] rawBytes = args[0];
                final Task<Integer> sendMessageTask =
                        Wearable.getMessageClient(getApplicationContext()).sendMessage(node, PATH_WITH_FEATURE, rawBytes);
                sendMessageTask.addOnCompleteListener(new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(@NonNull Task<Integer> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "Data transfer complete.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                sendMessageTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getApplicationContext(), "Data transfer failed, please reconnect devices and try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }
    }

    /**
     * Blocks on the connected-node task with Tasks.await. If it fails or the thread is
     * interrupted, the stack trace is printed and an empty set is returned.
     */
    private Collection<String> getNodesIds() {
        HashSet<String> nodesIds = new HashSet<>();
        try {
            Task<List<Node>> nodes =
                    Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            List<Node> nodeList = Tasks.await(nodes);
            for (Node n : nodeList) {
                nodesIds.add(n.getId());
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return nodesIds;
    }

    /**
     * Same lookup as getNodesIds, but it keeps the Node objects so that pickBestNodeId can check
     * isNearby.
     */
    private Collection<Node> getNodes() {
        HashSet<Node> results = new HashSet<>();
        try {
            Task<List<Node>> nodes =
                    Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            List<Node> nodeList = Tasks.await(nodes);
            for (Node node : nodeList) {
                results.add(node);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * mPeerId and the client are assigned off the main thread. onPostExecute then connects on the
     * main thread, which leads to onConnected. If no node is connected, mPeerId stays null and
     * onConnected shows the no-device dialog.
     */
    private class ConnectToTheApi extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            mPeerId = pickBestNodeId(getNodes());

            mGoogleApiClient = new GoogleApiClient.Builder(CompanionConfigActivity.this)
                    .addConnectionCallbacks(CompanionConfigActivity.this)
                    .addOnConnectionFailedListener(CompanionConfigActivity.this)
                    .addApi(Wearable.API)
                    .build();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mGoogleApiClient.connect();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Returns the first nearby node. Otherwise it returns the last node visited, which is
     * arbitrary because the collection is a HashSet, and null for an empty collection.
     */
    private String pickBestNodeId(Collection<Node> nodes) {
        String bestNodeId = null;
        // Find a nearby node or pick one arbitrarily
        for (Node node : nodes) {
            if (node.isNearby()) {
                return node.getId();
            }
            bestNodeId = node.getId();
        }
        return bestNodeId;
    }

    private AdView mAdView;

    /**
     * Ads stay hidden only when the app was installed at most two days ago and the screen has been
     * opened at most twice. If the package info cannot be read, the fallback time is two days
     * ahead, which meets the first condition. The open count increases on every ad load.
     */
    private void adsVisibility() {
        int seconds = Tools.getValueFromPrefs("TimesOpened", 0, getApplication());
        long currentTime = System.currentTimeMillis();
        long longSource = currentTime + (2 * 24 * 3600 * 1000);

        try {
            longSource = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }

        long diff = currentTime - longSource;


        int mADSVisibility = View.VISIBLE;
        // Example: installed one day ago with TimesOpened 2, diff is 86,400,000 ms, at most
        // 172,800,000, and the count is 2, so the ad stays hidden. The count then becomes 3, and
        // the next load shows the ad.
        if (diff <= (2 * 24 * 3600 * 1000) && seconds <= 2) {
            mADSVisibility = View.GONE;
        }

        mAdView.setVisibility(mADSVisibility);

        seconds++;
        Tools.saveValueToPrefs("TimesOpened", seconds, getApplicationContext());
    }

    private boolean checkPremium() {
        return true;
    }

}
