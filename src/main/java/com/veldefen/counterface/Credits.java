package com.veldefen.counterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * The credits screen opened from the settings screen's menu. Its one button (btnPlay, bound by
 * Credits_ViewBinding) opens the maker's listing in the store, as the settings screen's link
 * buttons open single watch faces.
 */
public class Credits extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits);
        ButterKnife.bind(this);
    }

    void onClickOpenAll() {
        Intent watchfaces = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Veldefen"));
        watchfaces.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(watchfaces);
    }
}
