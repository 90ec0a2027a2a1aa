/*
 * Unlike the real contacts, call log and media providers, which throw on a URI they do not serve,
 * this stub answers such a URI with null or 0 and never throws for it.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.UUID;

/**
 * Stand-in for the phone's own providers: contacts (ContactsContract, authority
 * "com.android.contacts"), the call log (CallLog.Calls, "call_log") and the media store
 * (MediaStore audio and video, "media"). Robolectric has none of them.
 *
 * It keeps what is inserted in SQLite, under the real column names, and answers each query by
 * running the caller's own projection, selection, arguments and sort order on its tables.
 * URIs served:
 * contacts, contacts/#, contacts/lookup/KEY (query, update, delete; deleting a contact removes its
 * raw contacts and data rows), raw_contacts (query, insert: without a contact_id it makes a new
 * contact with a generated lookup key), data, data/phones, data/emails (query; inserts through
 * data, where a StructuredName row sets its contact's display_name), raw_contacts/# and data/#
 * (the rows that inserts return); calls, calls/#;
 * VOLUME/audio/media, VOLUME/video/media, with /# (any volume name: external, external_primary).
 * Any other URI answers null to query and insert, 0 to update and delete.
 *
 * Each registration is its own instance with its own in-memory database, so nothing outlives a
 * test. Registration (the start command and the tests that need it):
 * <pre>
 * Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
 * Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
 * Robolectric.setupContentProvider(PhoneProvider.class, "media");
 * </pre>
 */
