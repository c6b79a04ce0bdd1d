/*
 * Draws a scalable arc gauge: a fixed 60-degree track arc, a second arc whose sweep is the share
 * of that track given by argument (0 to 100), and a blurred outer glow over that second arc, all
 * stroked with one shared Paint. The geometry is laid out in a 320-unit design square and scaled
 * by modX and modY, which setBounds derives from the real size. Each drawBitmap call first picks
 * the color and alpha from the dim state, so the dim flags, colors and alphas must be set before
 * drawing for a frame to use them. With the color filter enabled, the paint is also tinted through
 * a LightingColorFilter rebuilt from whichever color is applied.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class Element implements DrawableObject {
    /**
     * Defaults the constructor loads into mAmbientAplha and mMainAlpha; the alpha setters replace
     * them later.
     */
    private final static int AMBIENT_ALPHA = 180;
    private final static int MAIN_ALPHA = 255;


    private Paint mPaint;
    private Bitmap mainBitmap;
    private LightingColorFilter lf;
    private Bitmap ambientBitmap;
    private int xBounds = 320, yBounds = 320;
    /**
     * Scale factors from the 320-unit design square to the real bounds; for example, bounds of 400
     * give 1.25.
     */
    private float modX = 1f, modY = 1f;
    private Context mContext;
    private int xCoord = 0;
    private int yCoord;
    private int width = 320;
    private int heigth = 320;

    private int orgHeigth = 320;
    private int color = Color.parseColor("#d70c0c");
    private boolean isColorFilter = false;
    private boolean isAmbientColorEnabled;
    private int ambientColor;

    private int xOffset;
    private int yOffset;
    private boolean isDim;
    private boolean isForceRedraw;
    private int mMainAlpha;
    private int mAmbientAplha;
    private boolean isDimEnabled;
    private boolean isSuperSaver;
    private float mRotation = 0f;
    private Typeface mTypeface;
    private String mFonts;

    public Element(Context context, Bitmap mainBitmap, Bitmap ambient) {
        this.mContext = context;
        setMainBitmap(mainBitmap);
        setAmbientBitmap(ambient);
        mPaint = new Paint();
        // Stroke style makes the arcs draw as lines rather than as filled wedges.
        mPaint.setStyle(Paint.Style.STROKE);

        setAmbientAlpha(AMBIENT_ALPHA);
        setMainAlpha(MAIN_ALPHA);
        mPaint.setAlpha(mMainAlpha);
        mPaint.setFilterBitmap(true);

    }

    //0 - 100%
    private float argument;

    /**
     * The value is not clamped: 0 gives an empty arc, and values above 100 sweep past the end of
     * the 60-degree track.
     */
    public void setArgument(float argument) {
        this.argument = argument;
    }

    @Override
    public void drawBitmap(Canvas canvas) {
        // Dim styling applies only when dimming is enabled and the face is dimmed; without an
        // ambient color the paint keeps the color it last had.
        if (isDimEnabled && isDim) {
            if (isAmbientColorEnabled) {
                setPaintColor(ambientColor);
            }
            // Alpha is set after the color because Paint.setColor also replaces the alpha channel.
            mPaint.setAlpha(mAmbientAplha);
        } else {
            setPaintColor(color);
            mPaint.setAlpha(mMainAlpha);

        }
        int widthCenter = width / 2;
        int heightCenter = heigth / 2;
        Path path = new Path();

        Path pathArg = new Path();
        RectF radius = new RectF();
        RectF radiusArg = new RectF();
        // Both arcs use the same oval, 75 to 245 in design units, so the progress arc lies exactly
        // on the track; at bounds of 400 the oval becomes 93.75 to 306.25.
        radius.set(75f * modX ,75f * modY ,245f * modX , 245f * modY );
        // Starts at -240 degrees, and the negative sweep runs 60 degrees counterclockwise.
        path.addArc(radius, -240f, -60f);
        canvas.drawPath(path, mPaint);
        radiusArg.set(75f * modX ,75f * modY ,245f * modX , 245f * modY );
        // The sweep scales with argument: 50 gives -30 degrees, which is half the track.
        pathArg.addArc(radiusArg,-240f, -60f * (argument/100));
        canvas.drawPath(pathArg,mPaint);
        // The blur is taken off mPaint again, so only this glow pass is blurred.
        mPaint.setMaskFilter(new BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER));
        canvas.drawPath(pathArg,mPaint);
        mPaint.setMaskFilter(null);


    }

    @Override
    public void changeFonts(String fonts) {
        mFonts = fonts;

    }

    @Override
    public void setBounds(int xBounds, int yBounds) {
        // Each axis scales independently, so non-square bounds stretch the arcs into an ellipse.
        setxBounds(xBounds);
        setyBounds(yBounds);

    }

    public void setxBounds(int bounds) {
        xBounds = bounds;

        modX = (float) bounds / 320f;
    }

    public void setyBounds(int bounds) {
        yBounds = bounds;
        modY = (float) bounds / 320f;
        // Uses the current heigth and yOffset, so set those before the bounds; with bounds 320,
        // heigth 320 and offset 0 this yields -160.
        yCoord = bounds / 2 - heigth + yOffset;
    }

    /**
     * With the filter enabled, the tint is rebuilt from the color passed here, the ambient color in
     * dim mode.
     */
    public void setPaintColor(int color) {

        mPaint.setColor(color);
        if (isColorFilter) {
            // Multiplies each channel by the color and adds 1, replacing the earlier filter
            // object.
            lf = new LightingColorFilter(color, 1);
            doTint();
        }
    }

    @Override
    public void doTint() {
        // While lf is still null, this clears any color filter from the paint.
        mPaint.setColorFilter(lf);
    }

    @Override
    public void createColorFilter() {
        lf = new LightingColorFilter(color, 1);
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
    public void setColorForFilter() {
        createColorFilter();
        doTint();
    }

    @Override
    public void setxCoord(int coord) {
        this.xCoord = coord;

    }

    @Override
    public void setyCoord(int coord) {
        this.yCoord = coord;
    }

    @Override
    public void setWidth(int width) {
        this.width = (width);
    }

    @Override
    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    @Override
    public void setDimensions(int width, int heigth) {

        setWidth(width);
        setHeigth(heigth);
    }

    @Override
    public void setIsColorFilter(boolean isColorFilter) {
        this.isColorFilter = isColorFilter;
    }

    @Override
    public void setColor(int color) {
        // Stores the color used outside dim mode, which drawBitmap applies on the next frame; with
        // the filter enabled, the tint is also rebuilt immediately.
        this.color = color;
        if (isColorFilter) {
            setColorForFilter();
        }
    }

    @Override
    public void setAmbientColor(int color) {
        this.ambientColor = color;
    }

    @Override
    public void setAmbientColorEnabled(boolean bool) {
        this.isAmbientColorEnabled = bool;
    }

    @Override
    public void setAmbientAlpha(int aplha) {
        this.mAmbientAplha = aplha;
    }

    @Override
    public void setMainAlpha(int aplha) {
        this.mMainAlpha = aplha;
    }

    @Override
    public void setForceRedraw(boolean force) {
        this.isForceRedraw = force;
    }

    @Override
    public void setRotation(float rotation) {
        this.mRotation = rotation;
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
    public Bitmap getBitmap(int type, boolean scaleable) {
        // Always returns null; this element draws only through drawBitmap.
        return null;
    }

    @Override
    public void setIsDimEnabled(boolean isDimEnabeld) {
        this.isDimEnabled = isDimEnabeld;
    }

    @Override
    public void setIsSaverEnabled(boolean isSaverEnabled) {
        this.isSuperSaver = isSaverEnabled;
    }

    @Override
    public void setmRotation(float rotaion) {
        // Writes the same field as setRotation.
        this.mRotation = rotaion;
    }

    @Override
    public void setmAmbientAplha(int aplha) {
        // Writes the same field as setAmbientAlpha.
        this.mAmbientAplha = aplha;
    }

    @Override
    public void setmMainAlpha(int aplha) {
        // Writes the same field as setMainAlpha.
        this.mMainAlpha = aplha;
    }

    @Override
    public void setSuperSaver(boolean isSuperSaver) {
        // Writes the same field as setIsSaverEnabled.
        this.isSuperSaver = isSuperSaver;
    }

    @Override
    public void setDimEnabled(boolean isDimEnabled) {
        // Writes the same field as setIsDimEnabled.
        this.isDimEnabled = isDimEnabled;
    }

    @Override
    public void setDim(boolean isDim) {
        this.isDim = isDim;
    }
}
