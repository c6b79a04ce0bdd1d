/*
 * Draws a bitmap rotated by mRotation around the middle of a width by heigth box on the caller's
 * canvas. Outside dim mode it draws mainBitmap at mMainAlpha; with dim enabled and active it draws
 * ambientBitmap at mAmbientAplha, tinted with ambientColor if that is enabled. The main tint is
 * baked into the bitmap rather than applied at draw time: when isColorFilter is on,
 * setColorForFilter builds lf from color, and doTint renders the untouched mainBitmapOrg through
 * lf into a new mainBitmap, so tints never stack. setPaintColor, called from drawBitmap, setColor
 * and setIsColorFilter, decides whether the baked copy or the original is used.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

public class RotatingElement implements DrawableObject{

    private Context mContext;

    /**
     * Defaults copied into the alpha fields by the constructor; setAmbientAlpha and setMainAlpha
     * replace them later.
     */
    private static final int AMBIENT_ALPHA = 180;
    private static final int MAIN_ALPHA = 255;
    private Paint mPaint;
    private Bitmap mainBitmap;
    private Bitmap mainBitmapOrg;
    private Bitmap ambientBitmap;
    private float mRotation = 0;
    private int xOffset;
    private int yOffset;
    private int yBounds = 320;
    private int xBounds = 320;
    private float modX = 1;
    private float modY = 1;
    private int xCoord = 0;
    private int yCoord;
    private Typeface mTypeface;
    private int width = 320;
    private int orgHeigth = 320;
    private int heigth = 320;
    private int color = Color.parseColor("#d70c0c");
    private int colorPrev = Color.WHITE;
    private int mAmbientAplha;
    private int mMainAlpha;
    private boolean isAmbientColorEnabled;
    private boolean isForceRedraw;
    private boolean isSuperSaver;
    private int ambientColor = Color.WHITE;
    private String mFonts;
    private boolean isColorFilter = false;
    private Paint mFilterPaint;

    /**
     * setMainBitmap stores the bitmap both as mainBitmap and as the untinted mainBitmapOrg. Bitmap
     * filtering smooths the image when it is drawn rotated.
     */
    public RotatingElement(Context context, Bitmap mainBit, Bitmap ambientBit) {

        mContext = context;
        setMainBitmap(mainBit);
        setAmbientBitmap(ambientBit);

        mPaint = new Paint();
        setAmbientAlpha(AMBIENT_ALPHA);
        setMainAlpha(MAIN_ALPHA);
        mPaint.setAlpha(mMainAlpha);
        mPaint.setFilterBitmap(true);

        mFilterPaint = new Paint();
        mFilterPaint.setAlpha(mMainAlpha);
        mFilterPaint.setFilterBitmap(true);



    }

    /**
     * Makes a same-size ARGB_4444 copy and draws the source through paint, baking the paint's
     * color filter and alpha into the pixels. Paint.setColor also sets alpha, so the copy takes
     * the alpha of the last color given to mPaint.
     */
    private Bitmap colorizeBitmap(Bitmap bitmap, Paint paint) {

        Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmOut);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        return bmOut;

    }





    private LightingColorFilter lf;
    @Override
    public void drawBitmap(Canvas canvas) {

        if (isDimEnabled && isDim) {

            if(isAmbientColorEnabled)
                setPaintColor(ambientColor);

            mPaint.setAlpha(mAmbientAplha);
            mFilterPaint.setAlpha(mAmbientAplha);
            // LightingColorFilter multiplies RGB by ambientColor and adds 1 to blue, so a white
            // ambient bitmap takes on the ambient color.
            mFilterPaint.setColorFilter(isAmbientColorEnabled ? new LightingColorFilter(ambientColor, 0x000001) : null);
        } else {
            setPaintColor(color);
            mPaint.setAlpha(mMainAlpha);
            mFilterPaint.setAlpha(mMainAlpha);
            mFilterPaint.setColorFilter(null);
        }


        // center the bitmap in the element
        int xLoc = (width - mainBitmap.getWidth()) / 2;
        int yLoc = (heigth - mainBitmap.getHeight()) / 2;

        // save and restore keep the rotation from leaking into later draws on the shared canvas.
        // The rotation is in degrees around the box center.
        canvas.save();
        canvas.rotate(mRotation, width / 2, heigth / 2);

        // Both branches use mFilterPaint. Its filter is the ambient color in dim mode when that is
        // enabled, and none otherwise, so the main tint comes from the baked mainBitmap.
        if (isDimEnabled && isDim)
            canvas.drawBitmap(ambientBitmap, xLoc, yLoc, mFilterPaint);
        else
            canvas.drawBitmap(mainBitmap, xLoc, yLoc, mFilterPaint);


        canvas.restore();
    }

    @Override
    public void changeFonts(String fonts) {
        mFonts = fonts;
    }

    @Override
    public void setBounds(int xBounds, int yBounds) {
        setxBounds(xBounds);

        setyBounds(yBounds);

    }

    public void setxBounds(int xBounds) {
        this.xBounds = xBounds;

        modX  =  xBounds/320f;
    }

    /**
     * yCoord is half the bounds minus heigth plus yOffset, so heigth and yOffset should be set
     * first: yBounds 320, heigth 320 and yOffset 0 give -160.
     */
    public void setyBounds(int yBounds) {
        this.yBounds = yBounds;

        modY = yBounds/320f;

        yCoord =  (yBounds/2) - heigth + yOffset;
    }

    @Override
    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void setxCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    @Override
    public void setyCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    @Override
    public void setDimensions(int width, int heigth) {

        setWidth(width);
        setHeigth(heigth);

    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    @Override
    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    /**
     * When the filter is on, changing the color re-bakes mainBitmap right away.
     */
    @Override
    public void setColor(int color) {

        this.color = color;
        mPaint.setColor(color);

        if(isColorFilter)
            setColorForFilter();

    }

    /**
     * With the filter off, mainBitmap goes back to the original, so an earlier tint no longer
     * shows.
     */
    public void setPaintColor(int col){
        mPaint.setColor(col);

        if(isColorFilter)
            setColorForFilter();
        else
        mainBitmap = mainBitmapOrg;
    }



    /**
     * Needs lf from createColorFilter; if lf is still null the paint has no filter and the copy is
     * untinted. Each call allocates a new bitmap.
     */
    @Override
    public void doTint() {


        mPaint.setColorFilter(lf);
        colorPrev = color;

        mainBitmap = colorizeBitmap(mainBitmapOrg, mPaint);
    }

    @Override
    public void setIsColorFilter(boolean isColorFilter) {
        this.isColorFilter = isColorFilter;

        setPaintColor(color);

    }

    @Override
    public void createColorFilter() {

        // lf always takes the stored color field, not the color passed to setPaintColor, so the
        // ambient color does not tint the main bitmap.
        lf = new LightingColorFilter(color, 0x000001);

    }

    /**
     * Builds the filter first and then tints, so doTint always uses the current color.
     */
    @Override
    public void setColorForFilter() {

        createColorFilter();
        doTint();
    }

    @Override
    public void setAmbientAlpha(int aplha) {
        this.mAmbientAplha = aplha;
    }

    @Override
    public void setMainAlpha(int alpha) {
        this.mMainAlpha = alpha;
    }

    @Override
    public void setForceRedraw(boolean isForceReraw) {
        this.isForceRedraw = isForceReraw;
    }

    @Override
    public void setMainBitmap(Bitmap mainBitmap) {

        this.mainBitmap = mainBitmap;
        mainBitmapOrg = mainBitmap;
    }

    @Override
    public void setAmbientBitmap(Bitmap ambientBitmap) {
        this.ambientBitmap = ambientBitmap;
    }

    @Override
    public void setIsDimEnabled(boolean isDimEnabled) {
        this.isDimEnabled = isDimEnabled;
    }

    @Override
    public void setIsSaverEnabled(boolean isSaver) {
        this.isSuperSaver = isSaver;
    }

    @Override
    public void setmRotation(float rotation) {
        this.mRotation = rotation;
    }

    @Override
    public void setmAmbientAplha(int aplha) {
        this.mAmbientAplha = aplha;
    }

    @Override
    public void setmMainAlpha(int alpha) {
        this.mMainAlpha = alpha;
    }

    @Override
    public void setSuperSaver(boolean isSaver) {
        this.isSuperSaver = isSaver;
    }

    /**
     * Written by both setIsDimEnabled and setDimEnabled, which set the same field.
     */
    private boolean isDimEnabled;
    private boolean isDim;

    @Override
    public void setDimEnabled(boolean isDimEnabled) {
        this.isDimEnabled = isDimEnabled;
    }

    @Override
    public void setDim(boolean isDim) {
        this.isDim = isDim;
    }

    @Override
    public void setAmbientColor(int color) {
        this.ambientColor = color;
    }

    @Override
    public void setAmbientColorEnabled(boolean isAmbientColorEnabled) {
        this.isAmbientColorEnabled = isAmbientColorEnabled;
    }

    /**
     * Returns null; this element draws only through drawBitmap.
     */
    @Override
    public Bitmap getBitmap(int steps, boolean ambientMode) {
        return null;
    }
}
