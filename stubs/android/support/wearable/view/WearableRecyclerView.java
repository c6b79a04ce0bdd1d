// Stand-in for the Wear support library's WearableRecyclerView (com.google.android.support:wearable,
// not served by Maven Central), on recyclerview-v7: a RecyclerView for round screens that can pad
// its ends so the first and last items can reach the centre, and that carries an OffsettingHelper
// which a layout manager applies to each child as it lays out and scrolls. See the README's
// "Stand-ins".
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableRecyclerView extends RecyclerView {

    /** Moves and scales one child for where it is on the screen. */
    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }

    private OffsettingHelper offsettingHelper;
    private boolean centerEdgeItems;

    public WearableRecyclerView(Context context) {
        super(context);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With true, the first and last items can scroll to the vertical centre of the list. */
    public void setCenterEdgeItems(boolean isEnabled) {
        centerEdgeItems = isEnabled;
        setClipToPadding(!isEnabled);
        requestLayout();
    }

    public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
        this.offsettingHelper = offsettingHelper;
        requestLayout();
    }

    public OffsettingHelper getOffsettingHelper() {
        return offsettingHelper;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerEdgeItems && getChildCount() > 0) {
            // Pads top and bottom by half the list less half an item, so an end item can be centred.
            int padding = (getHeight() - getChildAt(0).getHeight()) / 2;
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                // Lays the rows out again from the first shown one, at the new start.
                scrollToPosition(getChildAdapterPosition(getChildAt(0)));
                super.onLayout(changed, l, t, r, b);
            }
        }
    }
}
