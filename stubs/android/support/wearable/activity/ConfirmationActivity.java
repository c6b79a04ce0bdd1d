// Stand-in for the Wear support library's ConfirmationActivity (com.google.android.support:wearable,
// not served by Maven Central): shows a full-screen confirmation for the animation type in
// EXTRA_ANIMATION_TYPE (only SUCCESS_ANIMATION, a check mark, is modelled) and closes itself once
// it has played. Needs an <activity> entry in the manifest, as the real one does. See the README's
// "Stand-ins".
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int SUCCESS_ANIMATION = 1;

    /** How long the confirmation stays on screen. */
    private static final long DURATION_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mark = new TextView(this);
        mark.setGravity(Gravity.CENTER);
        mark.setTextSize(64);
        mark.setTextColor(Color.GREEN);
        mark.setText("\u2713");
        mark.setBackgroundColor(Color.BLACK);
        setContentView(mark);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DURATION_MS);
    }
}
