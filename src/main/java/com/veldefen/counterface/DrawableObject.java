/*
 * Contract for a watch-face element that is configured through setters for geometry, color, tint,
 * alpha, dim state and font, and then drawn with drawBitmap or fetched with getBitmap. In
 * DigitalTime several pairs of these setters write the same field.
 */
package com.veldefen.counterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;

interface DrawableObject {

    void drawBitmap(Canvas canvas);
    /**
     * DigitalTime always returns null here and draws only through drawBitmap.
     */
    Bitmap getBitmap(int degree, boolean isAmbient);
    void setBounds(int x, int y);
    void setDimensions(int w, int h);
    void setxOffset(int xOffset);
    void setxCoord(int xCoord);
    void setyCoord(int yCoord);
    void setyOffset(int yOffset);
    void setRotation(float m);
    void setmRotation(float m);
    void setColor(int color);
    void createColorFilter();
    void doTint();
    /**
     * In DigitalTime this only sets a flag; the tint is applied by doTint or the color setters.
     */
    void setIsColorFilter(boolean bool);
    void setColorForFilter();
    void setmMainAlpha(int mainAlpha);
    void setMainAlpha(int mainAlpha);
    void setAmbientAlpha(int ambientAplha);


    void setForceRedraw(boolean isForceRedraw);
    void setMainBitmap(Bitmap mainBitmap);
    void setAmbientBitmap(Bitmap ambientBitmap);
    void setIsDimEnabled(boolean isDimEnabled);
    void setIsSaverEnabled(boolean isSuperSaver);
    void setWidth(int width);
    void setHeigth(int heigth);

    void changeFonts(String newFonts);

    void setAmbientColor(int color);

    void setAmbientColorEnabled(boolean isAmbientColorEnabled);

    void setmAmbientAplha(int ambientAplha);

    void setDim(boolean dim);

    void setSuperSaver(boolean superSaver);

    void setDimEnabled(boolean dimEnabled);
}