public class PhoneProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_LOOKUP = 3;
    private static final int RAW_CONTACTS = 4;
    private static final int RAW_CONTACTS_ID = 5;
    private static final int DATA = 6;
    private static final int DATA_ID = 7;
    private static final int PHONES = 8;
    private static final int EMAILS = 9;
    private static final int CALLS = 10;
    private static final int CALLS_ID = 11;
    private static final int AUDIO = 12;
    private static final int AUDIO_ID = 13;
    private static final int VIDEO = 14;
    private static final int VIDEO_ID = 15;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACTS_ID);
        // This pattern takes a single segment after lookup, so a lookup URI with the contact id
        // after the key, as Contacts.getLookupUri builds it, matches nothing here, while the real
        // contacts provider accepts it.
        MATCHER.addURI("com.android.contacts", "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/#", DATA_ID);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("call_log", "calls/#", CALLS_ID);
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                    + " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0,"
                    + " last_time_contacted INTEGER NOT NULL DEFAULT 0, photo_uri TEXT,"
                    + " photo_thumb_uri TEXT)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0,"
                    + " is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
                    + " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                    + " data14 TEXT, data15 BLOB)",
            // has_phone_number is derived from the contact's phone rows, as on the phone.
            "CREATE VIEW view_contacts AS SELECT contacts.*, EXISTS (SELECT 1 FROM data"
                    + " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                    + " WHERE raw_contacts.contact_id = contacts._id"
                    + " AND data.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                    + " FROM contacts",
            // Data rows carry their raw contact's contact_id and their contact's columns.
            "CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                    + " raw_contacts.account_name AS account_name,"
                    + " raw_contacts.account_type AS account_type, view_contacts.lookup AS lookup,"
                    + " view_contacts.display_name AS display_name,"
                    + " view_contacts.starred AS starred,"
                    + " view_contacts.times_contacted AS times_contacted,"
                    + " view_contacts.last_time_contacted AS last_time_contacted,"
                    + " view_contacts.photo_uri AS photo_uri,"
                    + " view_contacts.photo_thumb_uri AS photo_thumb_uri,"
                    + " view_contacts.has_phone_number AS has_phone_number"
                    + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                    + " LEFT JOIN view_contacts ON raw_contacts.contact_id = view_contacts._id",
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER, name TEXT, numbertype INTEGER,"
                    + " numberlabel TEXT, \"new\" INTEGER, is_read INTEGER)",
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, artist TEXT, album TEXT, duration INTEGER,"
                    + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, duration INTEGER, mime_type TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, bucket_id TEXT,"
                    + " bucket_display_name TEXT)"
    };

    private SQLiteOpenHelper helper;

    /**
     * What a URI reaches: the table it writes, the table or view it reads, and the condition its
     * path adds (a row id, a lookup key or a MIME type) with that condition's one argument.
     */
    private static class Scope {
        final String table;
        final String view;
        final String where;
        final String arg;

        Scope(String table, String view, String where, String arg) {
            this.table = table;
            this.view = view;
            this.where = where;
            this.arg = arg;
        }

        String where(String selection) {
            if (selection == null || selection.trim().isEmpty()) {
                return where;
            }
            return where == null ? selection : "(" + where + ") AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            if (arg == null) {
                return selectionArgs;
            }
            int count = selectionArgs == null ? 0 : selectionArgs.length;
            String[] all = new String[count + 1];
            all[0] = arg;
            if (count > 0) {
                System.arraycopy(selectionArgs, 0, all, 1, count);
            }
            return all;
        }

        /** The rows of the table that the caller's selection picks out of the view. */
        String rowsOf(String selection) {
            String w = where(selection);
            return "_id IN (SELECT _id FROM " + view + (w == null ? "" : " WHERE " + w) + ")";
        }
    }

    private static Scope scope(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return new Scope("contacts", "view_contacts", null, null);
            case CONTACTS_ID:
                return new Scope("contacts", "view_contacts", "_id = ?", uri.getLastPathSegment());
            case CONTACTS_LOOKUP:
                return new Scope("contacts", "view_contacts", "lookup = ?", uri.getLastPathSegment());
            case RAW_CONTACTS:
                return new Scope("raw_contacts", "raw_contacts", null, null);
            case RAW_CONTACTS_ID:
                return new Scope("raw_contacts", "raw_contacts", "_id = ?", uri.getLastPathSegment());
            case DATA:
                return new Scope("data", "view_data", null, null);
            case DATA_ID:
                return new Scope("data", "view_data", "_id = ?", uri.getLastPathSegment());
            case PHONES:
                return new Scope("data", "view_data", "mimetype = ?", Phone.CONTENT_ITEM_TYPE);
            case EMAILS:
                return new Scope("data", "view_data", "mimetype = ?", Email.CONTENT_ITEM_TYPE);
            case CALLS:
                return new Scope("calls", "calls", null, null);
            case CALLS_ID:
                return new Scope("calls", "calls", "_id = ?", uri.getLastPathSegment());
            case AUDIO:
                return new Scope("audio", "audio", null, null);
            case AUDIO_ID:
                return new Scope("audio", "audio", "_id = ?", uri.getLastPathSegment());
            case VIDEO:
                return new Scope("video", "video", null, null);
            case VIDEO_ID:
                return new Scope("video", "video", "_id = ?", uri.getLastPathSegment());
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, owned by this instance alone.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Scope s = scope(uri);
        if (s == null) {
            return null;
        }
        return helper.getWritableDatabase().query(s.view, projection, s.where(selection),
                s.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the real providers return a MIME type for each URI they serve,
        // such as the directory and item types of contacts.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != RAW_CONTACTS && match != DATA && match != CALLS && match != AUDIO
                && match != VIDEO) {
            return null;
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            if (match == RAW_CONTACTS) {
                if (v.getAsLong("contact_id") == null) {
                    ContentValues contact = new ContentValues();
                    // The lookup key is a random UUID here, so keys differ from run to run; the
                    // real provider derives a contact's lookup key from its raw contacts.
                    contact.put("lookup", UUID.randomUUID().toString());
                    v.put("contact_id", db.insertOrThrow("contacts", null, contact));
                }
                id = db.insertOrThrow("raw_contacts", null, v);
            } else if (match == DATA) {
                id = db.insertOrThrow("data", null, v);
                // Only a StructuredName row sets the contact's display_name here, and one without
                // a display name sets it to null; the real provider also builds the name from the
                // given and family names, and falls back to other rows such as phone or email.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))) {
                    ContentValues name = new ContentValues();
                    name.put("display_name", v.getAsString(StructuredName.DISPLAY_NAME));
                    db.update("contacts", name,
                            "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                            new String[]{v.getAsString("raw_contact_id")});
                }
            } else {
                id = db.insertOrThrow(scope(uri).table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Scope s = scope(uri);
        if (s == null) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(s.table, values, s.rowsOf(selection),
                s.args(selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Scope s = scope(uri);
        if (s == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            if (s.table.equals("contacts")) {
                // A contact goes with its raw contacts and their data rows.
                Cursor c = db.query(s.view, new String[]{"_id"}, s.where(selection),
                        s.args(selectionArgs), null, null, null);
                try {
                    while (c.moveToNext()) {
                        String[] id = {c.getString(0)};
                        db.delete("data", "raw_contact_id IN"
                                + " (SELECT _id FROM raw_contacts WHERE contact_id = ?)", id);
                        db.delete("raw_contacts", "contact_id = ?", id);
                        count += db.delete("contacts", "_id = ?", id);
                    }
                } finally {
                    c.close();
                }
            } else {
                count = db.delete(s.table, s.rowsOf(selection), s.args(selectionArgs));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
