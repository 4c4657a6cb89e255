// Stand-in for the business-card scanner app's OpenApi version provider (another app, absent on these
// machines). Registered under one of the authorities OpenApi probes, it answers any query with one row
// whose "version" column is the OpenApi version that app supports.
package standin.scanner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ScannerVersionProvider extends ContentProvider {

    private String version = "1.6";

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"version"});
        cursor.addRow(new Object[] {version});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
