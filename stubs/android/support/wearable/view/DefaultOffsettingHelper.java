// Stand-in for the Wear support library's DefaultOffsettingHelper (com.google.android.support:wearable,
// not served by Maven Central): moves each child sideways so that it follows the left edge of a
// round screen, the child's anchor point (by default the middle of its left edge, which subclasses
// may move in adjustAnchorOffsetXY) lying on the circle. See the README's "Stand-ins".
package android.support.wearable.view;

import android.view.View;

public class DefaultOffsettingHelper extends WearableRecyclerView.OffsettingHelper {

    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        float[] anchorOffsetXY = {0f, child.getHeight() / 2.0f};
        adjustAnchorOffsetXY(child, anchorOffsetXY);
        float radius = Math.min(parent.getWidth(), parent.getHeight()) / 2.0f;
        float dy = Math.min(radius, Math.abs(child.getY() + anchorOffsetXY[1] - parent.getHeight() / 2.0f));
        float edgeX = parent.getWidth() / 2.0f - (float) Math.sqrt(radius * radius - dy * dy);
        child.setX(edgeX - anchorOffsetXY[0]);
    }

    /**
     * Moves the point of the child (offset from its top left corner) that is put on the curve;
     * by default it stays where it is.
     */
    public void adjustAnchorOffsetXY(View child, float[] anchorOffsetXY) {
    }
}
