/*
 * Renders one round watch-face layer onto a caller's Canvas. The layer holds a tinted glow bitmap
 * and a ring bitmap, a central line, four lines of tag-expanded text above and below it, two
 * gradient rules, and optional battery arcs or bars. The central line shows the clock, a countdown
 * to a planned Calendar, or the user's own text. Callers push settings and data through the
 * setters, then call drawBitmap once per frame; drawBitmap reads the current time itself and
 * rebuilds its Paint each time. Layout is written against a 320 by 320 grid and scaled by modX and
 * modY, which setxBounds and setyBounds derive. setBounds should run before drawing, because it
 * sizes the overlays and computes their offsets.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CounterObject implements DrawableObject {
    public static final String TAG = "CountdownFaceService";
    private static final String DEGREE = "";
    private static final String CELS = "℃";
    private static final String FAHR = "℉";
    public static final String FONTS = "fonts/good_times_rg.ttf";
    private int color = Color.WHITE;
    private int bgColor = Color.BLACK;
    private int resId;
    private Canvas canvas;
    private Context context;
    private Calendar plan;
    private Calendar time;
    private int xOffset;
    private int yOffset;
    private int yOffsetOrg;
    /**
     * Size of the drawing area in pixels. The central line, the overlay offsets and the four text
     * lines are placed around half of these values.
     */
    private int width = 200;
    private int heigth = 100;
    private int orgHeigth = 100;
    private int yCoord;
    private int xCoord = 0;
    /**
     * Default 320 by 320 matches the design grid. setxBounds and setyBounds overwrite these and
     * derive modX and modY from them.
     */
    private int yBounds = 320;
    private int xBounds = 320;
    private boolean isDim;

    private boolean isBWDim, isForceReraw;
    private Typeface tf;
    private Paint paint;
    private Bitmap tmpBitmap;
    private int fontSize = 14;
    private boolean isAmbientMode;
    /**
     * In ambient mode ambientAlpha is the alpha for text and overlays; interactive drawing uses
     * 255 instead.
     */
    private int ambientAlpha = 220, standardAlpha = 180;
    private boolean isSuperSaveMode;
    private int currentHour;
    private int currentMinute;
    private int colorLowBit = Color.WHITE;
    private boolean mLowBit;
    private boolean isStatic;
    private int steps = 10;
    private int currentFrame;
    private boolean mLowBitChanged = true;
    private boolean is12h;
    private String font = "fonts/Lato-Regular.ttf";
    private ArrayList<String> dateTagsArray;
    private Bitmap output;
    private boolean showAMPM;
    private Bitmap ringSource;
    private Bitmap glowSource;
    private int overlaySize;
    private String myOwnText = "";
    private String evtl = "";
    private String evtlTime = "";
    private String evtlOrg = "";
    /**
     * Maximum number of characters of the event title kept in evtl. For example, with limit 10,
     * "Meeting with team" becomes "Meeting wi".
     */
    private int evtlLimit = 10;
    /**
     * Scale factors from the 320 design grid to the real bounds. For example, bounds of 400 give
     * 1.25, so a 20-unit margin becomes 25 pixels.
     */
    private float modX = 1, modY = 1;
    private String mText = "W:<BAT>% P:<BATP>%";
    private String mTextTop = "<MMM dd ccc>";
    private String mTextShow = "";
    private String mTextTopShow = "";
    private String prefsText = "minimal&elegant";
    private boolean isShowDay = true;
    private boolean isUppercase = true;
    private boolean isUppercaseTop = true;
    private boolean isEnglish = false;
    private int watchBattery = 50;
    private int phoneBattery = 49;
    private boolean isShowTime;
    private boolean isMyOwnText;
    private boolean isChangeFun = true, isChangeFunTop = true, isTemp = false, isCelsius = false;
    private boolean isChangedPrefsText;
    /**
     * Central-line mode, as read in drawBitmap. -1 follows isShowTime and isMyOwnText, 0 forces
     * the clock, 1 forces the countdown, and 2 shows the own text.
     */
    private int showManualCoutdown = -1;
    private int unreadCount;
    private boolean isBatteryTopOn, isBatterBottomOn;
    private int batLevel;
    private Calendar lastVibrate;
    private Bitmap glowSourceOrg;
    private Bitmap ringSourceDim;
    private boolean isHiddenAmPm;
    private boolean isGlowCenter;
    private boolean isGlowDraw =  true;
    private boolean isGlowDrawDim =  true;
    private boolean isLeadingZero =  true;

    /**
     * Decodes the three overlay bitmaps at their native size and keeps a separate mutable copy of
     * the glow for tinting. tf ends up as the FONTS asset, replacing the typeface changeFonts
     * loaded first. The Paint built here still holds that earlier typeface, but drawBitmap creates
     * a fresh Paint with tf.
     */
    public CounterObject(Context context) {
        this.context = context;
        is12h = !DateFormat.is24HourFormat(this.context);
        changeFonts(font);
        paint = new Paint();
        paint.setTypeface(tf);
        paint.setFilterBitmap(true);
        ringSource = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_normal);
        glowSourceOrg = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_glow_normal);
        glowSource = glowSourceOrg.copy(glowSourceOrg.getConfig(), true);
        ringSourceDim = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_dimmed);
        tf = Typeface.createFromAsset(this.context.getAssets(), FONTS);
    }

    /**
     * evtlOrg keeps the full title so setEvtlLimit can re-truncate it later. A null or empty title
     * leaves the previous evtl in place, whereas setEvtlLimit clears it in that case.
     */
    public void setEvtl(String evtl) {
        this.evtlOrg = evtl;
        if(this.evtlOrg!=null && this.evtlOrg.length()>=1){
            this.evtl = this.evtlOrg.substring(0, Math.min(evtlLimit, this.evtlOrg.length()));

        }
    }

    public void setEvtlTime(String evtlTime) {
        this.evtlTime = evtlTime;
    }

    /**
     * Re-applies the new limit to the stored full title. Math.min keeps substring in range when
     * the title is shorter than the limit.
     */
    public void setEvtlLimit(int i){
        evtlLimit = i;
        if(evtlOrg!=null && evtlOrg.length()>=1){
        evtl = evtlOrg.substring(0, Math.min(evtlLimit, evtlOrg.length()));
        }else{
            evtl="";
        }
    }

    public void setIsLeadingZero(boolean b) {
        this.isLeadingZero = b;
    }

    /**
     * Cycles the mode through 0, 1 and 2; the starting value -1 steps to 0. Mode 2 is skipped when
     * there is no own text. For example, from 1 with empty text the mode goes to 2 and then on to
     * 0.
     */
    public void toggleShowManualCoutdown() {
        showManualCoutdown = (showManualCoutdown + 1) % 3;
        if (showManualCoutdown == 2 && (myOwnText == null || myOwnText.length() == 0)) {
            showManualCoutdown = (showManualCoutdown + 1) % 3;
        }

    }

    public void setShowManualCoutdown(int showManualCoutdownMode) {
        showManualCoutdown = showManualCoutdownMode;


    }
    public int getShowManualCoutdown() {
        return showManualCoutdown;
    }
    private String bat_top_type = "watch";
    private String bat_bottom_type = "phone";

    public void setBat_top_type(String bat_top_type) {
        this.bat_top_type = bat_top_type;
    }

    public void setBat_bottom_type(String bat_bottom_type) {
        this.bat_bottom_type = bat_bottom_type;
    }

    /**
     * Marks the low-bit setting as changed; drawBitmap clears the mark at the end of each frame.
     */
    public void setmLowBit(boolean mLowBit) {
        this.mLowBit = mLowBit;
        mLowBitChanged = true;
    }

    public Calendar getPlan() {
        return plan;
    }

    public void setIsGlowCenter(boolean b) {
        isGlowCenter =b;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setHiddenAmPm(boolean hiddenAmPm) {
        isHiddenAmPm = hiddenAmPm;
    }

    public void setBatShaTop(String batShaTop) {
        this.batShaTop = batShaTop;
    }

    private String batShaTop;
    private String batShaBottom;

    public void setBatShaBottom(String batShaBottom) {
        this.batShaBottom = batShaBottom;
    }

    public void setBatPosBottom(String batPosBottom) {
        this.batPosBottom = batPosBottom;
    }

    public void setBatPosTop(String batPosTop) {
        this.batPosTop = batPosTop;
    }

    private String batPosTop = "TOP";
    private String batPosBottom = "DOWN";

    public void setBatLevel(int batLevel) {
        this.batLevel = batLevel;
    }

    public void setShowTime(boolean showTime) {
        this.isShowTime = showTime;
    }

    public void setBatteryTopOn(boolean b) {
        this.isBatteryTopOn = b;
    }

    public void setBatterBottomOn(boolean b) {
        this.isBatterBottomOn = b;
    }
    private String [] textsOrg = {"", "", "", ""};
     private String [] texts = {"", "", "", ""};


    /**
     * Replaces the array that drawBitmap writes the expanded lines into. drawBitmap reads indexes
     * 0 to 3 of it.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    /**
     * Sources of the four side lines, still containing tags. In drawing order, index 0 is the top
     * line, 1 sits just above the center, 2 just below it, and 3 is the bottom line.
     */
    public void setTextsOrg(String[] textsOrg) {
        this.textsOrg = textsOrg;
    }

    public void setmWeatherLoc(String mWeatherLoc) {
        this.mWeatherLoc = mWeatherLoc;
    }

    public void setIsGlowDraw(boolean isGlowDraw) {
        this.isGlowDraw = isGlowDraw;
    }

    public void setIsGlowDrawDim(boolean isGlowDrawActive) {
        this.isGlowDrawDim = isGlowDrawActive;
    }

    public void setmWeatherTemp(float mWeatherTemp) {
        this.mWeatherTemp = mWeatherTemp;
    }
    String mLoc = "";
    public void setMyOwnTextText(String myOwnTextText) {
        myOwnText = myOwnTextText;
    }

    public void setMyOwnText(boolean myOwnText) {
        isMyOwnText = myOwnText;
    }

    String mWeather = "";
    String mWeatherShort = "";
    String mWeatherLoc = "";

    float mWeatherTemp = 0;
    float mTemp = 0;
    /**
     * Target of the countdown. With no plan, the automatic countdown in drawBitmap falls back to
     * the clock, and mode 1 shows zeros.
     */
    public void setPlan(Calendar plan) {
        this.plan = plan;
    }

    /**
     * drawBitmap overwrites this with Calendar.getInstance() at the start of every frame.
     */
    public void setTime(Calendar currentTime) {
        this.time = currentTime;

    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;

    }

    public void setImage(int id) {
        resId = id;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public boolean isCanvasNull() {
        if (canvas == null) {
            return true;
        }

        return false;
    }

    /**
     * Sets the bottom and top flags to the same value.
     */
    public void setChangeFun(boolean isChangeFun) {
        this.isChangeFun = isChangeFun;
        this.isChangeFunTop = isChangeFun;
    }


    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setIsTemp(boolean b) {
        isTemp = b;

    }

    public void setIsCelsius(boolean b) {
        isCelsius = b;

    }

    private long sunset;

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    private long sunrise;

    public void setEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;

    }
    public void setmLoc(String mLoc) {
        this.mLoc = mLoc;
    }

    public void setmWeatherShort(String mWeatherShort) {
        this.mWeatherShort = mWeatherShort;
    }

    public void setmWeather(String mWeather) {
        this.mWeather = mWeather;
    }

    public void setmTemp(float mTemp) {
        this.mTemp = mTemp;
    }

    public void setWatchBattery(int watchBattery) {
        this.watchBattery = watchBattery;
    }

    public void setUppercase(boolean uppercase) {
        isUppercase = uppercase;
    }

    public void setUppercaseTop(boolean uppercaseTop) {
        this.isUppercaseTop = uppercaseTop;
    }

    public void setPhoneBattery(int phoneBattery) {
        this.phoneBattery = phoneBattery;
    }

    public void setShowDay(boolean showDay) {
        isShowDay = showDay;
    }

    public void setmTextTop(String mText) {
        this.mTextTop = mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    @Override
    public void setMainBitmap(Bitmap bitmap) {

    }

    @Override
    public void setAmbientBitmap(Bitmap bitmap) {

    }

    @Override
    public void doTint() {

    }

    @Override
    public void setColorForFilter() {

    }

    @Override
    public void createColorFilter() {

    }

    @Override
    public void setDim(boolean isDim) {
        this.isDim = isDim;

    }

    @Override
    public void setIsColorFilter(boolean isColorFilter) {

    }

    ColorFilter cf;

    @Override

    public void changeFonts(String newFont) {
        // Loads the typeface from the assets folder at once. The new face reaches the screen on
        // the next drawBitmap, which builds its Paint with tf.
        this.font = newFont;
        tf = Typeface.createFromAsset(this.context.getAssets(), this.font);
    }

    @Override

    public void setyOffset(int yOffset) {
        // Keeps a second copy as the base value, so modifyyOffset can shift yOffset while
        // yOffsetOrg stays unchanged.
        this.yOffset = yOffset;
        this.yOffsetOrg = yOffset;
    }

    @Override

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * Relative shift only. setyBounds reads yOffset when it computes yCoord, so a shift takes
     * effect on the next setyBounds call.
     */
    public void modifyyOffset(int delta) {
        this.yOffset = this.yOffset + delta;
    }


    public void setBWDim(boolean isBWDim) {
        this.isBWDim = isBWDim;

    }


    /**
     * Scales the overlays to the new bounds and recenters them. width and heigth must already hold
     * the layer size when this runs, because the offsets are computed from them here and are not
     * recomputed in drawBitmap.
     */
    @Override
    public void setBounds(int xBounds, int yBounds) {
        this.setxBounds(xBounds);
        this.setyBounds(yBounds);
        // The overlays are squares of 72% of the horizontal bounds. For example, bounds of 320
        // give (int) 230.4 = 230 pixels.
        overlaySize = (int) (0.72*xBounds);
        // Each overlay is decoded again from the resource and then scaled, rather than rescaling
        // an already scaled bitmap.
        ringSource = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_normal), overlaySize, overlaySize, true);
        glowSourceOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_glow_normal), overlaySize, overlaySize, true);
        ringSourceDim = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.overlay_shadow_dimmed), overlaySize, overlaySize, true);

        // The glow copy is rebuilt from the rescaled original, which drops any earlier tint until
        // setColor or setIsDimEnabled recolors it.
        glowSource = glowSourceOrg.copy(glowSourceOrg.getConfig(), true);
        // Centers each overlay in the layer. For example, width 320 and an overlay of 230 give an
        // offset of 45. With the default width of 200 the offset would be -15, which places the
        // overlay partly outside the layer.
        glowX = (width - glowSource.getWidth()) / 2;
        glowY  = (heigth - glowSource.getHeight()) / 2;
        ringX = (width - ringSource.getWidth()) / 2;
        ringY = (heigth - ringSource.getHeight()) / 2;
    }


    public void setxBounds(int xBounds) {
        this.xBounds = xBounds;
        // A value of 1 means the design size; for example, 454 gives about 1.42.
        this.modX = ((float) xBounds / (float) 320);
    }

    public void setyBounds(int yBounds) {
        this.yBounds = yBounds;
        this.modY = ((float) yBounds / (float) 320);
        // Vertical anchor at half the bounds plus the current offset. For example, bounds 320 and
        // offset 10 give 170.
        this.yCoord = (yBounds / 2) + yOffset;
    }

    @Override
    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    @Override
    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public int getxCoord() {
        return xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;

    }

    @Override
    public void setDimensions(int width, int heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    public void setIsAmbientMode(boolean b) {
        isAmbientMode = b;

    }

    public void setColorLowBit(int lowBitColor) {
        this.colorLowBit = lowBitColor;
    }

    public void setSuperSaveMode(boolean superSaveMode) {
        this.isSuperSaveMode = superSaveMode;
    }

    public void setIsStatic(boolean b) {
        this.isStatic = b;
    }

    public void setSteps(int i) {
        this.steps = i;
    }

    @Override
    public void setAmbientAlpha(int i) {
        ambientAlpha = i;
    }

    @Override
    public void setMainAlpha(int i) {
        standardAlpha = i;
    }

    @Override
    public void setmMainAlpha(int i) {

    }

    @Override
    public void setmAmbientAplha(int i) {

    }


    public void setIs12h(boolean is12h) {
        this.is12h = is12h;
    }

    public void setBgColor(int i) {
    this.bgColor = i;
    }

    @Override
    public void setColor(int color) {
        // Recoloring runs only when the color actually changes, so repeated calls with the same
        // color skip the bitmap rebuild.
        if (this.color != color) {
            this.color = color;
            // LightingColorFilter multiplies each RGB channel of the glow by the matching channel
            // of the color and then adds the small value 1. A white glow therefore takes on the
            // chosen color. The filter is cleared right after, so it only affects the copy.
            cf = new LightingColorFilter(this.color, 1);
            paint.setColorFilter(cf);
            glowSource = colorizeBitmap(glowSourceOrg, paint);
            paint.setColorFilter(null);

        }

    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        // Height is recomputed from the 100-unit base and modY, so setyBounds must run first. For
        // example, yBounds 400 gives modY 1.25 and heigth 125.
        this.heigth = (int) ((float) orgHeigth*modY);

    }

    @Override
    public void setSuperSaver(boolean superSaver) {

    }

    @Override
    public void setRotation(float i) {

    }

    @Override
    public void setmRotation(float rotation) {

    }

    @Override


    public void setForceRedraw(boolean isForceReraw) {
        this.isForceReraw = isForceReraw;

    }

    @Override
    public Bitmap getBitmap(int rotation, boolean ambent) {
        return null;

    }

    @Override
    public void setAmbientColorEnabled(boolean b) {

    }

    @Override
    public void setAmbientColor(int color) {

    }

    @Override
    public void setDimEnabled(boolean b) {

    }

    @Override
    public void setIsDimEnabled(boolean isEnabled) {
        // Re-tints the glow only when dimming switches from off to on. Turning it off, or setting
        // the same value again, keeps the current glow bitmap.
        if (this.isBWDim != isEnabled && isEnabled) {
            cf = new LightingColorFilter(color, 1);
            paint.setColorFilter(cf);
            glowSource = colorizeBitmap(glowSourceOrg, paint);
            paint.setColorFilter(null);
        }

        this.isBWDim = isEnabled;
    }

    @Override
    public void setIsSaverEnabled(boolean b) {

    }

    @Override
    public void setHeigth(int height) {
        this.heigth = height;
    }

    /**
     * Stores the name only. Rendering uses tf, which changes through changeFonts.
     */
    public void setFont(String font) {
        this.font = font;
    }
    public void setFontSize(int size) {
        this.fontSize = size;
        isForceReraw = true;
    }


    public void setShowAMPM(boolean currentmShowAMPM) {
        this.showAMPM = currentmShowAMPM;
    }
    int glowX;
    int glowY;
    int ringX;
    int ringY;
    private void setContext(Context context) {
        this.context = context;
    }
    /**
     * Returns a new ARGB_4444 bitmap the size of the source, with the source drawn through the
     * color filter of the given paint at full alpha. The result has 4 bits per channel. The source
     * bitmap is not modified.
     */
    private Bitmap colorizeBitmap(Bitmap bitmap, Paint paint) {



        // A null source yields a blank 100 by 100 bitmap rather than an exception.
        if (bitmap == null) {
            return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);
        }
        Paint colorizerPaint = new Paint();
        colorizerPaint.setFilterBitmap(true);
        colorizerPaint.setColorFilter(paint.getColorFilter());
        colorizerPaint.setAlpha(255);

        Bitmap bitmapToDraw = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas bitmapCanvas = new Canvas(bitmapToDraw);
        bitmapCanvas.drawBitmap(bitmap, 0, 0, colorizerPaint);

        return bitmapToDraw;
    }

    /**
     * Picks the central font size from the text length and sets isAddSpace for very long text on
     * small faces. The first block is overwritten by the second for lengths up to 12, so it only
     * holds for lengths above 12 (13 pixels).
     */
    private void setFontsSize(String text) {
        if (text.length() > 12) {
            fontSize = 13;
        } else if (text.length() > 11) {
            fontSize = 18;
        } else if (text.length() > 10) {
            fontSize = 20;
        }

        // For example, "10:05" (5 characters) with modX 1 gives 30. "0d 5h 12m" (9 characters)
        // gives 24.
        if (text.length() < 6) {
            fontSize = (int) (30 * modX);
        } else if (text.length() < 10) {
            fontSize = (int) (24 * modX);
        } else if (text.length() <= 12) {
            fontSize = (int) (20 * modX);
        }

        // On layers under 320 pixels high, fixed sizes replace the scaled ones. For example, a
        // 13-character countdown gets 12 pixels and sets isAddSpace, which adds a space before the
        // minutes in countDifferenceLighter.
        if (heigth < 320) {
            if (text.length() > 12) {
                fontSize = 12;
                isAddSpace = true;
            } else if (text.length() > 11) {
                fontSize = 15;
            } else if (text.length() > 10) {
                fontSize = 18;
            } else {
                fontSize = 20;
            }

        }
    }
    /**
     * Set only by setFontsSize and read by countDifferenceLighter. drawBitmap resets it before
     * sizing.
     */
    private boolean isAddSpace;
    /**
     * Draws one frame in this order: glow, ring, central line with its glow, the four side lines,
     * two gradient rules, then top and bottom battery gauges. Its only outputs are the canvas
     * drawing and the fields it updates, namely time, texts, paint, fontSize, isAddSpace and
     * mLowBitChanged.
     */
    @Override
    public void drawBitmap(Canvas canvas)
    {
        // Uses the wall clock at draw time, so any Calendar passed to setTime is replaced here.
        time = Calendar.getInstance();



        // Normalizing null to empty lets the length checks below run without a null test.
        if(myOwnText==null){
            myOwnText = "";
        }

        String text = "";

        String textShow = "";
        int i = 0;
        // Date tags in each source line are resolved first, then the custom tags. The result is
        // written by index into texts, so texts needs at least as many slots as textsOrg.
        for (String t : textsOrg) {
            this.texts[i] = checkTags(t);
            this.texts[i] = checkCustomTags(this.texts[i]);
            i++;
        }
        // Size of the side lines: 12 design units, or 14 when the layer is at least 320 pixels
        // high. For example, modX 1.25 gives 15 or 17.5.
        float fontSizeLoc = 12 * modX;
        if (heigth >= 320) {
            fontSizeLoc = 14 * modX;
        }
        // Automatic countdown: used when the clock is not requested, a plan exists and mode 0 is
        // not forcing the clock. Every other case falls through to the clock.
        if (!isShowTime && plan != null && showManualCoutdown != 0) {
            text = countDifference(time, plan);
            textShow = countDifferenceLighter(time, plan);
        } else {
            Calendar mCalendar = time;
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }

            int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = mCalendar.get(Calendar.MINUTE);

            String ampm = "AM";

            // 12-hour conversion. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM.
            if (is12h) {
                if (hourOfDay == 0) {
                    ampm = "AM";
                    hourOfDay = 12;
                } else if (hourOfDay >= 12) {
                    ampm = "PM";
                }

                if (hourOfDay > 12) {
                    hourOfDay %= 12;
                }
            }

            // Tools.normalize formats the hour when leading zeros are on; otherwise the hour is
            // the plain number.
            String hour = isLeadingZero ? Tools.normalize(hourOfDay) : "" + hourOfDay;

            if (is12h && !isHiddenAmPm) {
                // The two strings are drawn at the same origin. text has five spaces where
                // textShow has " AM" or " PM", so the marker comes only from the textShow layer.
                text = hour + ":" + Tools.normalize(minute) + "     ";

                textShow = hour + ":" + Tools.normalize(minute) + " " + ampm;

            } else {
                text = hour + ":" + Tools.normalize(minute);
                textShow = text;
            }
        }

        // Must be cleared before sizing, because setFontsSize only ever sets it to true.
        isAddSpace = false;
        setFontsSize(textShow);
        // Own text replaces the central line in mode 2, or in mode -1 when own text is on and the
        // clock is off. Up to 8 characters are shown; longer text keeps up to 12 characters. Modes
        // 0 and 1 never reach this branch.
        if (((!isShowTime && isMyOwnText) || showManualCoutdown == 2) && showManualCoutdown != 1 && showManualCoutdown != 0) {
            text = myOwnText == null ? "" : myOwnText.substring(0, Math.min(myOwnText.length(), 8));
            textShow = myOwnText == null ? "" : myOwnText.substring(0, Math.min(myOwnText.length(), 8));

            // For example, "HappyBirthday!" (14 characters) is cut to "HappyBirthda" and given
            // size 16 here.
            if (myOwnText.length() > 8) {
                if (myOwnText.length() > 11) {
                    fontSize = 16;

                } else if (myOwnText.length() > 10) {
                    fontSize = 18;

                } else if (myOwnText.length() > 8) {
                    fontSize = 20;

                }

                if (myOwnText != null && myOwnText.length() > 0) {
                    text = myOwnText.substring(0, Math.min(12, myOwnText.length()));
                    textShow = myOwnText.substring(0, Math.min(12, myOwnText.length()));
                } else {
                    text = "";
                    textShow = "";
                }


            }
        } else if (showManualCoutdown == 1) {
            text = countDifference(time, plan);
            textShow = countDifferenceLighter(time, plan);
        }
        // Sizes again from the final textShow. This replaces any size chosen in the own-text
        // branch above.
        setFontsSize(textShow);
        // A fresh Paint each frame means no color filter or mask filter left by the setters
        // carries over into the drawing.
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        paint.setTypeface(tf);
        // Dimming in black-and-white mode draws in white; otherwise the configured color is used.
        paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setColorFilter(null);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);




       // The glow is drawn in interactive mode when isGlowDraw is on, and in ambient mode when
       // isGlowDrawDim is on. The offsets glowX and glowY come from setBounds.
       if((this.isGlowDraw && ! this.isAmbientMode)|| (this.isAmbientMode && isGlowDrawDim)) {
           canvas.drawBitmap(this.glowSource, glowX, glowY, paint);
       }
          // The dimmed ring is used only in ambient low-bit mode; every other case uses the normal
          // ring.
          canvas.drawBitmap(this.isAmbientMode&& mLowBit?this.ringSourceDim:this.ringSource, ringX, ringY, paint);


        Rect boundsHour = new Rect();
        paint.getTextBounds(textShow, 0, textShow.length(), boundsHour);
        // Centers the central line horizontally on heigth / 2 using the bounds of textShow. For
        // example, heigth 320 and a text width of 100 give x = 110.
        int xHour = heigth / 2 - (boundsHour.width() / 2);

        // Baseline at half the layer height plus half the text height, which centers the glyphs
        // vertically.
        int yMin = (heigth / 2) + WatchFaceUtil.getTextHeight(text, paint) / 2;
        paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        canvas.drawText(text, xHour, yMin, paint);

        // The OUTER blur draws only a halo outside the glyph shapes, with a radius scaled by modY.
        // The halo is skipped in ambient mode while super-save is on.
        if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
            paint.setAlpha(220);
            paint.setMaskFilter(new BlurMaskFilter(modY*10f, BlurMaskFilter.Blur.OUTER));
            canvas.drawText(text, xHour, yMin, paint);
        }
        // The mask filter must be cleared, or every later draw would also render as a blurred
        // halo.
        paint.setMaskFilter(null);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        // The textShow layer, with AM/PM or the lighter countdown format, is drawn over text only
        // when own text is not shown (it is off or the clock is on, and no mode 2), or when mode 1
        // or 0 forces the countdown or the clock.
        if (!(isMyOwnText && !isShowTime) && showManualCoutdown != 2 || showManualCoutdown == 1 || showManualCoutdown == 0) {
            if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
                paint.setAlpha(180);
                paint.setMaskFilter(new BlurMaskFilter(modY*10f, BlurMaskFilter.Blur.OUTER));
                canvas.drawText(textShow, xHour, yMin, paint);
            }
            paint.setMaskFilter(null);
            // The textShow layer is drawn at ambientAlpha in both modes. The alpha is then set
            // back for the lines that follow.
            paint.setAlpha(this.ambientAlpha);
            canvas.drawText(textShow, xHour, yMin, paint);
            paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        }
        Rect bounds = new Rect();
        // height is half the height of a reference string at the 30-unit size. It is the gap the
        // side lines keep from the center. The font size is restored right after the measurement.
        float lineMargin = 20 * modY;
        float tmpSize = paint.getTextSize();
        paint.setTextSize((int) (30 * modX));
        int height = WatchFaceUtil.getTextHeight("MAC", paint) / 2;
        paint.setTextSize(tmpSize);

        // Line just above the center, cut to 16 characters. For example, with heigth 320, modY 1
        // and height h, its baseline is 160 - h - 20 - 5 = 135 - h.
        text = texts[1].substring(0, Math.min(texts[1].length(), 16));
        paint.setTextSize(fontSizeLoc);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = width / 2 - (bounds.width() / 2);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        canvas.drawText(text, x, (heigth / 2) - height - lineMargin - 5 * modY, paint);

        if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
            paint.setAlpha(180);
            paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER));
            canvas.drawText(text, x, (heigth / 2) - height - lineMargin - 5 * modY, paint);
        }
        paint.setMaskFilter(null);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);


        text = texts[0];
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x4 = width / 2 - (bounds.width() / 2);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        canvas.drawText(text, x4, (heigth / 2) - (lineMargin * 2) - 5*modY - height, paint);

        if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
            paint.setAlpha(180);
            paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER));
            canvas.drawText(text, x4, (heigth / 2) - (lineMargin * 2) - 5*modY - height, paint);
        }
        paint.setMaskFilter(null);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);


        // Line just below the center, cut to 16 characters, with its baseline 16 design units
        // further down. Its x is centered on heigth / 2, like the central line.
        text = texts[2].substring(0, Math.min(texts[2].length(), 16));
        paint.setTextSize(fontSizeLoc);
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x2 = heigth / 2 - (bounds.width() / 2);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        canvas.drawText(text, x2, (heigth / 2) + height + lineMargin + 16 * modY, paint);

        if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
            paint.setAlpha(180);
            paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER));
            canvas.drawText(text, x2, (heigth / 2) + height + lineMargin + 16 * modY, paint);
        }
        paint.setMaskFilter(null);
        paint.setAlpha(this.isAmbientMode? ambientAlpha : 255);

        text = texts[3];
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x3 = width / 2 - (bounds.width() / 2);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);
        canvas.drawText(text, x3, (heigth / 2) + height + (lineMargin * 2) + 16 * modY, paint);

        if(isGlowCenter && !(isSuperSaveMode && isAmbientMode)) {
            paint.setAlpha(180);
            paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER));
            canvas.drawText(text, x3, (heigth / 2) + height + (lineMargin * 2) + 16 * modY, paint);
        }
        paint.setMaskFilter(null);
        paint.setAlpha(this.isAmbientMode ? ambientAlpha : 255);

        // The rules are 180 design units wide. The gradient runs from transparent at the left end
        // to the color at the center, and MIRROR tiling reflects it, so each rule fades out toward
        // both ends.
        int width2 = (int) (180 * modX);
        Shader shader = new LinearGradient(width / 2 - (width2 / 2), 22, width / 2, 24,Color.TRANSPARENT, this.color, Shader.TileMode.MIRROR);
        Paint pp = new Paint();
        pp.setShader(shader);
        pp.setAntiAlias(true);
        // Two rules, each 2 pixels thick, placed 25 design units below and above the center,
        // framing the central line.
        canvas.drawRect(new RectF((width / 2)-(width2 / 2), (heigth/2)+25*modY, (width / 2) + (width2 / 2), (heigth/2)+2+25*modY), pp);
        canvas.drawRect(new RectF((width / 2)-(width2/2), (heigth/2)-25*modY, (width / 2) + (width2 / 2), (heigth/2)+2-25*modY), pp);



        int level = 0;

        // The gauge value is batLevel, or phoneBattery when the type is "phone". The fill length
        // is the value divided by 100, so values outside 0 to 100 overshoot or reverse the fill.
        if (isBatteryTopOn) {
             level = batLevel;
            if ("phone".equals(bat_top_type)) {
                level = phoneBattery;
            }
            // The top shape match ignores case; the bottom one at the matching place below is
            // case-sensitive.
            if ("ARC".equalsIgnoreCase(batShaTop)) {
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(90);
                Path arcPath = new Path();
                Path arcPath2 = new Path();


                paint.setColor(Color.DKGRAY);
                RectF oval = new RectF();
                paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);

                RectF oval2 = new RectF();


                // Android angles run clockwise from 3 o'clock. The track starts at -240 (120
                // degrees) and sweeps -60 to 60 degrees, a 60-degree arc centered on 6 o'clock.
                // The fill sweeps counterclockwise from the left end; for example, level 50 covers
                // 120 to 90 degrees.
                if ("DOWN".equalsIgnoreCase(batPosTop)) {
                    float sweepAngle = -60f;
                    int startAngle = -240;
                    paint.setColor(Color.DKGRAY);
                    oval.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    arcPath.addArc(oval, startAngle, sweepAngle);

                    canvas.drawPath(arcPath, paint);
                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    oval2.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    float value = (level / 100f);
                    float sweepAngle2 = -60f * value;
                    arcPath2.addArc(oval2, startAngle, sweepAngle2);

                    canvas.drawPath(arcPath2, paint);
                    // The fill is drawn a second time with an OUTER blur to add a glow. This mask
                    // stays on the paint until it is cleared after the top gauge.
                    paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER));
                    canvas.drawPath(arcPath2, paint);

                } else {
                    float sweepAngle = -60f;
                    // The track starts at -60 and sweeps -60 to -120 degrees, an arc centered on
                    // 12 o'clock. The fill starts at -120 and sweeps clockwise; for example, level
                    // 50 covers -120 to -90, the left half.
                    int startAngle = -60;
                    paint.setColor(Color.DKGRAY);
                    oval.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    arcPath.addArc(oval, startAngle, sweepAngle);

                    canvas.drawPath(arcPath, paint);
                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    oval2.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    float value = (level / 100f);
                    float sweepAngle2 = 60f * value;
                    int startAngle2 = -120;

                    arcPath2.addArc(oval2, startAngle2, sweepAngle2);

                    canvas.drawPath(arcPath2, paint);
                    paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER));
                    canvas.drawPath(arcPath2, paint);
                }


            } else {


                // battery bar: grey track, then the filled part
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(90);
                // The bar track runs from 120 to 200 design units, at y 235 near the bottom or y
                // 85 near the top.
                if ("DOWN".equalsIgnoreCase(batPosTop)) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawLine(120 * modX, 235 * modY, 200 * modX, 235 * modY, paint);

                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    // Fill end at 120 + 80 × level / 100. For example, level 75 ends at 180 design
                    // units.
                    canvas.drawLine(120 * modX, 235 * modY, (120 + (80 * (level / 100f))) * modX, 235 * modY, paint);
                } else {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawLine(120 * modX, 85 * modY, 200 * modX, 85 * modY, paint);

                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    canvas.drawLine(120 * modX, 85 * modY, (120 + (80 * (level / 100f))) * modX, 85 * modY, paint);

                }
            }
        }
        // Clears the glow mask left by a top arc, so the bottom gauge track is drawn without blur.
        paint.setMaskFilter(null);
        if (isBatterBottomOn) {
            level = batLevel;
            if ("phone".equals(bat_bottom_type)) {
                level = phoneBattery;
            }
            // Same geometry as the top gauge, driven by the bottom type, shape and position
            // settings.
            if ("ARC".equals(batShaBottom)) {
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(90);
                Path arcPath = new Path();
                Path arcPath2 = new Path();


                paint.setColor(Color.DKGRAY);
                RectF oval = new RectF();
                paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                RectF oval2 = new RectF();


                if ("DOWN".equalsIgnoreCase(batPosBottom)) {
                    float sweepAngle = -60f;
                    int startAngle = -240;
                    paint.setColor(Color.DKGRAY);
                    oval.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    arcPath.addArc(oval, startAngle, sweepAngle);
                    canvas.drawPath(arcPath, paint);


                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    oval2.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    float value = (level / 100f);
                    float sweepAngle2 = -60f * value;
                    arcPath2.addArc(oval2, startAngle, sweepAngle2);

                    canvas.drawPath(arcPath2, paint);
                    paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER));
                    canvas.drawPath(arcPath2, paint);
                } else {
                    float sweepAngle = -60f;
                    int startAngle = -60;
                    paint.setColor(Color.DKGRAY);
                    oval.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    arcPath.addArc(oval, startAngle, sweepAngle);
                    canvas.drawPath(arcPath, paint);
                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    oval2.set(75 * modX, 75 * modY, 245 * modX, 245 * modY);
                    float value = (level / 100f);
                    float sweepAngle2 = 60f * value;
                    int startAngle2 = -120;

                    arcPath2.addArc(oval2, startAngle2, sweepAngle2);

                    canvas.drawPath(arcPath2, paint);
                    paint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER));
                    canvas.drawPath(arcPath2, paint);
                }

            } else {




                // battery bar: grey track, then the filled part
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(90);
                if ("DOWN".equalsIgnoreCase(batPosBottom)) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawLine(120 * modX, 235 * modY, 200 * modX, 235 * modY, paint);

                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    canvas.drawLine(120 * modX, 235 * modY, (120 + (80 * (level / 100f))) * modX, 235 * modY, paint);
                } else {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawLine(120 * modX, 85 * modY, 200 * modX, 85 * modY, paint);
                    paint.setColor((this.isDim && isBWDim) ? Color.WHITE : color);
                    canvas.drawLine(120 * modX, 85 * modY, (120 + (80 * (level / 100f))) * modX, 85 * modY, paint);
                }


            }
        }


        // Consumed once per frame; setmLowBit sets it again.
        this.mLowBitChanged = false;

    }

    /**
     * Formats the time left until c2 as days, hours and minutes separated by four spaces. Negative
     * parts clamp to 0. Either Calendar being null gives zeros.
     */
    private static String countDifference(Calendar c1, Calendar c2) {

        if (c1 != null && c2 != null) {
            // For example, a plan 1 day 2 h 30 min 30 s ahead gives a difference of 95,430,000 ms.
            // That yields days 1, minutes 1590 % 60 = 30 and hours 26 % 24 = 2, so the result is
            // "1    2    30 ".
            long diff = c2.getTimeInMillis() - c1.getTimeInMillis();
            long days = diff / (24 * 60 * 60 * 1000);
            diff -= days;
            long min = (diff / (60 * 1000)) % 60;
            diff -= min;
            long hours = (diff / (60 * 60 * 1000)) % 24;

            if (days < 0) {
                days = 0;
            }
            if (hours < 0) {
                hours = 0;
            }
            if (min < 0) {
                min = 0;
            }

            // When everything rounds to zero and the plan has not passed by a second or more, one
            // minute is shown. For example, 30 s ahead gives 0 0 1, while 5 min past gives 0 0 0.
            if (days == 0 && hours == 0 && min == 0) {

                if (c1.getTimeInMillis() - c2.getTimeInMillis() < 1000) {
                    min = 1;
                }

            }

            return days + "    " + hours + "    " + min + " ";

        } else {
            return 0 + "    " + 0 + "    " + 0 + " ";

        }
    }
    /**
     * Same arithmetic as countDifference, formatted as "1d 2h 30m". When isAddSpace is set, two
     * spaces separate the hours and minutes.
     */
    private String countDifferenceLighter(Calendar c1, Calendar c2) {
        if (c1 != null && c2 != null) {
            long diff = c2.getTimeInMillis() - c1.getTimeInMillis();
            long days = diff / (24 * 60 * 60 * 1000);
            diff -= days;
            long min = (diff / (60 * 1000)) % 60;
            diff -= min;
            long hours = (diff / (60 * 60 * 1000)) % 24;

            if (days < 0) {
                days = 0;
            }
            if (hours < 0) {
                hours = 0;
            }
            if (min < 0) {
                min = 0;
            }

            if (days == 0 && hours == 0 && min == 0) {

                if (c1.getTimeInMillis() - c2.getTimeInMillis() < 1000) {
                    min = 1;
                }

            }
            if(isAddSpace){
                return days + "d " + hours + "h  " + min + "m";
            }else {
                return days + "d " + hours + "h " + min + "m";
            }

        } else {

            if(isAddSpace){
                return 0 + "d " + 0 + "h  " + 0 + "m";
            }else {
                return 0 + "d " + 0 + "h " + 0 + "m";
            }
        }
    }
    /**
     * Non-greedy match of the text between angle brackets. "<a><b>" yields a and b rather than
     * "a><b", and "<>" does not match.
     */
    private static final Pattern TAG_REGEX = Pattern.compile("<(.+?)>");
    /**
     * Each bracketed tag is replaced by WatchFaceUtil.getDateString for its text, which is given
     * the ambient state. A tag that appears twice is replaced in full on its first pass.
     */
    private String checkTags(String text) {

        List<String> tags = getTagValues(text);
        for (String s : tags) {
            // The tag and its text are replaced as plain text, brackets and dollar signs included.
            text = text.replace("<" + s + ">", WatchFaceUtil.getDateString(s, false, this.isAmbientMode));

        }

        return text;
    }
    /**
     * Substitutes live values for fixed tags: battery levels, temperatures, weather condition,
     * location, unread count, year letter and event title and time. replaceAll treats each tag as
     * a regex, which here matches it literally, so "<BAT>" does not touch "<BATP>".
     */
    private String checkCustomTags(String text) {
        text = text.replaceAll("<BAT>", "" + batLevel);
        text = text.replaceAll("<BATP>", "" + phoneBattery);
        text = text.replaceAll("<TEMP>", "" + getCelsiusFromTemp(this.mTemp));
        text = text.replaceAll("<TEMPF>", "" + getFahrFromTemp(this.mTemp));
        text = text.replace("<COND>", "" + mWeather);
        text = text.replace("<CONDSH>", "" + mWeatherShort);
        text = text.replace("<LOC>", "" + mLoc);
        text = text.replaceAll("<UNR>", "" + unreadCount);
        text = text.replaceAll("<Y>", "" + getLastLetter());
        text = text.replace("<EVTL>", "" + evtl);
        text = text.replace("<EVTT>", "" + evtlTime);

        return text;
    }

    /**
     * WatchFaceUtil.lastLetter maps the current year read from the clock, not from time.
     */
    private String getLastLetter() {

        return WatchFaceUtil.lastLetter(Calendar.getInstance().get(Calendar.YEAR));
    }

    // mTemp is in Kelvin
    private String getCelsiusFromTemp(float mTemp) {
        // Rounded to whole degrees; for example, 293.15 gives 20. Zero or below gives an empty
        // string, so an unset temperature of 0 shows nothing.
        if (mTemp > 0) {
            return "" + Math.round(mTemp - 273.15F);
        } else {
            return "";
        }
    }

    private String getFahrFromTemp(float mTemp) {
        // Converts via rounded Celsius: 293.15 gives 20, then 20 × 9 / 5.0 + 32 = 68. Zero or
        // below gives an empty string.
        int celsius = Math.round(mTemp - 273.15F);

        if (mTemp > 0) {
            return "" + Math.round(celsius * 9 / 5.0F + 32);
        } else {
            return "";
        }
    }

    /**
     * Collects the inner text of every bracketed tag in order of appearance, duplicates included.
     */
    private List<String> getTagValues(final String str) {
        final List<String> tagValues = new ArrayList<String>();
        final Matcher matcher = TAG_REGEX.matcher(str);
        while (matcher.find()) {
            tagValues.add(matcher.group(1));
        }
        return tagValues;
    }
}
