/*
 * Runs the contact vault screen against an in-memory contacts provider registered under the system
 * contacts authority. Picking a phone contact copies its name and distinct numbers into the real
 * or decoy tables, chosen by the FakePasscode extra, and removes the contact from the phone. setUp
 * reseeds the provider's static map before each test with Ann, who has three numbers with one
 * repeated, and Bob, who has none. pick() clicks the add button, answers the picker and idles the
 * main looper, in that order. list() lays the RecyclerView out so that rowName finds its rows.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldevan.vault.hidephoto.utils.Contact;
import com.aldevan.vault.hidephoto.utils.ContactNumber;
import com.aldevan.vault.hidephoto.utils.DatabaseHandler;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.aldevan.vault.hidephoto.view.ContactPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactVaultTest {

    /**
     * The permission screen must request these three in this order, because the test compares them
     * as lists.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

    /** The phone's contacts: lookup key -> {name, numbers...}. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test code read and write one
         * map; setUp clears it because static state outlives each test.
         */
        static final Map<String, String[]> PEOPLE = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The vault queries twice. A phone-numbers query is recognised by a "phones" path
            // segment and passes the lookup key as its first selection argument; any other query
            // is a contact lookup keyed by the URI's last segment.
            if (uri.getPathSegments().contains("phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                String[] person = PEOPLE.get(args[0]);
                // Entry 0 is the name, so numbers start at index 1; repeats are returned as
                // stored, so Ann's 5550101 reaches the vault twice.
                for (int i = 1; i < person.length; i++) c.addRow(new Object[]{person[i]});
                return c;
            }
            String key = uri.getLastPathSegment();
            String[] person = PEOPLE.get(key);
            MatrixCursor c = new MatrixCursor(new String[]{Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            // HAS_PHONE_NUMBER is "1" only when numbers follow the name, so Bob's one-element
            // entry gives "0". An unknown key gives an empty cursor.
            if (person != null) c.addRow(new Object[]{key, person[0], person.length > 1 ? "1" : "0"});
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removing the entry lets tests check that the contact left the phone; the return
            // value is the number of rows removed, 0 or 1.
            return PEOPLE.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider must be registered before any activity queries the contacts authority.
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
        FakeContacts.PEOPLE.clear();
        // Ann has 5550101 twice so the tests can check that it is stored once; Bob has no number
        // so the tests can check the warning.
        FakeContacts.PEOPLE.put("ann", new String[]{"Ann", "5550101", "5550102", "5550101"});
        FakeContacts.PEOPLE.put("bob", new String[]{"Bob"});
        db = new DatabaseHandler(app);
    }

    /** Starts the vault as HomeActivity's contacts card does. */
    private ContactVaultActivity open(boolean fake) {
        // FakePasscode selects the decoy tables when true and the real ones when false.
        Intent in = new Intent(app, ContactVaultActivity.class).putExtra("FakePasscode", fake);
        return Robolectric.buildActivity(ContactVaultActivity.class, in).setup().get();
    }

    private ContactVaultActivity openGranted(boolean fake) {
        // Granted before setup so that onCreate does not send the user to the permission screen,
        // as it does in the first test.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return open(fake);
    }

    /** Taps the add button and answers the picker with the phone contact of this lookup key. */
    private void pick(ContactVaultActivity activity, String lookupKey) {
        pick(activity, Activity.RESULT_OK, lookupKey);
    }

    private void pick(ContactVaultActivity activity, int resultCode, String lookupKey) {
        // The add button must start an ACTION_PICK for a result. The answer carries a lookup URI
        // ending in the key, which FakeContacts.query reads back as the URI's last segment; idling
        // then runs any work the result posted.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        Intent result = new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey));
        shadowOf(activity).receiveResult(pickIntent.intent, resultCode, result);
        shadowOf(getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // A measure and a layout into a fixed 1080x1920 frame create the view holders; without
        // them findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String rowName(RecyclerView rv, int position) {
        // Works only after list(); a position with no laid-out row gives a null holder here.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_item_contact_name)).getText().toString();
    }

    private static List<String> numbers(List<ContactNumber> list) {
        List<String> out = new ArrayList<>();
        for (ContactNumber n : list) out.add(n.get_number());
        return out;
    }

    @Test
    public void withoutPermissionsOpensPermissionScreenWhichClosesOnceGranted() {
        ContactVaultActivity vault = open(false);
        Intent next = shadowOf(vault).getNextStartedActivity();
        assertEquals(ContactPermissionActivity.class.getName(), next.getComponent().getClassName());

        ContactPermissionActivity screen = Robolectric.buildActivity(ContactPermissionActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        assertFalse(screen.isFinishing());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Each result of 0 is PERMISSION_GRANTED; the grants were made just above, and the screen
        // must finish once all three are held.
        screen.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addStoresPickedContactWithDistinctNumbersAndRemovesItFromPhone() {
        ContactVaultActivity activity = openGranted(false);
        pick(activity, "ann");

        List<Contact> stored = db.getAllContacts();
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).get_name());
        // Ann's three phone numbers, one of them repeated, become two, kept in first-seen order.
        assertEquals(Arrays.asList("5550101", "5550102"), numbers(db.getContactNumbers(stored.get(0).get_id())));
        // Adding Ann also deletes her from the phone, and the real vault leaves the decoy tables
        // empty.
        assertFalse(FakeContacts.PEOPLE.containsKey("ann"));
        assertEquals(0, db.getFakeContactsCount());
        assertEquals("Ann", rowName(list(activity), 0));
        assertEquals(View.GONE, activity.findViewById(R.id.lout_no_contacts).getVisibility());
    }

    @Test
    public void addInDecoyVaultGoesToFakeTables() {
        ContactVaultActivity activity = openGranted(true);
        pick(activity, "ann");

        assertEquals(0, db.getContactsCount());
        List<Contact> stored = db.getAllFakeContacts();
        assertEquals(1, stored.size());
        // The same two distinct numbers, now stored in the decoy number table.
        assertEquals(2, db.getFakeContactNumbers(stored.get(0).get_id()).size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void contactWithoutNumberWarnsAndStoresNothing() {
        ContactVaultActivity activity = openGranted(false);
        pick(activity, "bob");

        // Bob has no number, so a toast warns, nothing is stored, Bob stays on the phone, and the
        // empty-state view stays visible.
        assertEquals(app.getString(R.string.str_warn_no_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getContactsCount());
        assertTrue(FakeContacts.PEOPLE.containsKey("bob"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lout_no_contacts).getVisibility());
    }

    @Test
    public void cancelledPickStoresNothing() {
        ContactVaultActivity activity = openGranted(false);
        // A canceled result must be ignored even though it carries a valid lookup key.
        pick(activity, Activity.RESULT_CANCELED, "ann");

        assertEquals(0, db.getContactsCount());
        assertTrue(FakeContacts.PEOPLE.containsKey("ann"));
    }

    @Test
    public void listShowsStoredContactsByNameAndHomeShowsTheirCount() {
        // Two real contacts and one decoy. The real list shows only amy and Zed, with amy first,
        // so the sort ignores case.
        db.addContact(new Contact("Zed"));
        db.addContact(new Contact("amy"));
        db.addFakeContact(new Contact("Decoy"));

        ContactVaultActivity activity = openGranted(false);
        RecyclerView rv = list(activity);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("amy", rowName(rv, 0));
        assertEquals("Zed", rowName(rv, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.lout_no_contacts).getVisibility());
        // The decoy vault lists only the single decoy contact.
        assertEquals(1, list(openGranted(true)).getAdapter().getItemCount());

        Preferences.setPayload(app, "paid"); // no ads: the count is all this needs of HomeActivity
        // Home in decoy mode counts only the one decoy contact; its label is the count directly
        // followed by the items_in_contacts string.
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("FakePasscode", true)).setup().get();
        String count = ((TextView) home.findViewById(R.id.txt_maingrid_contacts_description)).getText().toString();
        assertEquals("1" + app.getString(R.string.items_in_contacts), count);
    }

    @Test
    public void tappingContactInDecoyVaultOpensSheetThatCallsAndDeletes() {
        // A real contact is added too, so the test can see that the delete below leaves the real
        // table alone.
        db.addContact(new Contact("Real"));
        int id = (int) db.addFakeContact(new Contact("Ann"));
        db.addFakeContactNumber(new ContactNumber(id, "5550101"));
        db.addFakeContactNumber(new ContactNumber(id, "5550102"));

        ContactVaultActivity activity = openGranted(true);
        // In the decoy vault, tapping a row opens a sheet with the contact's name and one row per
        // number.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((TextView) sheet.findViewById(R.id.txt_contact_sheet_name)).getText().toString());
        ViewGroup rows = sheet.findViewById(R.id.lout_contact_sheet_numbers);
        assertEquals(2, rows.getChildCount());

        // Number rows follow the stored order, so the second row calls 5550102.
        rows.getChildAt(1).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());

        // Delete removes the decoy contact and its numbers, leaves the real one, and refreshes the
        // list to its empty state.
        sheet.findViewById(R.id.btn_contact_sheet_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, db.getFakeContactsCount());
        assertTrue(db.getFakeContactNumbers(id).isEmpty());
        assertEquals(1, db.getContactsCount());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lout_no_contacts).getVisibility());
    }
}
