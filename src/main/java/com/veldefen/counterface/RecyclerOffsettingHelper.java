/*
 * Measures each row's distance from the parent's vertical middle the same way as OffsettingHelper.
 * Instead of shrinking the row, it keeps the row at full size and x 0 and shrinks only the row's
 * item_image view.
 */
package com.veldefen.counterface;

import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.View;

public class RecyclerOffsettingHelper extends DefaultOffsettingHelper {
    private static final float MAX_ICON_PROGRESS = 0.65f;

    private float mProgressToCenter;

    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        super.updateChild(child, parent);

        // Figure out % progress from top to bottom
        float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();
        float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;

        mProgressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);
        // Cap the distance from center
        mProgressToCenter = Math.min(mProgressToCenter, MAX_ICON_PROGRESS);

        // The row's scale and x are pinned on every pass, so only the image changes size.
        child.setScaleX(1f);
        child.setScaleY(1f);

        child.setX(0);
        // Every row layout must contain a view with id item_image, because findViewById returns
        // null otherwise and the scale call throws. An image 0.65 or more from the middle gets
        // scale 0.35.
        child.findViewById(R.id.item_image).setScaleX(1 - mProgressToCenter);
        child.findViewById(R.id.item_image).setScaleY(1 - mProgressToCenter);
    }

    @Override
    public void adjustAnchorOffsetXY(View child, float[] anchorOffsetXY) {
        super.adjustAnchorOffsetXY(child, anchorOffsetXY);
    }
}
