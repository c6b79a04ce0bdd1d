/*
 * After the default offsetting runs, shrinks each row of a WearableRecyclerView by how far its
 * center sits from the parent's vertical middle.
 */
package com.veldefen.counterface;

import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.View;

public class OffsettingHelper extends DefaultOffsettingHelper {
    private static final float MAX_ICON_PROGRESS = 0.65f;

    private float progressToCenter;

    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        super.updateChild(child, parent);

        // Figure out % progress from top to bottom
        float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();

        float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;

        // The distance is a fraction of the parent's height. With a parent 300 tall and a child
        // 100 tall at y 100, the position is 0.5, so the child is not shrunk; at y 0 the position
        // is 0.167, giving progress 0.333 and scale 0.667. The cap keeps the scale at 0.35 or
        // more.
        progressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);

        // Cap the distance from center
        progressToCenter = Math.min(progressToCenter, MAX_ICON_PROGRESS);

        child.setScaleX(1 - progressToCenter);
        child.setScaleY(1 - progressToCenter);
    }

    @Override
    public void adjustAnchorOffsetXY(View child, float[] anchorOffsetXY) {
        anchorOffsetXY[0] = child.getHeight() / 2.0f;
    }
}
