package com.aldevan.vault.hidephoto;

import static com.aldevan.vault.hidephoto.DialerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.aldevan.vault.hidephoto.adapter.AdapterContactList;
import com.aldevan.vault.hidephoto.adapter.AdapterDialerContactList;
import com.aldevan.vault.hidephoto.dialer.ContactPickActivity;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialerRulesTest {
    final Application app = RuntimeEnvironment.getApplication();
    FakePhoneProvider phone;

    @Before
    public void setUp() {
        phone = phoneWithContacts();
    }

    @After
    public void tearDown() {
        settleLoads();
    }

    static MatrixCursor contacts(String... names) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "lookup", "display_name"});
        for (String name : names) c.addRow(new Object[]{c.getCount(), name, name});
        return c;
    }

    /** T9: a digit stands for itself and its letters; names match from their start, numbers by prefix. */
    @Test
    public void t9MatchesNameStartsByLettersAndNumbersByPrefix() {
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.lout_num2, R.id.lout_num6);
        until(() -> text(dialer, R.id.TxtDialContactNumber).equals("222 0400"));
        assertEquals("Anna", text(dialer, R.id.TxtDialContactname));
        dialer.findViewById(R.id.btn_cancel).performLongClick();
        press(dialer, R.id.lout_num7, R.id.lout_num7, R.id.lout_num7);
        until(() -> text(dialer, R.id.TxtDialContactname).equals("Bob"));
        dialer.findViewById(R.id.btn_cancel).performLongClick();
        press(dialer, R.id.lout_num2);
        until(() -> text(dialer, R.id.TxtDialContactname).equals("Anna"));
        press(dialer, R.id.lout_num8, R.id.lout_num3); // "ate" is in Kate, but not at a name's start
        settleLoads();
        assertEquals("", text(dialer, R.id.TxtDialContactname));
        assertEquals(View.GONE, dialer.findViewById(R.id.lout_dial_contact_more).getVisibility());
    }

    /** Only a row repeating the contact of the row just before it is grouped; the cursor stays put. */
    @Test
    public void rowRepeatingThePreviousRowsContactIsGrouped() {
        MatrixCursor c = contacts("a", "a", "b", "a");
        AdapterDialerContactList adapter = new AdapterDialerContactList(app);
        boolean[] grouped = new boolean[4];
        for (int i = 0; i < 4; i++) {
            c.moveToPosition(i);
            grouped[i] = adapter.shouldBeGrouped(c);
            assertEquals(i, c.getPosition());
        }
        assertEquals("[false, true, false, false]", Arrays.toString(grouped));
    }

    /** Rows share a header when their names start with the same letter in any case; the top one stays pinned. */
    @Test
    public void headerIdIsUpperCasedFirstLetterAndPinnedHeaderFollowsScroll() {
        for (CursorAdapter adapter : new CursorAdapter[]{new AdapterContactList(app), new AdapterDialerContactList(app)}) {
            adapter.swapCursor(contacts("anna", "Adam", "bob", null));
            long[] ids = new long[4];
            for (int i = 0; i < 4; i++) ids[i] = ((StickyListHeadersAdapter) adapter).getHeaderId(i);
            assertEquals("[65, 65, 66, 0]", Arrays.toString(ids));
        }
        for (int i = 0; i < 12; i++) phone.contact("Zed " + i, "z" + i, 0, "800 00" + i);
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.con_main);
        ViewGroup sticky = dialer.findViewById(R.id.ContactListView);
        ListView list = (ListView) sticky.getChildAt(0);
        until(() -> sticky.getChildCount() == 2);
        TextView pinned = sticky.getChildAt(1).findViewById(R.id.txt_contact_latter);
        assertEquals("A", pinned.getText().toString());
        list.setSelection(2);
        until(() -> pinned.getText().toString().equals("J"));
    }

    /** Each key has its own slot; a set one offers to call or to change it. */
    @Test
    public void speedDialKeyWithNumberOffersCallOrChangeAndEmptyKeyOffersSet() {
        app.getSharedPreferences("CallScreenDesign", 0).edit().putString("speedDialSlot3", "555 0200").commit();
        DialerMainActivity dialer = openDialer();
        dialer.findViewById(R.id.lout_num3).performLongClick();
        assertEquals(app.getString(R.string.str_speed_dial_for) + "555 0200", message());
        clickDialog(android.R.id.button2);
        assertStarted(dialer, ContactPickActivity.class);

        dialer.findViewById(R.id.lout_num4).performLongClick();
        assertEquals(app.getString(R.string.set_speed_number), message());
    }

    /** Without CALL_PHONE the keypad asks for it instead of calling; without WRITE_CALL_LOG Clear keeps the log. */
    @Test
    public void withoutCallOrCallLogPermissionNothingIsCalledOrCleared() {
        phone.call("999", CallLog.Calls.MISSED_TYPE, 1000);
        shadowOf(app).denyPermissions("android.permission.CALL_PHONE", "android.permission.WRITE_CALL_LOG");
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.lout_num9, R.id.lout_num9, R.id.lout_num9, R.id.btn_call);
        assertEquals(app.getString(R.string.str_warn_permsn_no), ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dialer).getNextStartedActivity().getAction());
        assertNull(shadowOf(dialer).getNextStartedActivity());

        press(dialer, R.id.rec_main);
        ListView list = list(dialer, R.id.CallLogListView);
        until(() -> list.getChildCount() == 1);
        press(dialer, R.id.txt_call_log_edit, R.id.txt_call_log_clear);
        clickDialog(android.R.id.button1);
        assertEquals(app.getString(R.string.str_perms_calllog), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseUtils.queryNumEntries(phone.db, "calls"));
    }
}
