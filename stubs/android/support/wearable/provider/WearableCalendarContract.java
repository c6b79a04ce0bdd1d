// Stand-in for the Wear support library's WearableCalendarContract (not served by Maven): the
// URIs of the calendar that Wear keeps on the watch, synced from the phone. Here
// WearableCalendarProvider answers on this authority. See the README's "Stand-ins".
package android.support.wearable.provider;

import android.net.Uri;

public final class WearableCalendarContract {

    public static final String AUTHORITY = "com.google.android.wearable.provider.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Instances {
        /** Append the start and end of the window, in milliseconds, as two path segments. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(WearableCalendarContract.CONTENT_URI, "instances/when");

        private Instances() {
        }
    }

    private WearableCalendarContract() {
    }
}
