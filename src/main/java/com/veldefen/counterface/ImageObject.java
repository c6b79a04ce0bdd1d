/*
 * Draws one image resource onto a caller's Canvas, tinted with a single color and faded by an
 * alpha that depends on ambient mode. The setters only store state. drawBitmap reads resId, width,
 * xOffset, yOffset, modX, modY, color, isBWDim, isAmbientMode and the two alphas at the moment it
 * runs, so these must be set before each draw. Positions are worked out in reference pixels for a
 * 320 by 320 face and then multiplied by modX and modY, which setBounds derives from the real
 * screen size. getBitmap returns null and the filter and bitmap hooks of DrawableObject have empty
 * bodies, so drawBitmap is the only drawing path.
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

import java.util.ArrayList;

/**
 * Draws a tinted image resource
 */
public class ImageObject implements DrawableObject {

    public static final String TAG = "CountdownFaceService";
    private static final String FAHR = "\u2109";
    private static final String CELS = "\u2103";
    private static final String DEGREE = "";

    private int resId;
    private Bitmap tmpBitmap;
    private Bitmap output;
    private int orgHeigth = 100;

    private String mTextShow = "";

    private String mTextTopShow = "";

    private String prefsText = "minimal&elegant";
    private boolean isChangedPrefsText;
    private ArrayList<String> dateTagsArray;

    private int xOffset;
    private int yOffset;
    private int yOffsetOrg;
    private int color = Color.WHITE;
    private int bgColor = Color.BLACK;
    private int width = 200;
    private int heigth = 100;
    private int colorLowBit = Color.WHITE;
    private String font = "fonts/Lato-Regular.ttf";
    private int fontSize = 14;
    private Canvas canvas;
    private Paint paint;
    private Typeface tf;
    private int steps = 10;
    private boolean isAmbientMode;
    private int ambientAlpha = 130;
    private int standardAlpha = 160;
    private boolean isBWDim;
    private boolean is12h;
    private boolean isStatic;
    private boolean isForceReraw;
    private int xCoord = 0;
    private int yCoord;
    private int yBounds = 320;
    private int xBounds = 320;
    private float modX = 1;
    private float modY = 1;
    private boolean isChangeFun = true;
    private boolean isChangeFunTop = true;
    private int currentFrame;
    private int currentHour;
    private boolean isSuperSaveMode;
    private Context context;
    private int currentMinute;
    private boolean isTemp;
    private boolean isCelsius;
    private long sunset;
    private long sunrise;
    String mLoc = "";
    String mWeather = "";
    String mWeatherShort = "";
    float mTemp = 0;


