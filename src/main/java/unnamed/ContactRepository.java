/*
 * Stores contacts and their phone numbers in a local SQLite database named "contactsManager",
 * using two parallel pairs of tables: contacts with contactsnumber, and fakecontacts with
 * fakecontactsnumber. A contact row holds only an id and a name, and its numbers live in a
 * separate table linked by contactid. To save a contact, a caller inserts it first, takes the
 * returned row id and then inserts each number with that id. Reads rebuild IdLabel and PhoneEntry
 * objects from cursor rows, and deleting a contact and deleting its numbers are separate calls
 * that callers pair themselves.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactRepository extends SQLiteOpenHelper
{
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run on existing
     * installs, which drops all four tables and their rows.
     */
    private static final int DATABASE_VERSION = 1;

    public ContactRepository(Context context)
    {
        super(context, "contactsManager", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so ids are assigned on insert and
        // are the value that insert returns.
        db.execSQL("CREATE TABLE contacts("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT"
                + ")");

        db.execSQL("CREATE TABLE contactsnumber("
                + "id INTEGER PRIMARY KEY,"
                + "contactid INTEGER,"
                + "number TEXT"
                + ")");

        db.execSQL("CREATE TABLE fakecontacts("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT"
                + ")");

        db.execSQL("CREATE TABLE fakecontactsnumber("
                + "id INTEGER PRIMARY KEY,"
                + "contactid INTEGER,"
                + "number TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading discards every stored row rather than migrating it, then recreates the empty
        // schema through onCreate.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS contactsnumber");

        db.execSQL("DROP TABLE IF EXISTS fakecontacts");
        db.execSQL("DROP TABLE IF EXISTS fakecontactsnumber");
        onCreate(db);
    }

    /**
     * Only the label is written; the IdLabel's code is ignored and SQLite picks the id. Returns
     * the new row id, or -1 if the insert failed, and that id is what callers later set as the
     * contactId of each PhoneEntry.
     */
    public long addContact(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", contact.getLabel());

        long contactId = db.insert("contacts", null, values);
        db.close();

        return contactId;
    }

    /**
     * The contactId is expected to be an id returned by addContact; the new row's id is not passed
     * back to the caller.
     */
    public void addContactNumber(PhoneEntry phoneEntry)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("contactid", phoneEntry.getContactId());
        values.put("number", phoneEntry.getNumber());

        db.insert("contactsnumber", null, values);
        db.close();
    }

    /**
     * Works like addContact but on fakecontacts, whose ids are numbered separately, so the same id
     * can exist in both contacts and fakecontacts.
     */
    public long addFakeContact(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", contact.getLabel());

        long contactId = db.insert("fakecontacts", null, values);
        db.close();

        return contactId;
    }

    public void addFakeContactNumber(PhoneEntry phoneEntry)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("contactid", phoneEntry.getContactId());
        values.put("number", phoneEntry.getNumber());

        db.insert("fakecontactsnumber", null, values);
        db.close();
    }

    /**
     * Matches on the IdLabel's code, bound as a string argument; a code with no matching row
     * deletes nothing, and the contact's numbers stay.
     */
    public void deleteContact(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("contacts", "id = ?",
                new String[]{String.valueOf(contact.getCode())});
        db.close();
    }

    /**
     * Removes every number whose contactid equals the contact's code, the counterpart to
     * deleteContact.
     */
    public void deleteContactNumbers(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("contactsnumber", "contactid = ?",
                new String[]{String.valueOf(contact.getCode())});
        db.close();
    }

    public void deleteFakeContact(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("fakecontacts", "id = ?",
                new String[]{String.valueOf(contact.getCode())});
        db.close();
    }

    public void deleteFakeContactNumbers(IdLabel contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("fakecontactsnumber", "contactid = ?",
                new String[]{String.valueOf(contact.getCode())});
        db.close();
    }

    /**
     * Column 0 is id and column 1 is name, following the column order in CREATE TABLE that SELECT
     * * returns; a row (3, "Home") becomes code 3, label "Home". An empty table makes moveToFirst
     * false, so an empty list is returned.
     */
    public List<IdLabel> getContacts()
    {
        List<IdLabel> contactList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM contacts";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                IdLabel contact = new IdLabel();
                // The id is read as text and parsed back to an int, which works because the
                // primary key is always a non-null integer.
                contact.setCode(Integer.parseInt(cursor.getString(0)));
                contact.setLabel(cursor.getString(1));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    // Getting All fakeContacts
    public List<IdLabel> getFakeContacts()
    {
        // Uses the same column mapping as getContacts, reading fakecontacts instead; its codes
        // refer to fakecontactsnumber rows, not contactsnumber.
        List<IdLabel> contactList = new ArrayList<IdLabel>();
        String selectQuery = "SELECT  * FROM fakecontacts";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                IdLabel contact = new IdLabel();
                contact.setCode(Integer.parseInt(cursor.getString(0)));
                contact.setLabel(cursor.getString(1));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contactList;
    }

    public List<PhoneEntry> getContactNumbers(int contactId)
    {
        List<PhoneEntry> numbersList = new ArrayList<PhoneEntry>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The projection order id, contactid, number fixes the column indexes 0, 1 and 2 read
        // below; an id with no numbers yields an empty list.
        Cursor cursor = db.query("contactsnumber",
                new String[]
                        {"id", "contactid", "number"},
                "contactid=?",
                new String[]
                        {String.valueOf(contactId)}, null, null, null, null);

        if (cursor.moveToFirst())
        {
            do
            {
                PhoneEntry phoneEntry = new PhoneEntry();
                phoneEntry.setId(Integer.parseInt(cursor.getString(0)));
                phoneEntry.setContactId(Integer.parseInt(cursor.getString(1)));
                phoneEntry.setNumber(cursor.getString(2));

                numbersList.add(phoneEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return numbersList;
    }

    public List<PhoneEntry> getFakeContactNumbers(int contactId)
    {
        List<PhoneEntry> numbersList = new ArrayList<PhoneEntry>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Mirrors getContactNumbers against fakecontactsnumber, so the id passed here must come
        // from fakecontacts.
        Cursor cursor = db.query("fakecontactsnumber",
                new String[]
                        {"id", "contactid", "number"},
                "contactid=?",
                new String[]
                        {
                                String.valueOf(contactId)}, null, null, null, null);

        if (cursor.moveToFirst())
        {
            do
            {
                PhoneEntry phoneEntry = new PhoneEntry();
                phoneEntry.setId(Integer.parseInt(cursor.getString(0)));
                phoneEntry.setContactId(Integer.parseInt(cursor.getString(1)));
                phoneEntry.setNumber(cursor.getString(2));

                numbersList.add(phoneEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return numbersList;
    }
}
