// Stand-in for the calendar provider Wear runs on the watch (authority
// WearableCalendarContract.AUTHORITY), which can't be had here. It answers instance queries
// (content://AUTHORITY/instances/when/<begin>/<end>) with the rows put into it by insert() that
// overlap the window, in the order they were put, with the columns asked for. It is not the app's
// own provider: whoever plays the host registers it (Robolectric.setupContentProvider). See the
// README's "Stand-ins".
package android.support.wearable.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableCalendarProvider extends ContentProvider {

    private final List<ContentValues> rows = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        long begin = Long.parseLong(segments.get(segments.size() - 2));
        long end = Long.parseLong(segments.get(segments.size() - 1));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (row.getAsLong(CalendarContract.Instances.BEGIN) <= end
                    && row.getAsLong(CalendarContract.Instances.END) >= begin) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
