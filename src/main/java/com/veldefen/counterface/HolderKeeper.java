package com.veldefen.counterface;

import android.view.SurfaceHolder;

/**
 * Keeper for SurfaceHolder - makes it reachable from anywhere
 */

public class HolderKeeper {

    private HolderKeeper() {
    }

    private static SurfaceHolder holder;


    public static void setHolder(SurfaceHolder mHolder) {
        holder = mHolder;
    }


    public static SurfaceHolder getHolder() {
        return holder;
    }
}
