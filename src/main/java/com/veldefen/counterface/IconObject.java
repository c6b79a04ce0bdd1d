/*
 * Draws a weather icon onto the canvas passed to drawIcon, optionally with a temperature label
 * beside it. Setters feed in the state each draw reads: weather code, temperature, sunrise and
 * sunset times, colors, alphas, offsets and scale. drawIcon decides day or night from the sunrise
 * and sunset instants and looks the icon resource up in WatchFaceUtil's day or night map. It then
 * styles one shared Paint for normal, black-and-white dim or super-save rendering, and lays out
 * the label and icon so that the pair is centered. Layout uses a 320-unit design size, scaled by
 * the modX and modY factors that setBounds derives.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class IconObject implements DrawableObject {


    public static final String TAG = "CountdownFaceService";
    private Context context;
    private Paint paint;
    private int color = Color.WHITE;
    private int bgColor = Color.BLACK;
    private int width = 200;
    private int orgHeigth = 100;
    private int heigth = 100;
    private int colorLowBit = Color.WHITE;
    private Typeface tf;
    /**
     * The constructor loads this asset path through changeFonts; Typeface.createFromAsset throws
     * if the asset does not exist.
     */
    private String font = "fonts/good_times_rg.ttf";
    private int fontSize = 14;
    private int steps = 10;
    private Canvas canvas;
    private int ambientAlpha = 130;
    private int standardAlpha = 160;
    private int xOffset;
    /**
     * yOffsetOrg keeps the offset last passed to setyOffset, so drawIcon can rebuild yOffset from
     * it each frame without adjustments piling up.
     */
    private int yOffset , yOffsetOrg;
    private int xCoord = 0;
    private int yBounds = 320;
    private int xBounds = 320;
    private float modX = 1f;
    private float modY = 1f;
    private Bitmap output;
    private Bitmap tmpBitmap;
    private int yCoord;
    private boolean isAmbientMode;
    private boolean isSuperSaveMode;
    private boolean isStatic;
    private boolean is12h;
    private int currentHour;
    private int currentMinute;
    private String mText = "minimal&elegant W:<BAT>% P:<BATP>%";
    private String mTextTop = "<MMM dd ccc>";
    private String mTextShow = "";
    private String mTextTopShow = "";
    private boolean isBWDim;
    private boolean isForceReraw;
    private String prefsText = "minimal&elegant";
    private boolean showAMPM;
    private boolean isShowDay = true;
    private boolean isUppercase = true;
    private boolean isUppercaseTop = true;
    private boolean isEnglish = false;
    private int watchBattery = 50;
    private int phoneBattery = 49;
    private boolean isChangeFun = true;
    private boolean isChangeFunTop = true;
    private boolean isTemp = false;
    private boolean isCelsius = false;
    /**
     * Sunrise and sunset are epoch milliseconds, which drawIcon compares against the current
     * instant.
     */
    private long sunset;
    private long sunrise;
    private boolean isChangedPrefsText;
    String mLoc = "";

    String mWeather = "";
    String mWeatherShort = "";
    /**
     * The conversion methods read mTemp as kelvin; a value of 0 or less hides the label.
     */
    float mTemp = 0;
    private static final String DEGREE = "\u00B0";
    private static final String CELS = "C";
    private static final String FAHR = "F";
    private int currentFrame;
    private ArrayList<String> dateTagsArray;

    public IconObject(Context context) {
        this.context = context;
        // Loads tf before the paint is built, so the paint starts with that typeface.
        changeFonts(font);
        paint = new Paint();
        paint.setTypeface(tf);

    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public boolean isCanvasNull() {
        return (canvas == null);
    }


    public void setChangeFun(boolean change) {
        // Sets both the bottom and top flags at once.
        this.isChangeFun = change;
        this.isChangeFunTop = change;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    public void setIsCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setEnglish(boolean mEnglish) {
        this.isEnglish = mEnglish;
    }

    public void setmLoc(String value) {
        mLoc = value;
    }

    public void setmWeatherShort(String value) {
        mWeatherShort = value;
    }

    public void setmWeather(String value) {
        mWeather = value;
    }

    public void setmTemp(float value) {
        mTemp = value;
    }

    /**
     * Set current watch battery value
     */
    public void setWatchBattery(int value) {
        watchBattery = value;
    }

    public void setUppercase(boolean uppercase) {
        this.isUppercase = uppercase;
    }

    public void setUppercaseTop(boolean uppercase) {
        this.isUppercaseTop = uppercase;
    }

    /**
     * Set current phone battery value
     */
    public void setPhoneBattery(int value) {
        phoneBattery = value;
    }

    public void setShowDay(boolean value) {
        isShowDay = value;
    }

    public void setmTextTop(String value) {
        mTextTop = value;
    }

    public void setmText(String text) {
        mText = text;
    }

    @Override
    public void changeFonts(String path) {
        font = path;
        tf = Typeface.createFromAsset(context.getAssets(), path);
    }


    @Override
    public void setyOffset(int offset) {
        yOffset = offset;
        yOffsetOrg = offset;
    }

    @Override
    public void setxOffset(int offset) {
        xOffset = offset;
    }

    /**
     * drawIcon resets yOffset from yOffsetOrg, so this shift lasts only until the next draw.
     */
    public void modifyyOffset(int amout) {
        yOffset += amout;

    }

    public void setBWDim(boolean bwDim) {
        isBWDim = bwDim;

    }

    @Override
    public void setBounds(int x, int y) {
        setxBounds(x);
        setyBounds(y);
    }

    public void setxBounds(int x) {
        xBounds = x;
        // Scale relative to the 320 design width; for example, 280 gives 0.875.
        modX = x / (float) 320;

    }

    public void setyBounds(int y) {
        yBounds = y;
        modY = y / (float) 320;
        // Uses yOffset as it stands, so set the offset first; bounds of 320 with an offset of 10
        // give 170.
        yCoord = (y / 2) + yOffset;
    }

    @Override
    public void setxCoord(int x) {
        xCoord = x;
    }

    @Override
    public void setyCoord(int y) {
        yCoord = y;
    }

    public int getxCoord() {
        return xCoord;
    }

    public int getyCoord() {
        return yCoord;
    }

    public void setCurrentMinute(int minute) {
        this.currentMinute = minute;
    }

    @Override
    public void setDimensions(int width, int heigth) {
        this.width = width;
        this.heigth = heigth;
    }

    public void setIsAmbientMode(boolean mode) {
        isAmbientMode = mode;

    }

    public void setColorLowBit(int color) {
        colorLowBit = color;
    }

    public void setSuperSaveMode(boolean saveMode) {
        this.isSuperSaveMode = saveMode;
    }

    public void setIsStatic(boolean mode) {
        this.isStatic = mode;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public void setAmbientAlpha(int alpha) {
        ambientAlpha = alpha;
    }

    @Override
    public void setMainAlpha(int alpha) {
        standardAlpha = alpha;
    }


    public void setIs12h(boolean mode) {
        is12h = mode;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setWidth(int width) {
        this.width = (width);
        // Height follows the vertical scale rather than the argument, so modY 1.25 gives 125;
        // drawIcon later replaces both values from its bounds.
        heigth = (int) (orgHeigth * modY);

    }

    @Override
    public void setForceRedraw(boolean force) {
        isForceReraw = force;
    }

    @Override
    public void setIsDimEnabled(boolean ambient) {
        // Writes isAmbientMode, the same field that setIsAmbientMode writes.
        isAmbientMode = ambient;
    }

    @Override
    public void setDim(boolean dim) {
        // Writes the same field as setBWDim.
        isBWDim = dim;
    }

    @Override
    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public void setFont(String font) {
        // Only records the path; unlike changeFonts, it loads no typeface.
        this.font = font;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        isForceReraw = true;
    }

    public void setShowAMPM(boolean showAMPM) {
        this.showAMPM = showAMPM;
    }

    private void setContext(Context mContext) {
        this.context = mContext;
    }

    public void drawIcon(Canvas canvas, Rect bounds) {
        // Width and height come from the bounds on every call, overriding setDimensions and
        // setWidth.
        width = bounds.width();
        heigth = bounds.height();

        // In 12-hour mode without an AM/PM marker, the icon sits 10 units higher than the stored
        // offset.
        if (is12h && !showAMPM){
            yOffset = yOffsetOrg - 10;
        }else {
            yOffset = yOffsetOrg;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone tz = TimeZone.getTimeZone("UTC");
        TimeZone def = TimeZone.getDefault();
        // The result is the default zone's offset from UTC; for example, UTC+2 gives 7,200,000.
        long timeZoneOffSet = getTimeZoneOffset(now.getTimeInMillis(), tz, def);

        int hour = now.get(Calendar.HOUR);
        int min = now.get(Calendar.MINUTE);
        int hoursOffset = (int) (timeZoneOffSet / DateUtils.HOUR_IN_MILLIS);
        // For UTC-3:30 this gives hoursOffset -3 and minOffset -30, because Java's % keeps the
        // sign of the dividend.
        int minOffset = (int) (timeZoneOffSet / DateUtils.MINUTE_IN_MILLIS) % 60;
        // now is shifted back by the local offset, with lenient Calendar fields rolling over
        // across zero. The sunrise and sunset instants below are shifted by the same amount, so
        // isDay reduces to comparing the real instant with sunrise and with sunset plus half an
        // hour.
        now.set(Calendar.HOUR, hour - hoursOffset);
        now.set(Calendar.MINUTE, min - minOffset);


        Calendar riseTimeCal = Calendar.getInstance();
        riseTimeCal.setTimeInMillis(sunrise - hoursOffset * 60 * 60 * 1000 - minOffset * 60 * 1000);
        riseTimeCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar setTimeCal = Calendar.getInstance();
        // sunset is shifted by half an hour
        setTimeCal.setTimeInMillis(sunset - hoursOffset * 60 * 60 * 1000 - minOffset * 60 * 1000 + (long) 1.8e+6f);
        setTimeCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both ends are inclusive: any moment from sunrise through half an hour after sunset
        // counts as day.
        boolean isDay = now.compareTo(riseTimeCal) >= 0 && now.compareTo(setTimeCal) <= 0;

        // Fallback icon, kept when the weather code is null or the lookup throws.
        int currentWeatherId = R.drawable.w00;



        // Loads the icon maps lazily when either one is missing or empty.
        if (WatchFaceUtil.mNightIcons == null || WatchFaceUtil.mDayIcons == null || WatchFaceUtil.mNightIcons.size() == 0 || WatchFaceUtil.mDayIcons.size() == 0) {
            WatchFaceUtil.initIcons();
        }
        if (mWeatherShort != null) {
            try {
                // Lower-casing with the English locale makes the keys independent of the device
                // language; any exception in the lookup leaves the fallback icon in place.
                currentWeatherId = isDay ? WatchFaceUtil.mDayIcons.get(mWeatherShort.toLowerCase(Locale.ENGLISH)) :
                        WatchFaceUtil.mNightIcons.get(mWeatherShort.toLowerCase(Locale.ENGLISH));
            } catch (Exception ignored) {
            }
        }


        if (!isSuperSaveMode) {
            // Black-and-white dim in ambient mode overrides both the main color and the low-bit
            // color with white.
            paint.setColor(isAmbientMode && isBWDim ? Color.WHITE : color);
        } else {
            paint.setColor(isAmbientMode && isBWDim ? Color.WHITE : colorLowBit);
        }


        if (!isSuperSaveMode) {
            paint.setAntiAlias(true);
        } else {
            // Super-save mode draws without antialiasing.
            paint.setAntiAlias(false);
        }

        // Text grows with modY only when enlarging: size 14 gives 17 at modY 1 or below, and 21 at
        // modY 1.25.
        paint.setTextSize((int) ((fontSize * 1.25f) * (modY > 1f ? modY : 1f)));
        // Cleared so the temperature text is drawn in its plain color rather than through the
        // previous frame's icon tint.
        paint.setColorFilter(null);

        // In black-and-white ambient mode the icon is tinted white.
        LightingColorFilter lf = new LightingColorFilter(isAmbientMode && isBWDim ? Color.WHITE : color, 1);


        // The resource is decoded again on every call.
        Bitmap weatherBitmap = BitmapFactory.decodeResource(context.getResources(), currentWeatherId);


        Rect src = new Rect();
        // Set the region of the image to be used (in pixels)
        src.set(0, 0, weatherBitmap.getWidth(), weatherBitmap.getHeight());

        RectF dst = new RectF();

        // Icon width in pixels, 60 at modY 1.
        int dimen = (int) (60f * modY);

        int offset;

        // Top margin in design units, chosen by whether the face is scaled down, unscaled or
        // enlarged.
        if (modY == 1) {
            offset = 25;
        } else if (modY < 1) {
            offset = 28;
        } else {
            offset = 30;
        }


        // Left edge that centers a lone icon; width 320, xOffset 0 and dimen 60 give 130.
        int xOffset1 = (width / 2) + xOffset - dimen / 2 ;
        int yOffset1 = offset + yOffset ;

        int measuredTextWidth = 0;
        // The label shows only for a positive kelvin value, so the default of 0 hides it.
        if (isTemp && mTemp > 0){
            String temp = "";
            if (isCelsius){
                temp = getCelsiusFromTemp(mTemp)+ DEGREE+CELS;
            }else {
                temp = getFahrFromTemp(mTemp)+DEGREE+FAHR;
            }
            // With a label, icon and text are placed as one group. xOffset1 becomes the group's
            // center, 10*modX left of the middle, and measuredTextWidth is half the group's width:
            // icon plus text minus an 8*modX overlap. At width 320, modX 1, dimen 60 and text 40
            // wide, the center is 150, the half-width 46, the icon spans 104 to 164 and the text
            // starts at 156.
            xOffset1 = (int) ((width / 2) + xOffset - 10f*modX) ;
            measuredTextWidth = (int) ((dimen - 8f*modX + WatchFaceUtil.getTextWidth(temp, paint)) / 2.0f);
            Rect textBounds = new Rect();
            paint.getTextBounds(temp, 0, temp.length(), textBounds);

            int textWidth = textBounds.width();
            int cr = modX > 1 ? 1 : modX == 1 ? 0 :-1;
            int fr = modX < 1 ? -1 : modX == 1 ? 0 :1;
            // The baseline sits at about half of the icon height plus 14 units below the icon's
            // top, scaled as that top is, so the text lines up with the icon's middle.
            canvas.drawText(temp, (xOffset1 + measuredTextWidth -WatchFaceUtil.getTextWidth(temp, paint) ),  (offset + yOffset)*modY + (14f*modY+ weatherBitmap.getHeight()*dimen / weatherBitmap.getWidth())/2.0f, paint);
        }
        if (modX < 1 && isTemp){
            yOffset1 =yOffset1;
        }else if (modX >= 1 && !isTemp){
            yOffset1 -= 2;
        }
        // The icon height keeps the bitmap's aspect ratio through integer math; a width of 60 and
        // a 100 by 80 bitmap give 48.
        dst.set(xOffset1 - measuredTextWidth,  yOffset1*modY, xOffset1 + dimen - measuredTextWidth,  yOffset1*modY + dimen * weatherBitmap.getHeight() / weatherBitmap.getWidth());
        // Tint and alpha are set after the text is drawn, so they affect only the icon.
        paint.setColorFilter(lf);
        if (isAmbientMode) {
            paint.setAlpha(ambientAlpha);
        } else {
            paint.setAlpha(standardAlpha);
        }

        canvas.drawBitmap(weatherBitmap, src, dst, paint);

    }

    private static long getTimeZoneOffset(long timeInMillis, TimeZone tz1,
                                          TimeZone tz2) {
        // Both branches return tz2's offset minus tz1's at that instant; UTC against UTC+2 gives
        // 7,200,000 ms, and daylight saving follows timeInMillis.
        int offset1 = tz1.getOffset(timeInMillis);
        int offset2 = tz2.getOffset(timeInMillis);

        if (offset1 >= 0) {
            offset1 = offset1 + ((offset2 > 0) ? -offset2 : Math.abs(offset2));
            offset1 = -offset1;
        } else {
            offset1 = ((offset2 <= 0) ? -Math.abs(offset2) : offset2) + Math.abs(offset1);
        }

        return offset1;
    }
    private String getCelsiusFromTemp(float origTemp) {
        String out = "";
        if (origTemp > 0 ){
            // Kelvin to rounded Celsius; 293.15 gives 20.
            out = ""+(Math.round(origTemp -273.15f) );
        }
        return out;
    }
    private String getFahrFromTemp(float origTemp) {
        String out = "";
        // Rounds to whole Celsius before converting, so 300 K gives 27 and then 81, where a direct
        // conversion would round to 80.
        int fc = Math.round(origTemp -273.15f);

        if (origTemp > 0 ){
            out = ""+(Math.round((fc *9/(float)5 + 32)) );
        }
        return out;

    }

    @Override
    public void setDimEnabled(boolean isDimEnabled) {
        //do nothing
    }

    @Override
    public void setMainBitmap(Bitmap mainBitmap) {
        //do nothing
    }

    @Override
    public void setAmbientBitmap(Bitmap ambientBitmap) {
        //do nothing
    }

    @Override
    public void setAmbientColorEnabled(boolean isAmbientColorEnabled) {
//do nothing
    }

    @Override
    public void setAmbientColor(int ambientColor) {
//do nothing
    }

    /**
     * Always returns null.
     */
    @Override
    public Bitmap getBitmap(int type, boolean scaleable) {
        //do nothing
        return null;
    }

    @Override
    public void drawBitmap(Canvas canvas) {
//do nothing
    }

    @Override
    public void setIsColorFilter(boolean isColorFilter) {
//do nothing
    }

    @Override
    public void doTint() {
//do nothing
    }

    @Override
    public void createColorFilter() {
//do nothing
    }

    @Override
    public void setColorForFilter() {
//do nothing

    }

    @Override
    public void setRotation(float rotaton) {
//do nothing
    }

    @Override
    public void setSuperSaver(boolean superSaver) {

    }

    @Override
    public void setIsSaverEnabled(boolean isSaverEnabled) {
//do nothing
    }

    @Override
    public void setmRotation(float value) {
//do nothing
    }

    @Override
    public void setmAmbientAplha(int aplha) {
//do nothing
    }

    @Override
    public void setmMainAlpha(int aplha) {
//do nothing
    }
}
