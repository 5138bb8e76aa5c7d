/*
 * Stores vault contacts by name in SQLite, with their phone numbers in a second table linked by
 * contact_id. A decoy set uses a second pair of tables with the same shape. Each public method
 * only picks the table names and passes them to a private helper. A number points at its contact
 * through the row id that addContact returned. Nothing enforces that link, so deleting a contact
 * means the helper deletes its numbers too. Every call opens the database through
 * getWritableDatabase or getReadableDatabase.
 */
package com.aldevan.vault.hidephoto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The vault's contacts and their numbers. The real and the fake (decoy) sets live in separate
 * tables of the same shape, and each public method names the set it works on.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops all four tables and every stored contact
     * with them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contactsManager";

    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_CONTACT_NUMBERS = "contact_numbers";
    private static final String TABLE_FAKE_CONTACTS = "fake_contacts";
    private static final String TABLE_FAKE_CONTACT_NUMBERS = "fake_contact_numbers";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_CONTACT_ID = "contact_id";
    private static final String KEY_NUMBER = "number";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first made, so both sets exist before any
        // decoy contact is added.
        createTables(db, TABLE_CONTACTS, TABLE_CONTACT_NUMBERS);
        createTables(db, TABLE_FAKE_CONTACTS, TABLE_FAKE_CONTACT_NUMBERS);
    }

    /**
     * A number is unique per contact, so adding the same number twice keeps one row.
     */
    private void createTables(SQLiteDatabase db, String contacts, String numbers) {
        // AUTOINCREMENT keeps ids of deleted contacts from being reused, so a stray number row
        // with an old contact_id never attaches to a newer contact.
        db.execSQL("CREATE TABLE " + contacts + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT)");
        // No foreign key is declared, so deleting a contact removes none of its numbers by itself.
        db.execSQL("CREATE TABLE " + numbers + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_CONTACT_ID + " INTEGER, " + KEY_NUMBER + " TEXT, UNIQUE(" + KEY_CONTACT_ID + ", " + KEY_NUMBER + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_NUMBERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAKE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAKE_CONTACT_NUMBERS);
        onCreate(db);
    }

    /**
     * Returns the new contact's row id, which its numbers then carry as contact id.
     */
    public long addContact(Contact contact) {
        return addContact(TABLE_CONTACTS, contact);
    }

    public long addFakeContact(Contact contact) {
        return addContact(TABLE_FAKE_CONTACTS, contact);
    }

    public void addContactNumber(ContactNumber contactNumber) {
        addContactNumber(TABLE_CONTACT_NUMBERS, contactNumber);
    }

    public void addFakeContactNumber(ContactNumber contactNumber) {
        addContactNumber(TABLE_FAKE_CONTACT_NUMBERS, contactNumber);
    }

    /**
     * All contacts, sorted by name.
     */
    public List<Contact> getAllContacts() {
        return getAllContacts(TABLE_CONTACTS);
    }

    public List<Contact> getAllFakeContacts() {
        return getAllContacts(TABLE_FAKE_CONTACTS);
    }

    /**
     * Ids arrive as int, although addContact hands back a long row id.
     */
    public List<ContactNumber> getContactNumbers(int contactId) {
        return getContactNumbers(TABLE_CONTACT_NUMBERS, contactId);
    }

    public List<ContactNumber> getFakeContactNumbers(int contactId) {
        return getContactNumbers(TABLE_FAKE_CONTACT_NUMBERS, contactId);
    }

    public int getContactsCount() {
        return getCount(TABLE_CONTACTS);
    }

    public int getFakeContactsCount() {
        return getCount(TABLE_FAKE_CONTACTS);
    }

    /**
     * Deletes the contact and its numbers.
     */
    public void deleteContact(Contact contact) {
        deleteContact(TABLE_CONTACTS, TABLE_CONTACT_NUMBERS, contact);
    }

    public void deleteFakeContact(Contact contact) {
        deleteContact(TABLE_FAKE_CONTACTS, TABLE_FAKE_CONTACT_NUMBERS, contact);
    }

    /**
     * Deletes the numbers of the contact.
     */
    public void deleteContactNumber(Contact contact) {
        deleteContactNumber(TABLE_CONTACT_NUMBERS, contact);
    }

    public void deleteFakeContactNumber(Contact contact) {
        deleteContactNumber(TABLE_FAKE_CONTACT_NUMBERS, contact);
    }

    private long addContact(String table, Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.get_name());
        // insert returns the new row id, or -1 when the insert fails.
        return db.insert(table, null, values);
    }

    private void addContactNumber(String table, ContactNumber contactNumber) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CONTACT_ID, contactNumber.get_contact_id());
        values.put(KEY_NUMBER, contactNumber.get_number());
        // CONFLICT_IGNORE skips a row that breaks the UNIQUE pair without raising an error. For
        // example, adding "555" twice for contact 3 leaves a single row.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private List<Contact> getAllContacts(String table) {
        List<Contact> contactList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // COLLATE NOCASE sorts "alice" before "Bob"; the default binary order would put every
        // capitalised name first.
        Cursor cursor = db.query(table, new String[]{KEY_ID, KEY_NAME}, null, null, null, null,
                KEY_NAME + " COLLATE NOCASE ASC");
        // The cursor starts before the first row, so an empty table gives an empty list. Indexes 0
        // and 1 follow the order of the projection.
        while (cursor.moveToNext()) {
            contactList.add(new Contact(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return contactList;
    }

    private List<ContactNumber> getContactNumbers(String table, int contactId) {
        List<ContactNumber> numberList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordering by the number's own id lists numbers in the order they were added.
        Cursor cursor = db.query(table, new String[]{KEY_ID, KEY_CONTACT_ID, KEY_NUMBER},
                KEY_CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null, null, KEY_ID + " ASC");
        while (cursor.moveToNext()) {
            numberList.add(new ContactNumber(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
        }
        cursor.close();
        return numberList;
    }

    private int getCount(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts the rows with COUNT(*) and returns a long, narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    private void deleteContact(String contacts, String numbers, Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(contacts, KEY_ID + "=?", new String[]{String.valueOf(contact.get_id())});
        deleteContactNumber(numbers, contact);
    }

    private void deleteContactNumber(String table, Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every number of that contact, not a single number.
        db.delete(table, KEY_CONTACT_ID + "=?", new String[]{String.valueOf(contact.get_id())});
    }
}
