/*
 * An in-memory SQLite database stands in for the phone's contacts and call log. install() creates
 * one provider under the contacts authority and registers it for the call log too, and the tests
 * seed rows with contact(), data() and call(). query() maps each URI's path to a table or view and
 * adds any id or key from the path to the selection. update() and delete() take the table name
 * from the URI's last segment. Every cursor and change notification uses the authority's root URI,
 * so a write reaches observers of any cursor from that authority.
 */
package com.aldevan.vault.hidephoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** The phone's contacts and call log, over SQLite, answering the queries the dialer makes. */
public class FakePhoneProvider extends ContentProvider {
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    /**
     * Written directly by the tests as well as through the resolver.
     */
    SQLiteDatabase db;

    static FakePhoneProvider install() {
        // create attaches the provider to the contacts authority and runs onCreate, so db exists
        // on return.
        FakePhoneProvider p = Robolectric.buildContentProvider(FakePhoneProvider.class).create(ContactsContract.AUTHORITY).get();
        // The same instance is registered here, so the call log shares this database.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, p);
        return p;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, lookup, display_name, has_phone_number INTEGER, starred INTEGER,"
                + " contact_status, times_contacted, last_time_contacted, photo)");
        // data2 holds the type for phones and emails alike, and is_super_primary marks the
        // default.
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype, data1, data2, is_super_primary DEFAULT 0)");
        // Each data row is joined with its owner's contact columns; _id stays the data row's id,
        // and contact_id names the contact.
        db.execSQL("CREATE VIEW alldata AS SELECT data.*, lookup, display_name, has_phone_number, starred, contact_status,"
                + " times_contacted, last_time_contacted FROM data JOIN contacts c ON c._id = contact_id");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM alldata WHERE mimetype = '" + PHONE + "'");
        db.execSQL("CREATE VIEW emails AS SELECT * FROM alldata WHERE mimetype = 'vnd.android.cursor.item/email_v2'");
        // Holds only the contact id and the photo bytes, under the data15 name.
        db.execSQL("CREATE VIEW photos AS SELECT _id, photo AS data15 FROM contacts");
        db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number, name, date, duration DEFAULT 0, new DEFAULT 0, type)");
        return true;
    }

    /** A contact with mobile numbers; data rows are numbered from 100, apart from contact ids. */
    long contact(String name, String lookup, int starred, String... numbers) {
        // has_phone_number is 1 when any number is given.
        db.execSQL("INSERT INTO contacts(lookup, display_name, has_phone_number, starred) VALUES (?, ?, ?, ?)",
                new Object[]{lookup, name, numbers.length > 0 ? 1 : 0, starred});
        // The highest id is the row just inserted, since rows here are only appended: 1 for the
        // first contact, 4 for the fourth.
        long id = android.database.DatabaseUtils.longForQuery(db, "SELECT MAX(_id) FROM contacts", null);
        for (String n : numbers) data(id, PHONE, n, 2);
        return id;
    }

    void data(long contactId, String mimetype, String value, int type) {
        // The id is 100 plus the rows already there, so the first row gets 100 and the seventh
        // 106.
        db.execSQL("INSERT INTO data VALUES ((SELECT 100 + COUNT(*) FROM data), ?, ?, ?, ?, 0)",
                new Object[]{contactId, mimetype, value, type});
    }

    void call(String number, int type, long date) {
        db.execSQL("INSERT INTO calls(number, type, date) VALUES (?, ?, ?)", new Object[]{number, type, date});
    }

    /** contacts[/id[/photo]], contacts/lookup/key, data[/phones|/emails], phone_lookup/number, calls */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // contacts/lookup/jk yields key jk matched on lookup, and contacts/4 and contacts/4/photo
        // yield key 4 matched on _id. A single segment such as calls yields no key.
        List<String> s = uri.getPathSegments();
        String table = s.get(0), key = s.size() > 1 ? s.get(s.size() > 2 && s.get(1).equals("lookup") ? 2 : 1) : null;
        String column = s.size() > 2 && s.get(1).equals("lookup") ? "lookup" : "_id";
        // Under data, the second segment names the view, phones or emails, so it is not a key.
        if (table.equals("data")) {
            table = s.size() == 1 ? "alldata" : s.get(1);
            key = null;
        } else if (table.equals("phone_lookup")) {
            table = "phones";
            column = "data1";
        } else if (s.size() == 3 && !column.equals("lookup")) {
            table = "photos";
        }
        if (key != null) {
            // The key binds first, the caller's own arguments follow it, and the caller's
            // selection is kept in brackets after an AND. Example: key 2 with starred = ? and
            // argument 1 gives _id = ? AND (starred = ?) bound to 2, 1.
            selection = column + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
            List<String> all = new java.util.ArrayList<>(List.of(key));
            if (args != null) all.addAll(List.of(args));
            args = all.toArray(new String[0]);
        }
        // COLLATE LOCALIZED is taken out of any sort order before it reaches SQLite.
        Cursor c = db.query(table, projection, selection, args, null, null, sort == null ? null : sort.replace("COLLATE LOCALIZED", ""));
        c.setNotificationUri(getContext().getContentResolver(), root(uri));
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // A URI ending in calls or contacts names its table directly.
        return changed(uri, db.update(uri.getLastPathSegment(), values, selection, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return changed(uri, db.delete(uri.getLastPathSegment(), selection, args));
    }

    private int changed(Uri uri, int rows) {
        // Notified at the authority's root, which matches every cursor's notification URI.
        getContext().getContentResolver().notifyChange(root(uri), null);
        return rows;
    }

    private static Uri root(Uri uri) {
        return Uri.parse("content://" + uri.getAuthority());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
