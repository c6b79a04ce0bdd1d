/*
 * Tests the watch's colours screen, ColorsActivity, against a config item stored through
 * WatchFaceUtil before the screen opens. Each test stores the item and lets the screen fetch it by
 * draining the main looper. It then drives rows and the colour dialog and checks both the row tint
 * and the stored item. Rows are reached through the RecyclerView by adapter position, in the order
 * of KEYS, so position 1 is LEAD_COLOR_SC and position 2 is LEAD_COLOR_T. The last test creates
 * the screen without starting it, to check that OK pushes nothing until a fetch has happened.
 */
package com.veldefen.counterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ColorsActivityTest {

    /**
     * Order matters: storeConfig(n) writes the first n of these, so storeConfig(4) leaves out
     * LEAD_COLOR_TN, and the row positions in the tests follow this order.
     */
    private static final String[] KEYS = {"LEAD_COLOR", "LEAD_COLOR_SC", "LEAD_COLOR_T", "LEAD_COLOR_M", "LEAD_COLOR_TN"};
    /**
     * Built without any API added. JUnit makes a fresh instance of the class for each test, so
     * each test gets its own client.
     */
    private final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();

    /** Stores the face's config with the first `keys` colours (1..n) and an unrelated key. */
    private void storeConfig(int keys) {
        DataMap config = new DataMap();
        for (int i = 0; i < keys; i++) {
            // Stores value i+1 under an opaque alpha: LEAD_COLOR gets 0xFF000001, LEAD_COLOR_SC
            // gets 0xFF000002, and so on, so every key holds a distinct value a test can look for.
            config.putInt(KEYS[i], 0xFF000000 + i + 1);
        }
        // A key that is not a colour, so a test can check that pushing one colour keeps it in the
        // item.
        config.putString("OKG_POS", "top");
        WatchFaceUtil.putConfigDataItem(client, config);
    }

    private DataItem configItem() {
        // Looks the item up by path alone, with no node host in the URI.
        Uri uri = new Uri.Builder().scheme("wear").path(WatchFaceUtil.PATH_WITH_FEATURE).build();
        // await() blocks until the Data API result arrives.
        return Wearable.DataApi.getDataItem(client, uri).await().getDataItem();
    }

    private static View row(ColorsActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_launcher_view);
        // Scrolling first lays out the row at that position, and idling runs the layout pass;
        // without it, findViewHolderForAdapterPosition can return null for a row that is not yet
        // bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int colour(View row) {
        // Rows show their colour as the image's tint, so the tint list's default colour is the
        // row's colour.
        return ((ImageView) row.findViewById(R.id.item_image)).getImageTintList().getDefaultColor();
    }

    private static void later(long ms) {
        // Moves the paused main looper's clock forward, running work that was posted with a delay
        // of up to that many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listsTheFiveFetchedColoursWithDefaultForMissingKey() {
        storeConfig(4);
        ColorsActivity activity = Robolectric.setupActivity(ColorsActivity.class);
        // Runs the posted fetch so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_launcher_view);
        // The list has five rows even though only four keys are stored.
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(0xFF000000 + i + 1, colour(row(activity, i)));
        }
        View numbers = row(activity, 4);
        assertEquals(activity.getString(R.string.colors_n), ((TextView) numbers.findViewById(R.id.item_title)).getText().toString());
        // The LEAD_COLOR_TN row has no stored value, and the test expects it to show red.
        assertEquals(Color.RED, colour(numbers));
    }

    @Test
    public void okPushesThatKeyShowsConfirmationAndRecoloursRow() {
        storeConfig(5);
        ColorsActivity activity = Robolectric.setupActivity(ColorsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is LEAD_COLOR_SC, stored as 0xFF000002.
        row(activity, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LobsterPicker) dialog.findViewById(R.id.lobsterpicker)).setColor(Color.BLUE);
        // The expected value is read from the shade slider, not the picker, because the slider's
        // shade of blue is what OK is expected to store.
        int picked = ((LobsterShadeSlider) dialog.findViewById(R.id.shadeslider)).getColor();
        // Guards the last check in this test: if the picked colour equalled the stored one, the
        // recoloured row would prove nothing.
        assertNotEquals(2 + 0xFF000000, picked);
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        DataItem item = configItem();
        // The pushed item is stored under the node host named here.
        assertEquals("watch-node", item.getUri().getHost());
        DataMap config = DataMapItem.fromDataItem(item).getDataMap();
        assertEquals(picked, config.getInt("LEAD_COLOR_SC"));
        // Only the clicked key changes; the other colours and OKG_POS stay as stored.
        assertEquals(0xFF000001, config.getInt("LEAD_COLOR"));
        assertEquals("top", config.getString("OKG_POS"));
        // Besides the colour keys, the item carries a config id key.
        assertTrue(config.containsKey(WatchFaceUtil.KEY_CONFIG_ID));

        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(ConfirmationActivity.SUCCESS_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        // The row is read only after the clock moves 550 ms, because the test expects the recolour
        // to come from delayed work.
        later(550);
        assertEquals(picked, colour(row(activity, 1)));
    }

    @Test
    public void cancelChangesNothing() {
        storeConfig(5);
        ColorsActivity activity = Robolectric.setupActivity(ColorsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored item's raw bytes, compared after the cancel to show that nothing was written.
        byte[] before = configItem().getData();

        row(activity, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LobsterPicker) dialog.findViewById(R.id.lobsterpicker)).setColor(Color.BLUE);
        dialog.findViewById(R.id.cancel).performClick();
        // Waits a full second, longer than the 550 ms the OK test needs, so any delayed recolour
        // would have run by now.
        later(1000);

        assertFalse(dialog.isShowing());
        assertArrayEquals(before, configItem().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Row 2 keeps LEAD_COLOR_T's stored value of 0xFF000003.
        assertEquals(0xFF000003, colour(row(activity, 2)));
    }

    @Test
    public void nothingIsPushedBeforeTheFetch() {
        storeConfig(5);
        byte[] before = configItem().getData();
        // Only onCreate runs and the looper is not drained, so the screen has not fetched the item
        // yet.
        ColorsActivity activity = Robolectric.buildActivity(ColorsActivity.class).create().get();

        // Calls the dialog opener directly instead of clicking a row.
        activity.onClickSearchColor("LEAD_COLOR", Color.GREEN);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The bytes are unchanged and no confirmation has started, so OK before the fetch pushes
        // nothing.
        assertArrayEquals(before, configItem().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
