/*
 * Checks dialer rules using DialerTest's static helpers, which include opening the dialer,
 * pressing keys, waiting on conditions and reading text. The rules covered are T9 matching,
 * grouping and letter headers in both contact-list adapters, speed-dial dialogs, denied call and
 * call-log permissions, and the asynchronous name loader. setUp installs a phone provider with
 * contacts before each test, and tearDown calls settleLoads after each test. Several tests read
 * contacts from that provider, such as Anna, Bob and Jack.
 */
package com.aldevan.vault.hidephoto;

import static com.aldevan.vault.hidephoto.DialerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.aldevan.vault.hidephoto.adapter.AdapterContactList;
import com.aldevan.vault.hidephoto.adapter.AdapterDialerContactList;
import com.aldevan.vault.hidephoto.dialer.AsyncContactNameLoader;
import com.aldevan.vault.hidephoto.dialer.ContactPickActivity;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialerRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    FakePhoneProvider phone;

    @Before
    public void setUp() {
        // The handle is kept so that tests can add contacts and calls and query the provider's
        // database directly.
        phone = phoneWithContacts();
    }

    @After
    public void tearDown() {
        settleLoads();
    }

    static MatrixCursor contacts(String... names) {
        // Columns in the layout the adapters read. Each row's _id is its index, taken from
        // getCount() before the add, and the name serves as both lookup key and display name; a
        // null name gives a null display name.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "lookup", "display_name"});
        for (String name : names) c.addRow(new Object[]{c.getCount(), name, name});
        return c;
    }

    /** T9: a digit stands for itself and its letters; names match from their start, numbers by prefix. */
    @Test
    public void t9MatchesNameStartsByLettersAndNumbersByPrefix() {
        DialerMainActivity dialer = openDialer();
        // 2 then 6 match "An" of Anna by letters.
        press(dialer, R.id.lout_num2, R.id.lout_num6);
        until(() -> text(dialer, R.id.TxtDialContactNumber).equals("222 0400"));
        assertEquals("Anna", text(dialer, R.id.TxtDialContactname));
        // A long press on cancel clears the typed digits, so the next search starts fresh.
        dialer.findViewById(R.id.btn_cancel).performLongClick();
        // 777 matches no name start by letters, but it matches the start of Bob's number 777 0300.
        press(dialer, R.id.lout_num7, R.id.lout_num7, R.id.lout_num7);
        until(() -> text(dialer, R.id.TxtDialContactname).equals("Bob"));
        dialer.findViewById(R.id.btn_cancel).performLongClick();
        press(dialer, R.id.lout_num2);
        until(() -> text(dialer, R.id.TxtDialContactname).equals("Anna"));
        press(dialer, R.id.lout_num8, R.id.lout_num3); // "ate" is in Kate, but not at a name's start
        settleLoads();
        // With no match the name is empty and the more-contacts view is hidden.
        assertEquals("", text(dialer, R.id.TxtDialContactname));
        assertEquals(View.GONE, dialer.findViewById(R.id.lout_dial_contact_more).getVisibility());
    }

    /** Only a row repeating the contact of the row just before it is grouped; the cursor stays put. */
    @Test
    public void rowRepeatingThePreviousRowsContactIsGrouped() {
        // Rows a, a, b, a: only row 1 repeats the row just before it; row 3 is "a" again but
        // follows "b".
        MatrixCursor c = contacts("a", "a", "b", "a");
        AdapterDialerContactList adapter = new AdapterDialerContactList(app);
        boolean[] grouped = new boolean[4];
        for (int i = 0; i < 4; i++) {
            c.moveToPosition(i);
            grouped[i] = adapter.shouldBeGrouped(c);
            // Whatever shouldBeGrouped reads, the cursor must end on the row it started from.
            assertEquals(i, c.getPosition());
        }
        assertEquals("[false, true, false, false]", Arrays.toString(grouped));
    }

    /**
     * Rows share a header when their names start with the same letter in any case, nameless rows one with an
     * empty label; the index puts a row under its letter; the top header stays pinned.
     */
    @Test
    public void headerIdIsUpperCasedFirstLetterAndPinnedHeaderFollowsScroll() {
        for (CursorAdapter adapter : new CursorAdapter[]{new AdapterContactList(app), new AdapterDialerContactList(app)}) {
            adapter.swapCursor(contacts("anna", "Adam", "bob", null, ""));
            StickyListHeadersAdapter headers = (StickyListHeadersAdapter) adapter;
            long[] ids = new long[5];
            for (int i = 0; i < 5; i++) ids[i] = headers.getHeaderId(i);
            // Each id is the character code of the upper-cased first letter: "anna" and "Adam"
            // give 65, "bob" gives 66, and null or empty names give 0.
            assertEquals("[65, 65, 66, 0, 0]", Arrays.toString(ids));
            for (int i = 3; i < 5; i++) {
                View header = headers.getHeaderView(i, null, new FrameLayout(app));
                assertEquals("", ((TextView) header.findViewById(R.id.txt_contact_latter)).getText().toString());
            }
            SectionIndexer index = (SectionIndexer) adapter;
            assertEquals("B", index.getSections()[index.getSectionForPosition(2)]);
            // Only AdapterContactList is asked for a letter with no rows, and it must answer -1.
            if (adapter instanceof AdapterContactList) assertEquals(-1, ((AdapterContactList) adapter).getPositionForSection("Z"));
        }
        // Twelve extra contacts lengthen the list so that selecting a row scrolls it.
        for (int i = 0; i < 12; i++) phone.contact("Zed " + i, "z" + i, 0, "800 00" + i);
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.con_main);
        ViewGroup sticky = dialer.findViewById(R.id.ContactListView);
        ListView list = (ListView) sticky.getChildAt(0);
        // The sticky view holds the list as its first child and, once loaded, the pinned header as
        // its second.
        until(() -> sticky.getChildCount() == 2);
        TextView pinned = sticky.getChildAt(1).findViewById(R.id.txt_contact_latter);
        assertEquals("A", pinned.getText().toString());
        // After the list scrolls to row 2, the pinned header must change to that row's letter.
        list.setSelection(2);
        until(() -> pinned.getText().toString().equals("J"));
    }

    /** Each key has its own slot; a set one offers to call or to change it. */
    @Test
    public void speedDialKeyWithNumberOffersCallOrChangeAndEmptyKeyOffersSet() {
        // Speed-dial numbers live in the CallScreenDesign preferences, one key per digit slot.
        app.getSharedPreferences("CallScreenDesign", 0).edit().putString("speedDialSlot3", "555 0200").commit();
        DialerMainActivity dialer = openDialer();
        dialer.findViewById(R.id.lout_num3).performLongClick();
        assertEquals(app.getString(R.string.str_speed_dial_for) + "555 0200", message());
        // button2, the negative button, leads to the contact picker to change the slot.
        clickDialog(android.R.id.button2);
        assertStarted(dialer, ContactPickActivity.class);

        dialer.findViewById(R.id.lout_num4).performLongClick();
        assertEquals(app.getString(R.string.set_speed_number), message());
    }

    /**
     * Without CALL_PHONE the keypad, speed dial, recents and favourites ask for it instead of calling; without
     * WRITE_CALL_LOG Clear keeps the log.
     */
    @Test
    public void withoutCallOrCallLogPermissionNothingIsCalledOrCleared() {
        // One missed call gives recents a row to tap and gives Clear a row it must keep.
        phone.call("999", CallLog.Calls.MISSED_TYPE, 1000);
        app.getSharedPreferences("CallScreenDesign", 0).edit().putString("speedDialSlot3", "555 0200").commit();
        shadowOf(app).denyPermissions("android.permission.CALL_PHONE", "android.permission.WRITE_CALL_LOG");
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.lout_num9, R.id.lout_num9, R.id.lout_num9, R.id.btn_call);
        assertEquals(app.getString(R.string.str_warn_permsn_no), ShadowToast.getTextOfLatestToast());
        // Each call attempt instead starts a permission request, which is declined, so no call
        // intent follows.
        declinePermission(dialer);
        assertNull(shadowOf(dialer).getNextStartedActivity());
        dialer.findViewById(R.id.lout_num3).performLongClick();
        // button1, the positive button, is the speed-dial call, which also asks for the permission
        // instead of calling.
        clickDialog(android.R.id.button1);
        declinePermission(dialer);
        assertFalse(dialer.isFinishing());

        press(dialer, R.id.fav_main);
        ListView favourites = list(dialer, R.id.ContactFavListView);
        until(() -> favourites.getChildCount() == 2);
        shadowOf(favourites).performItemClick(0);
        declinePermission(dialer);

        press(dialer, R.id.rec_main);
        ListView list = list(dialer, R.id.CallLogListView);
        until(() -> list.getChildCount() == 1);
        shadowOf(list).performItemClick(0);
        declinePermission(dialer);
        // Edit, then Clear, then confirm: the toast asks for call-log permission and the calls
        // table keeps its row.
        press(dialer, R.id.txt_call_log_edit, R.id.txt_call_log_clear);
        clickDialog(android.R.id.button1);
        assertEquals(app.getString(R.string.str_perms_calllog), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseUtils.queryNumEntries(phone.db, "calls"));
    }

    /** The next screen started asks for a permission, and the user declines. */
    static void declinePermission(Activity a) {
        // Activity.requestPermissions starts an intent with this action, so declining means
        // returning a canceled result to it.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
    }

    /** The name loader answers at once; a new number shows the default name until its own loads, and stays so without READ_CONTACTS. */
    @Test
    public void nameLoaderShowsTheDefaultUntilTheNumbersOwnNameLoads() throws Exception {
        // The constructor is reached by reflection with setAccessible.
        Constructor<AsyncContactNameLoader> make = AsyncContactNameLoader.class.getDeclaredConstructor(Context.class, String.class);
        make.setAccessible(true);
        Map<String, String> names = new HashMap<>();
        // Records each callback's name by number, so the test can wait for a particular one.
        AsyncContactNameLoader.NameCallback loaded = (name, number) -> names.put(number, name);
        DialerMainActivity dialer = openDialer();
        AsyncContactNameLoader loader = make.newInstance(dialer, "Unknown");
        // The call returns the default name at once, and the number's own name arrives later
        // through the callback.
        assertEquals("Unknown", loader.loadNameForNumber("555 0101", loaded));
        until(() -> "Jack".equals(names.get("555 0101")));
        assertEquals("Unknown", loader.loadNameForNumber("777 0300", loaded));
        until(() -> "Bob".equals(names.get("777 0300")));
        // Without READ_CONTACTS the callback still fires, but with the default name.
        shadowOf(app).denyPermissions("android.permission.READ_CONTACTS");
        loader.loadNameForNumber("222 0400", loaded);
        until(() -> names.containsKey("222 0400"));
        assertEquals("Unknown", names.get("222 0400"));
    }
}
