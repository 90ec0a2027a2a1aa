/*
 * Keeps one SQLite table, audio, with one row per locked file: its restored name, its .alk name,
 * its original full path and its lock folder. insertAudioRecord writes a row and closes the
 * database it opened. findAudioByDname looks rows up by .alk name, newest first, and hands the
 * open cursor to the caller.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records each audio file AudioView locks, so unhide can put it back under its original folder
 * and name.
 */
public class GalleryLockDbHelper extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops every recorded
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    public GalleryLockDbHelper(Context context)
    {
        super(context, "galleryLock", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order is the one findAudioByDname's readers use: 0 id, 1 the restored file
        // name, 2 the .alk name, 3 the original full path, 4 the lock folder.
        db.execSQL("CREATE TABLE audio("
                + "id INTEGER PRIMARY KEY,"
                + "dname TEXT,"
                + "alkname TEXT,"
                + "originalpath TEXT,"
                + "lockfolder TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrades do not migrate anything: the old table and all its rows are discarded, and an
        // empty table is created in its place.
        db.execSQL("DROP TABLE IF EXISTS audio");
        onCreate(db);
    }

    public void insertAudioRecord(String displayName, String alkName, String originalPath, String lockFolder)
    {
        // The first call to getWritableDatabase creates the database file and runs onCreate, so
        // the table exists before the insert.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("dname", displayName);
        values.put("alkname", alkName);
        values.put("originalpath", originalPath);
        values.put("lockfolder", lockFolder);

        db.insert("audio", null, values);
        db.close();
    }

    /**
     * The rows recorded for the given .alk name; the caller reads the first and closes the cursor.
     */
    public Cursor findAudioByDname(String alkName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The filter is on the alkname column. Sorting by id DESC puts the most recent row for a
        // repeated .alk name first, so a reader that takes row 0 gets the newest record.
        return db.query("audio", new String[]{"id", "dname", "alkname", "originalpath", "lockfolder"},
                "alkname = ?", new String[]{alkName}, null, null, "id DESC");
    }
}