    /**
     * The context is stored before changeFonts runs because changeFonts loads the typeface through
     * context.getAssets(). The Paint is created afterwards so it can take that typeface.
     */
    public ImageObject(Context context) {
        this.context = context;
        changeFonts(font);
        paint = new Paint();
        paint.setTypeface(tf);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setImage(int resId) {
        this.resId = resId;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public boolean isCanvasNull() {
        return canvas == null;
    }

    /**
     * One call sets the flag for both the main text and the top text.
     */
    public void setChangeFun(boolean isChangeFun) {
        this.isChangeFun = isChangeFun;
        this.isChangeFunTop = isChangeFun;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setIsTemp(boolean temp) {
        this.isTemp = temp;
    }

    public void setIsCelsius(boolean celsius) {
        this.isCelsius = celsius;
    }


    public void setSunset(long sunset) {
        this.sunset = sunset;
    }


    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    private boolean isEnglish = false;

    public void setEnglish(boolean english) {
        isEnglish = english;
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

    public void setUppercaseTop(boolean uppercase) {
        isUppercaseTop = uppercase;
    }

    public void setPhoneBattery(int phoneBattery) {
        this.phoneBattery = phoneBattery;
    }

    public void setShowDay(boolean showDay) {
        isShowDay = showDay;
    }

    private int watchBattery = 50;
    private int phoneBattery = 49;

    private boolean isShowDay = true;



    public void setmTextTop(String mTextTop) {
        this.mTextTop = mTextTop;
    }

    public void setmText(String mText) {

        this.mText = mText;
    }

    private String mText = "minimal&elegant W:<BAT>% P:<BATP>%";
    private String mTextTop = "<MMM dd ccc>";
    private boolean isUppercase = true;
    private boolean isUppercaseTop = true;

    /**
     * Loads the typeface at the given asset path into tf. The Paint took tf only in the
     * constructor, so a later call changes tf but not the paint's typeface.
     */
    @Override
    public void changeFonts(String font) {
        this.font = font;
        tf = Typeface.createFromAsset(context.getAssets(), this.font);
    }

    /**
     * Also records the value in yOffsetOrg, which modifyyOffset leaves alone. Relative shifts
     * therefore build up in yOffset while yOffsetOrg keeps the last value set here.
     */
    @Override
    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
        this.yOffsetOrg = yOffset;
    }

    @Override
    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;

    }

    /**
     * Adds to the current offset; for example, setyOffset(10) followed by modifyyOffset(5) twice
     * gives yOffset 20.
     */
    public void modifyyOffset(int yOffset) {
        this.yOffset += yOffset;
    }

    public void setBWDim(boolean isBWDim) {
        this.isBWDim = isBWDim;

    }

    /**
     * Sets x first, then y. setyBounds derives yCoord from the current yOffset, so setyOffset
     * should come before this call.
     */
    @Override
    public void setBounds(int xBounds, int yBounds) {
        setxBounds(xBounds);
        setyBounds(yBounds);
    }

    public void setxBounds(int xBounds) {
        // Scale factor against the 320-pixel reference. xBounds 400 gives modX 1.25, and xBounds
        // 280 gives 0.875, which triggers the narrow-screen correction in drawBitmap.
        this.xBounds = xBounds;
        modX = xBounds / 320f;

    }

    public void setyBounds(int yBounds) {
        // yCoord lands at the vertical middle plus yOffset: yBounds 320 with yOffset 10 gives 170.
        this.yBounds = yBounds;
        modY = yBounds / 320f;
        yCoord = (yBounds / 2) + yOffset;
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

    public void setIsAmbientMode(boolean isAmbientMode) {


        this.isAmbientMode = isAmbientMode;
    }

    public void setColorLowBit(int colorLowBit) {


        this.colorLowBit = colorLowBit;
    }

    public void setSuperSaveMode(boolean isSuperSaveMode) {

        this.isSuperSaveMode = isSuperSaveMode;
    }

    public void setIsStatic(boolean isStatic) {


        this.isStatic = isStatic;
    }

    public void setSteps(int steps) {


        this.steps = steps;
    }


    @Override
    public void setAmbientAlpha(int ambientAlpha) {

        this.ambientAlpha = ambientAlpha;
    }

    @Override
    public void setMainAlpha(int mMainAlpha) {

        this.standardAlpha = mMainAlpha;
    }

    public void setIs12h(boolean is12h) {


        this.is12h = is12h;
    }

    public void setBgColor(int bgColor) {


        this.bgColor = bgColor;
    }

    @Override
    public void setColor(int color) {

        this.color = color;
    }

    /**
     * The height is not taken from an argument but rebuilt from orgHeigth (100) times modY, so it
     * follows the last setyBounds: modY 1.25 gives heigth 125.
     */
    @Override
    public void setWidth(int width) {

        this.width = width;
        this.heigth = (int) (orgHeigth * modY);
    }

    @Override
    public void setForceRedraw(boolean isForceReraw) {

        this.isForceReraw = isForceReraw;
    }

    @Override
    public void setHeigth(int heigth) {


        this.heigth = heigth;
    }

    @Override
    public void setRotation(float Rotation) {

    }

    public void setFont(String font) {

        this.font = font;
    }

    /**
     * Marks the object for a forced redraw whenever the font size changes.
     */
    public void setFontSize(int fontSize) {

        this.fontSize = fontSize;
        isForceReraw = true;
    }

    public void setShowAMPM(boolean showAMPM) {
        this.showAMPM = showAMPM;
    }

    private boolean showAMPM;

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap getBitmap(int steps, boolean ambientMode) {

        return null;
    }

    @Override
    public void createColorFilter() {

    }

    @Override
    public void doTint() {

    }

    @Override
    public void setColorForFilter() {

    }

    @Override
    public void setIsColorFilter(boolean isColorFilter) {

    }

    @Override
    public void setMainBitmap(Bitmap mainBitmap) {

    }

    @Override
    public void setAmbientBitmap(Bitmap ambientBitmap) {

    }

    @Override
    public void setIsDimEnabled(boolean isDimEnabled) {

    }

    @Override
    public void setIsSaverEnabled(boolean isSuperSaver) {

    }

    @Override
    public void setDim(boolean isDim) {

    }

    @Override
    public void setmRotation(float mRotation) {

    }

    @Override
    public void setmAmbientAplha(int mAmbientAplha) {

    }

    @Override
    public void setmMainAlpha(int mMainAlpha) {

    }

    @Override
    public void setSuperSaver(boolean isSuperSaver) {

    }

    @Override
    public void setAmbientColor(int color) {

    }

    @Override
    public void setDimEnabled(boolean isDimEnabled) {

    }

    @Override
    public void setAmbientColorEnabled(boolean isAmbientColorEnabled) {

    }

    /**
     * The resource is decoded again on every call, so resId must name a bitmap resource set
     * through setImage before the first draw.
     */
    @Override
    public void drawBitmap(Canvas myCanvas) {

        Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), resId);




        RectF rect = new RectF();

        Rect src = new Rect();
        // The source rectangle covers the whole decoded bitmap, so the full image is scaled into
        // rect.
        src.set(0, 0, tmp.getWidth(), tmp.getHeight());

        // Image width in reference pixels; the rect below scales it once by modX and modY.
        int newSize = 55;

        // Centers the image horizontally within width, taken back to reference pixels, then
        // applies xOffset.
        int xposition = (int) (this.width / modX / 2) + (xOffset) - (newSize / 2);
        // The top edge sits 20 reference pixels below yOffset.
        int yPosition = yOffset + 20;


        int xCorrection = 0;


        // On screens narrower than the reference, the xCorrection of -20 is subtracted below,
        // which moves the image 20 reference pixels to the right before scaling.
        if (modX < 1)
            xCorrection = -20;

        // The left edge gets an extra 5 reference pixels, so the drawn width is newSize plus 5,
        // and the height keeps the image's aspect ratio using integer math. With width 320, modX
        // and modY 1, xOffset 0 and yOffset 0, xposition is 160 minus 27 = 133, so rect spans x
        // 128 to 188. A 100 by 50 image gets height 55 * 50 / 100 = 27, so y runs from 20 to 47.
        rect.set((xposition - xCorrection - 5) * modX, yPosition * modY, (xposition + newSize - xCorrection) * modX, (yPosition + (newSize * tmp.getHeight() / tmp.getWidth())) * modY);
        paint.setColorFilter(null);


        // In ambient mode with black-and-white dimming the tint is forced to white; otherwise the
        // configured color is used.
        int tempColor = color;

        if (isAmbientMode && isBWDim) {
            tempColor = Color.WHITE;
        }

        // LightingColorFilter multiplies each RGB channel by the matching channel of tempColor and
        // adds 1 to blue only, so white pixels come out as tempColor and black pixels stay near
        // black.
        paint.setColorFilter(new LightingColorFilter(tempColor, 0x000001));

        // The alpha applies to the whole image: ambientAlpha (130 by default) in ambient mode,
        // standardAlpha (160 by default) otherwise.
        if (isAmbientMode) {
            paint.setAlpha(ambientAlpha);
        } else {
            paint.setAlpha(standardAlpha);
        }

        myCanvas.drawBitmap(tmp, src, rect, paint);

    }


}
