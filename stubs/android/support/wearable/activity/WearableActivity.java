// Stand-in for the Wear support library's WearableActivity (com.google.android.support:wearable,
// not served by Maven Central): an Activity that may ask to stay on screen in ambient mode. There
// is no ambient mode here, so the request is only kept. See the README's "Stand-ins".
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    private boolean ambientEnabled;

    /** Asks to stay visible, dimmed, when the watch goes to ambient mode. */
    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }
}
