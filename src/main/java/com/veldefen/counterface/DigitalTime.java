/*
 * Draws one text string, centered in a width-by-height area, straight onto a canvas. The font
 * comes from an asset, and the text size and offsets are scaled by bounds relative to a 320-pixel
 * reference. Before each draw, color and alpha are chosen by dim state, and an optional tint
 * follows the paint color. When the unit flag is set, the string is treated as a number, converted
 * to a temperature and normalized. Most setters only store state that drawBitmap reads later, and
 * getBitmap returns null, so output only comes from drawBitmap.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class DigitalTime implements DrawableObject {

    private Context mContext;
    private float mRotation = 0;
    private int mMinute, mHour;
    private Bitmap mainBitmap, ambientBitmap;
    private boolean isSuperSaver, isDimEnabled, isDim, isForceRedraw;
    boolean isUnitUsed, isAlternativeUnit;
    private Typeface tf;
    private Paint mPaint;
    /**
     * Bounds start at the 320 reference, which gives scale factors of 1 until setBounds is called.
     */
    private int yBounds = 320, xBounds = 320, yCoord, xCoord;
    private int yOffset, xOffset;
    private float modX = 1;
    private float modY = 1;
    private String mFonts;
    private int fontSize = 170;
    private String argument = "00";
    private boolean isAmbientColorEnabled;
    private int ambientColor;

    /**
     * The constructor applies these constants, replacing the 60 and 20 field initializers below.
     */
    private static final int AMBIENT_ALPHA = 180;
    private static final int MAIN_ALPHA = 255;
    private int mAmbientAplha = 60;
    private int mMainAlpha = 20;


    private int width = 320;
    private int orgHeigth = 320;
    private int heigth = 320;

    private String font = "fonts/helv.otf";

    /**
     * The Paint has to exist before setMainAlpha and changeFonts run, because both write to it.
     */
    public DigitalTime(Context context, Bitmap mainBitmap, Bitmap ambientBitmap){
        mContext = context;
        setMainBitmap(mainBitmap);
        setAmbientBitmap(ambientBitmap);
        mPaint = new Paint();
        setAmbientAlpha(AMBIENT_ALPHA);
        setMainAlpha(MAIN_ALPHA);
        mPaint.setAlpha(mMainAlpha);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        // Loads the default font asset and sets the text size to 170 times modY, which is 170
        // before any bounds are set.
        changeFonts(font);
        mPaint.setTypeface(tf);

    }

    public void setUnitUsed(boolean unitUsed) {
        isUnitUsed = unitUsed;
    }

    public void setAlternativeUnit(boolean alternativeUnit) {
        isAlternativeUnit = alternativeUnit;
    }

    /**
     * The text size uses modY only, and setyBounds does not reapply it, so call setFontSize or
     * changeFonts after setBounds for a new scale to take effect.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        mPaint.setTextSize(this.fontSize * modY);
    }

    /**
     * Each call creates a new Typeface from the asset path and reapplies the current size.
     */
    public void changeFonts(String newFonts){
        this.font = newFonts;
        tf = Typeface.createFromAsset(mContext.getAssets(), font);
        mPaint.setTypeface(tf);
        mPaint.setTextSize(this.fontSize * modY);
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }


    /**
     * Always returns null; this element draws only through drawBitmap.
     */
    @Override
    public Bitmap getBitmap(int time, boolean isAmbient) {
        return null;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    /**
     * Dim styling is used only when dimming is both enabled and active; in that mode, without
     * ambient color, the paint keeps whatever color it last had.
     */
    public void drawBitmap(Canvas canvas){
        if(isDimEnabled && isDim) {

            if(isAmbientColorEnabled){
                setPaintColor(ambientColor);
            }

            mPaint.setAlpha(mAmbientAplha);

        }else{
            setPaintColor(color);
            mPaint.setAlpha(mMainAlpha);
        }

        int xcenter = (width/2);
        int ycenter = (heigth/2);
        String text = argument;

        // With the unit flag set, the argument must parse as a float or parseFloat throws; the
        // value is truncated to int, then converted to Celsius in the alternative mode or
        // Fahrenheit otherwise.
        if(isUnitUsed)  {
            if (isAlternativeUnit){
                text = WatchFaceUtil.normalize(WatchFaceUtil.getCelsiusFromTemp((int)Float.parseFloat(argument)));
            }
            else {
                text = WatchFaceUtil.normalize(WatchFaceUtil.getFahrFromTemp((int)Float.parseFloat(argument)));
            }
        }

        Rect bnds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bnds);

        // Centers the measured text, for example a width of 320 and text 100 pixels wide give x =
        // 110.
        int x =  (width - bnds.width()) / 2;
        int y =  (heigth - bnds.height()) / 2;

        // Default nudges are 4% and 12% of the font size; at size 170 and scale 1, that is
        // (int)6.8 = 6 and (int)20.4 = 20.
        int xCorrection = (int)(fontSize * 0.04f*modX);
        int yCorrection= (int)(fontSize * 0.12f*modY);

        // narrower glyph "1" needs a different horizontal correction
        if(text.equals("1")){
            xCorrection = (int)(fontSize * 0.15f*modX);
        }else if(text.contains("1") && !text.contains("11") && !text.contains("21")){
            xCorrection = (int)(fontSize * 0.1f*modX);
        }else if(text.contains("11")){
            xCorrection = (int)(fontSize * 0.12f*modX);
        }else if(text.contains("21")){
            xCorrection = (int)(fontSize * 0.05f*modX);
        }


        // drawText places the baseline at y, so the text height is added to the top edge; the
        // offsets are scaled by the same factors as the size.
        canvas.drawText(text,x - xCorrection + xOffset*modX, y + yOffset*modY + bnds.height() - yCorrection, mPaint);

    }

    public void setBounds(int x, int y){
        this.setxBounds(x);
        this.setyBounds(y);
    }

    public void setxBounds(int xBounds) {
        this.xBounds = xBounds;
        // For example, 400-pixel bounds give modX = 1.25, which scales the x offset and the
        // horizontal nudges.
        modX = (float)xBounds/320;
    }

    public void setyBounds(int yBounds) {
        this.yBounds = yBounds;
        modY = yBounds/320f;
        // yCoord is derived from heigth and yOffset as they stand when this runs; a later
        // setyCoord call replaces it.
        yCoord = (yBounds/2 - this.heigth + yOffset);
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }
    @Override
    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }
    @Override
    public void setDimensions(int w, int h){
        setWidth(w);
        setHeigth(h);

    }
    public void setWidth(int width) {
        this.width = width;
    }
    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }
    @Override
    public void setRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    /**
     * Text color used outside dim mode until setColor changes it.
     */
    private int color = Color.parseColor("#C0C0C0");
    @Override
    public void setColor(int color) {
        // With tinting on, the filter is rebuilt from the new color and applied straight away.
        this.color = color;
        if(isColorFilter) setColorForFilter();
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        // The tint follows the color passed here, the ambient color in dim mode.
        if(isColorFilter) { lf = new LightingColorFilter(color,1); doTint(); }
    }

    /**
     * Tinting is off by default, and lf stays null until a filter is created.
     */
    private boolean isColorFilter = false;
    private LightingColorFilter lf;
    public void doTint(){
        // If no filter has been created yet, lf is null and this call removes any filter from the
        // paint.
        mPaint.setColorFilter(lf);
    }
    /**
     * Only flips the flag; the filter is built or applied at the next setColor, setPaintColor or
     * setColorForFilter call.
     */
    @Override
    public void setIsColorFilter(boolean bool) {
        this.isColorFilter = bool;
    }
    @Override
    public void createColorFilter() {
        lf = new LightingColorFilter(color,1);
    }
    @Override
    public void setColorForFilter() {
        createColorFilter();
        doTint();
    }
    @Override
    public void setAmbientAlpha(int mAmbientAplha) {
        this.mAmbientAplha = mAmbientAplha;
    }
    @Override
    public void setMainAlpha(int mMainAlpha) {
        // Unlike setmMainAlpha, this also applies the alpha to the paint immediately; drawBitmap
        // reapplies the alpha either way.
        this.mMainAlpha = mMainAlpha;
        mPaint.setAlpha(this.mMainAlpha);
    }
    @Override
    public void setForceRedraw(boolean isForceRedraw) {
        this.isForceRedraw = isForceRedraw;
    }
    @Override
    public void setMainBitmap(Bitmap mainBitmap) {
        this.mainBitmap = mainBitmap;
    }
    @Override
    public void setAmbientBitmap(Bitmap ambientBitmap) {
        this.ambientBitmap = ambientBitmap;
    }
    @Override
    public void setIsDimEnabled(boolean isDimEnabled) {
        // setIsDimEnabled and setDimEnabled write the same field, as do the saver, rotation and
        // ambient alpha setter pairs.
        this.isDimEnabled = isDimEnabled;
    }
    @Override
    public void setIsSaverEnabled(boolean isSuperSaver) {
        this.isSuperSaver = isSuperSaver;
    }

    @Override
    public void setmRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    @Override
    public void setmAmbientAplha(int ambientAplha) {
        this.mAmbientAplha = ambientAplha;
    }

    @Override
    public void setmMainAlpha(int mainAlpha) {
        this.mMainAlpha = mainAlpha;
    }

    @Override
    public void setSuperSaver(boolean superSaver) {
        isSuperSaver = superSaver;
    }

    @Override
    public void setDimEnabled(boolean dimEnabled) {
        isDimEnabled = dimEnabled;
    }

    @Override
    public void setDim(boolean dim) {
        // Switches drawBitmap to ambient styling, but only while dimming is enabled.
        isDim = dim;
    }

    @Override
    public void setAmbientColor(int ambientColor) {
        this.ambientColor = ambientColor;
    }

    @Override
    public void setAmbientColorEnabled(boolean ambientColorEnabled) {
        isAmbientColorEnabled = ambientColorEnabled;
    }
}
