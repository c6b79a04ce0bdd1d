/*
 * Lets the user pick five watch-face colors on the watch and push each choice to the watch face's
 * stored config. onCreate connects a Wearable Google API client. onConnected fetches the saved
 * config, copies five colors out of it, builds the menu and only then turns on syncing. Tapping a
 * row records its position in currentPos and runs the row's action, which opens a fullscreen color
 * picker seeded with the row's color. OK sends the shade slider's color under the row's key, shows
 * a success confirmation, and updates that row 550 ms later.
 */
package com.veldefen.counterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SnapHelper;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WearableRecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import java.util.ArrayList;

public class ColorsActivity extends WearableActivity implements
        MenuColorAdapter.ItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Built in onCreate, used by the fetch in onConnected and by every push in sendSetting, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    WearableRecyclerView wearableRecyclerView;
    MenuColorAdapter mMenuAdapter;
    /**
     * Rebuilt on every setUpMenu call; each row's click action reads its own model by a fixed
     * index (0 to 4), so the add order must match those indexes.
     */
    private ArrayList<MenuItemColorModel> menuItems;
    /**
     * Stays false until the first config fetch has filled the color fields, so sendSetting drops
     * any write made before then.
     */
    private boolean isSyncAllowed = false;

   /**
    * Red is only the fallback for keys missing from the fetched config; the fetch overwrites these
    * before the menu is built.
    */
   int mColor = Color.RED;
   int mColorSec = Color.RED;
   int mColorTxt = Color.RED;
   int mColorMarks = Color.RED;
   int mColorNumb = Color.RED;

    private int prevPos = -1;
    /**
     * Written by onItemSelected and read later by the picker's delayed list update, so that update
     * changes whichever row was tapped last.
     */
    private int currentPos = 0;


    /**
     * Wraps a single key/value pair in a new DataMap and pushes it to the config path; while
     * syncing is off, nothing is sent and no confirmation is shown.
     */
    private void sendSetting(String cfg, int value){

        if(isSyncAllowed) { // only after the stored colors were loaded
            DataMap dataMap = new DataMap();
            dataMap.putInt(cfg, value);
            WatchFaceUtil.pushConfigDataMap(mGoogleApiClient, dataMap, "/counter_face_config/watch_cnd");
            confirmAction();
        }
    }

    /**
     * Starts the platform ConfirmationActivity with its success animation, once for each setting
     * actually pushed.
     */
    private void confirmAction(){
        Intent confirmationActivity = new Intent(ColorsActivity.this, ConfirmationActivity.class);
        confirmationActivity.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        startActivity(confirmationActivity);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is always created in onCreate, so it is non-null here.
        mGoogleApiClient.disconnect();
    }

    /**
     * Runs on each successful connect, so each reconnect fetches the config again and rebuilds the
     * menu.
     */
    public void onConnected(@Nullable Bundle bundle) {

       WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap config) {
                            // getInt with the current value as default keeps the old color for a
                            // missing key, for example red on a first run with no saved config.
                            mColor = config.getInt("LEAD_COLOR", mColor);
                            mColorSec = config.getInt("LEAD_COLOR_SC", mColorSec);
                            mColorTxt = config.getInt("LEAD_COLOR_T", mColorTxt);
                            mColorMarks = config.getInt("LEAD_COLOR_M", mColorMarks);
                            mColorNumb = config.getInt("LEAD_COLOR_TN", mColorNumb);

                            // The menu is built before sync is enabled; a picker can only open
                            // from a row, so no send is ever attempted before the fetched colors
                            // are in place.
                            setUpMenu();
                            isSyncAllowed = true; // allow sync

                        }
                    }
            );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen reuses the about layout, with its version text replaced by the colors title.
        setContentView(R.layout.about);


        setAmbientEnabled();

        TextView appVer = (TextView)findViewById(R.id.appver);
        appVer.setText(getString(R.string.colors_txt));

        // Both callback interfaces are handled by this activity; connect is asynchronous and
        // onConnected drives the rest of the setup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();

    }

    private void setUpMenu(){
        // The recycler view is configured only on the first call; later calls only replace the
        // items and the adapter.
        if (wearableRecyclerView == null) {

            wearableRecyclerView = (WearableRecyclerView) findViewById(
                    R.id.recycler_launcher_view);
            // Improves performance because we know changes in content do not change the layout size
            // of the RecyclerView.
            wearableRecyclerView.setHasFixedSize(true);

            // This is how you can set the "circular scrolling" feature for circular screens
            wearableRecyclerView.setCenterEdgeItems(true);

            // This overrides the default layout manager. We can use our own.
            OffsettingLinearLayoutManager layoutManager = new OffsettingLinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            // The offsetting layout manager is told which recycler it serves before it is
            // installed on it.
            layoutManager.attachRecyclerView(wearableRecyclerView);
            wearableRecyclerView.setLayoutManager(layoutManager);

            wearableRecyclerView.setOffsettingHelper(new RecyclerOffsettingHelper());
            // Snaps the scrolled list so a row settles against the start edge.
            SnapHelper startSnapHelper = new GravitySnapHelper(Gravity.START);
            startSnapHelper.attachToRecyclerView(wearableRecyclerView);
        }

        // Creates the menu items for our custom adapter.
        menuItems = new ArrayList<>();
        // Each row holds a label, an icon, its starting color and an action that opens the picker
        // with the row's config key; row 0 edits LEAD_COLOR.
        menuItems.add(new MenuItemColorModel(R.string.colors_hm, R.drawable.circle_white, mColor,
                new RecyclerAction() {
                    @Override
                    public boolean onClicked() {
                        // Reads the color from the model, not from mColor, so reopening the picker
                        // shows the last color chosen in this session.
                        onClickSearchColor("LEAD_COLOR", menuItems.get(0).getColor());
                        return false;
                    }
                })
        );

        menuItems.add(new MenuItemColorModel(R.string.colors_s, R.drawable.circle_white, mColorSec,
                new RecyclerAction() {
                    @Override
                    public boolean onClicked() {
                        onClickSearchColor("LEAD_COLOR_SC", menuItems.get(1).getColor());

                        return false;
                    }
                })
        );

        menuItems.add(new MenuItemColorModel(R.string.colors_t, R.drawable.circle_white, mColorTxt,
                new RecyclerAction() {
                    @Override
                    public boolean onClicked() {

                        onClickSearchColor("LEAD_COLOR_T", menuItems.get(2).getColor());

                        return false;
                    }
                })
        );

        menuItems.add(new MenuItemColorModel(R.string.colors_m, R.drawable.circle_white, mColorMarks,
                new RecyclerAction() {
                    @Override
                    public boolean onClicked() {

                        onClickSearchColor("LEAD_COLOR_M", menuItems.get(3).getColor());

                        return false;
                    }
                })
        );

        menuItems.add(new MenuItemColorModel(R.string.colors_n, R.drawable.circle_white, mColorNumb,
                new RecyclerAction() {
                    @Override
                    public boolean onClicked() {

                        onClickSearchColor("LEAD_COLOR_TN", menuItems.get(4).getColor());

                        return false;
                    }
                })
        );


        // A new adapter is created on each call, and the listener is attached to that adapter so
        // row taps arrive in onItemSelected.
        mMenuAdapter = new MenuColorAdapter(this, menuItems);

        // Set the adapter.
        wearableRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setListener(this);



    }



    /**
     * Failures and suspensions are ignored; the menu is only built from onConnected, so without a
     * connection no rows appear.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Stores the tapped position before running the row's stored action; the picker's delayed
     * update depends on that stored value.
     */
    @Override
    public void onItemSelected(int position) {
        currentPos = position;
        MenuItemColorModel menuItem = menuItems.get(position);

        // Run the action associated with this menu item.
        menuItem.getActivity().execute();


    }


    /*
        Begin Color picker methods
     */
    public void onClickSearchColor(final String key, int color) {

        // Builds a fullscreen dialog around the picker layout; the key chosen by the row decides
        // which config entry the OK button writes.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ColorsActivity.this,
                android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);


        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.confirm_color, null,false);
        dialogView.setBackgroundColor(Color.parseColor("#232E33"));

        dialogBuilder.setView(dialogView);

        final AlertDialog dlg = dialogBuilder.create();

        LobsterPicker picker = (LobsterPicker) dialogView.findViewById(R.id.lobsterpicker);
        final LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogView.findViewById(R.id.shadeslider);
        // The shade slider is attached to the picker as a decorator, and OK reads its final color
        // from the slider.
        picker.addDecorator(shadeSlider);
        // Seeds the picker with the row's current color.
        picker.setColor(color);

        View ok = dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final int selectedColor = shadeSlider.getColor();
                // If sync is still off, nothing is sent, but the delayed list update below still
                // runs.
                sendSetting(key, selectedColor);

                // The row update runs 550 ms later on this thread's looper, after the dialog has
                // closed and the confirmation has started, and it uses currentPos as it stands at
                // that moment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        // Only the list model changes here, and the rows open the picker with its
                        // color; the mColor fields keep their fetched values until setUpMenu runs
                        // again.
                        menuItems.get(currentPos).setColor(selectedColor);
                        mMenuAdapter.notifyItemChanged(currentPos);

                    }
                }, 500+50);

                // The dialog closes at once; it does not wait for the delayed update.
                dlg.dismiss();
            }

        });

        // Cancel only logs and closes the dialog; nothing is sent and the row keeps its color.
        View cancel = dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Counter", "[x] cancel");
                dlg.dismiss();

            }
        });

        dlg.show();

    }

}
