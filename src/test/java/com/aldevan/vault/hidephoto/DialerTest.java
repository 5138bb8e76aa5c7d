/*
 * Robolectric tests that drive the dialer's keypad, speed dial, favourites, recents, contacts list
 * and contact details screens against a FakePhoneProvider that is seeded before each test. Each
 * test opens the dialer through the package's launch intent and presses views. It then checks the
 * intents the screens start, the dialogs and toasts they show, or the provider's rows read
 * straight from its SQLite database. List loads run as AsyncTasks on real pool threads, so tests
 * wait with until(), which polls and idles the main looper until a condition holds. tearDown
 * drains that pool before the next test replaces the provider.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.aldevan.vault.hidephoto.dialer.ContactDetailsActivity;
import com.aldevan.vault.hidephoto.dialer.ContactPickActivity;
import com.aldevan.vault.hidephoto.utils.Preferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /** Contact ids, in the order phoneWithContacts adds them. */
    static final long jack = 1, kate = 2, bob = 3, anna = 4;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by setUp before each test; starred() and the seeding queries reach its database directly
     * rather than through a ContentResolver.
     */
    FakePhoneProvider phone;

    /**
     * Runs before each test, so each test gets a new provider, a new load pool and the same four
     * contacts.
     */
    @Before
    public void setUp() {
        phone = phoneWithContacts();
    }

    /** A passcode (so the dialer opens), the dialer's permissions, four contacts; Anna has a photo. */
    static ThreadPoolExecutor loads;

    /**
     * Contacts get ids 1 to 4 in insertion order, matching jack, kate, bob and anna, and only Bob
     * and Anna are starred. Data rows count up from 100: Jack's numbers are 100 and 101, Kate's
     * 102, Bob's 103, Anna's 104 and 105, and Jack's email 106.
     */
    static FakePhoneProvider phoneWithContacts() {
        Application app = RuntimeEnvironment.getApplication();
        // These are stored before any activity is built, so the dialer finds them on its first
        // create.
        Preferences.setAppIntro(app, true);
        Preferences.savesecurityquestion(app, "Pet?");
        Preferences.savepasscode(app, "1234");
        // Granted on the application, so the screens' permission checks find them held.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG");
        // Each test's loads run on a pool of their own, so no task left by an earlier test can hold them up.
        loads = new ThreadPoolExecutor(0, 32, 1, TimeUnit.SECONDS, new SynchronousQueue<>());
        // AsyncTasks go to this pool on real threads instead of Robolectric's paused scheduler.
        // With a SynchronousQueue and no core threads, each task gets a thread of its own, up to
        // 32 running at once, and idle threads end after one second.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        // One provider instance serves both the contacts and the call log authority.
        FakePhoneProvider phone = FakePhoneProvider.install();
        // Phone numbers are stored with type 2, which the details test expects shown as Mobile.
        phone.contact("Jack", "jk", 0, "555 0101", "555 0102");
        phone.contact("Kate", "kt", 0, "555 0200");
        phone.contact("Bob", "bb", 1, "777 0300");
        phone.contact("Anna", "an", 1, "222 0400", "222 0401");
        // Makes Anna's second number her default; the favourites test expects a tap on Anna to
        // dial 222 0401, not 222 0400.
        phone.db.execSQL("UPDATE data SET is_super_primary = 1 WHERE data1 = '222 0401'");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG stored as Anna's photo bytes; the provider's photos view serves them as
        // data15.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        phone.db.execSQL("UPDATE contacts SET photo = ? WHERE _id = ?", new Object[]{png.toByteArray(), anna});
        // Email type 2 is the work type, which the details test expects shown as Email Work.
        phone.data(jack, "vnd.android.cursor.item/email_v2", "jack@example.com", 2);
        return phone;
    }

    /** Lets running loads finish while the fake provider is there: none may reach the next test. */
    @After
    public void tearDown() {
        settleLoads();
    }

    /**
     * Waits until the pool has no running or queued task both before and after a looper idle.
     */
    static void settleLoads() {
        ThreadPoolExecutor pool = loads;
        until(() -> {
            // a finished load has posted its result, which the idle delivers (and may start another)
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            ShadowLooper.idleMainLooper();
            // Sampled again after the idle: if a delivered result started another load, this is
            // false and until() tries again.
            return quiet && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 10 ms between checks, so it
     * waits about 30 seconds at most. The final check fails the test if done never became true.
     * done runs once per round and once more at the end, so it must bear repeated calls.
     */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() runs create, start and resume on the launch intent. The test expects the dialer to
     * start SplashActivity at once. assertStarted consumes that intent, so later checks see only
     * what the test's own presses start.
     */
    static DialerMainActivity openDialer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        DialerMainActivity dialer = Robolectric.buildActivity(DialerMainActivity.class, launch).setup().get();
        assertStarted(dialer, SplashActivity.class);
        return dialer;
    }

    /**
     * Pops the oldest started intent not yet checked, so each call checks the next one in order;
     * if none is left it gets null and the test fails. A Class is matched on the component's class
     * name. Otherwise actionOrClass is the action and data[0] must equal the data string verbatim,
     * so tel:555 0200 and tel:555%200200 differ.
     */
    static Intent assertStarted(Activity from, Object actionOrClass, String... data) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (actionOrClass instanceof Class) {
            assertEquals(((Class<?>) actionOrClass).getName(), next.getComponent().getClassName());
        } else {
            assertEquals(actionOrClass, next.getAction());
            assertEquals(data[0], next.getDataString());
        }
        return next;
    }

    /**
     * The screens pass all three as strings, so Kate's id 2 is expected as "2". A null name skips
     * that check, as for the picker's result.
     */
    static void assertExtras(Intent details, String lookupKey, String name, long contactId) {
        assertEquals(lookupKey, details.getStringExtra("lookupkey"));
        if (name != null) assertEquals(name, details.getStringExtra("name"));
        assertEquals(String.valueOf(contactId), details.getStringExtra("contactid"));
    }

    /**
     * Some ids name a container whose first child is the ListView; any other view type fails the
     * cast.
     */
    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) v).getChildAt(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The message text of the most recent dialog, whatever its type.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the views in order, each followed by a looper idle.
     */
    static void press(Activity a, int... ids) {
        for (int id : ids) click(a.findViewById(id));
    }

    /**
     * The idle runs what the click posted to the main thread before the caller's next step.
     */
    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** android.R.id.button1 is a dialog's positive button, button2 its negative one. */
    static void clickDialog(int button) {
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** The shown texts of view id inside each row of the list. */
    static List<String> rows(ViewGroup list, int id) {
        // Only children laid out now are read, and hidden views are skipped, so a row whose name
        // is hidden, such as Jack's second number, adds nothing.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.isShown()) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** Drags a row of a swipe list leftwards, which uncovers its Delete button, and taps that. */
    static void swipeDelete(ListView list, int row) {
        // Five pixels below the row's top keeps every event inside that row.
        float y = list.getChildAt(row).getTop() + 5;
        // Each pair is a MotionEvent action and an x, taking the finger from 300 to 20 at the same
        // y, a 280 pixel drag to the left.
        for (int[] e : new int[][]{{0, 300}, {2, 250}, {2, 20}, {1, 20}}) { // down, move, move, up
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
        }
        // Lets main-looper work posted for the next second run, so the row has settled before its
        // scroll is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A positive scroll shows the row moved aside to reveal its buttons.
        assertTrue(list.getChildAt(row).getScrollX() > 0);
        // Each touchable TextView in that row that reads Delete is clicked.
        for (View v : list.getChildAt(row).getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Delete")) click(v);
        }
    }

    /**
     * Reads the column straight from the fake database, so it checks what the screen wrote, not
     * what it shows.
     */
    int starred(long id) {
        return (int) DatabaseUtils.longForQuery(phone.db, "SELECT starred FROM contacts WHERE _id = " + id, null);
    }

    @Test
    public void keypadTypesDeletesCallsTheNumberAndOffersToAddIt() {
        DialerMainActivity dialer = openDialer();
        // The keys 9, 0, star and hash type 90*#, and the long press on 0 adds a plus.
        press(dialer, R.id.lout_num9, R.id.lout_num0, R.id.lout_numstar, R.id.lout_numhash);
        dialer.findViewById(R.id.lout_num0).performLongClick();
        assertEquals("90*#+", text(dialer, R.id.EditTextPhoneNumber));
        // Three cancels remove the plus, the hash and the star, leaving 90. Key 1 then makes 901,
        // the number Add and then Call are expected to use.
        press(dialer, R.id.btn_cancel, R.id.btn_cancel, R.id.btn_cancel, R.id.lout_num1, R.id.btn_add);
        assertStarted(dialer, ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, "tel:901");
        press(dialer, R.id.btn_call);
        assertStarted(dialer, Intent.ACTION_CALL, "tel:901");
        // A long press on cancel is expected to clear the whole number.
        dialer.findViewById(R.id.btn_cancel).performLongClick();
        assertEquals("", text(dialer, R.id.EditTextPhoneNumber));
    }

    @Test
    public void keypadSearchShowsBestMatchAndListsOneRowPerContact() {
        DialerMainActivity dialer = openDialer();
        // On the keypad letters, 5 2 spells JA and KA, so Jack and Kate match while Bob (26) and
        // Anna (26) do not; Jack's first number is expected as the best match.
        press(dialer, R.id.lout_num5, R.id.lout_num2);
        until(() -> text(dialer, R.id.TxtDialContactNumber).equals("555 0101"));
        assertEquals("Jack", text(dialer, R.id.TxtDialContactname));

        press(dialer, R.id.lout_dial_contact_more);
        ListView list = list(dialer, R.id.ContactListView);
        // The list has three children: Jack's row, Jack's second number as a row with its name
        // hidden, and Kate's, which is why Kate is at position 2.
        until(() -> list.getChildCount() == 3); // Jack's second number is a hidden row
        assertEquals(List.of("Jack", "Kate"), rows(list, R.id.txt_contact_name));
        shadowOf(list).performItemClick(2);
        assertExtras(assertStarted(dialer, ContactDetailsActivity.class), "kt", "Kate", kate);

        // Tapping the best match's name fills in its number, and the best match is then expected
        // to show Jack again for that number.
        press(dialer, R.id.TxtDialContactname);
        assertEquals("555 0101", text(dialer, R.id.EditTextPhoneNumber));
        until(() -> text(dialer, R.id.TxtDialContactname).equals("Jack"));
    }

    @Test
    public void speedDialSetsPickedContactsNumberThenCallsIt() {
        DialerMainActivity dialer = openDialer();
        // With no number stored for key 2, the long press is expected to offer to set one.
        dialer.findViewById(R.id.lout_num2).performLongClick();
        assertEquals(app.getString(R.string.set_speed_number), message());
        clickDialog(android.R.id.button1);
        Intent pick = assertStarted(dialer, ContactPickActivity.class);

        ContactPickActivity picker = Robolectric.buildActivity(ContactPickActivity.class, pick).setup().get();
        ListView contacts = list(picker, R.id.ContactListView);
        // The picker lists all four contacts A to Z (Anna, Bob, Jack, Kate), so position 3 is
        // Kate.
        until(() -> contacts.getChildCount() == 4);
        shadowOf(contacts).performItemClick(3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertExtras(picked, "kt", null, kate);

        // Hands the picker's result back to the dialer as if the picker had returned. After that,
        // key 2 is expected to hold Kate's 555 0200, to call it and to finish the dialer.
        shadowOf(dialer).receiveResult(pick, Activity.RESULT_OK, picked);
        dialer.findViewById(R.id.lout_num2).performLongClick();
        assertEquals(app.getString(R.string.str_speed_dial_for) + "555 0200", message());
        clickDialog(android.R.id.button1);
        assertStarted(dialer, Intent.ACTION_CALL, "tel:555 0200");
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void favouritesShowStarredWithPhotosCallAddAndSwipeDelete() {
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.fav_main);
        ListView list = list(dialer, R.id.ContactFavListView);
        // Waits for both starred contacts and for Anna's photo, loaded in the background, to be
        // drawn as a rounded bitmap.
        until(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0).findViewById(R.id.favourite_img_contact))
                .getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(List.of("Anna", "Bob"), rows(list, R.id.txt_favourite_contact_name));
        ImageView bobs = list.getChildAt(1).findViewById(R.id.favourite_img_contact);
        // Bob has no photo, so his row is expected to fall back to the unknown-contact drawable.
        assertEquals(R.drawable.ic_contact_unknown, shadowOf(bobs.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(0); // Anna's super-primary number
        assertStarted(dialer, Intent.ACTION_CALL, "tel:222%200401");
        click(list.getChildAt(1).findViewById(R.id.img_call_fav_info));
        assertExtras(assertStarted(dialer, ContactDetailsActivity.class), "bb", "Bob", bob);

        press(dialer, R.id.img_contact_add);
        Intent pick = assertStarted(dialer, ContactPickActivity.class);
        // The result carries only contactid, so adding a favourite is expected to need nothing
        // else.
        shadowOf(dialer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contactid", String.valueOf(kate)));
        // The star is checked in the database at once; the list is then expected to reload after
        // the provider's change notification.
        assertEquals(1, starred(kate));
        until(() -> rows(list, R.id.txt_favourite_contact_name).equals(List.of("Anna", "Bob", "Kate")));
        // Row 1 is Bob, between Anna and Kate, and deleting it is expected to unstar him.
        swipeDelete(list, 1);
        assertEquals(0, starred(bob));
        until(() -> rows(list, R.id.txt_favourite_contact_name).equals(List.of("Anna", "Kate")));
    }

    @Test
    public void recentsShowAllOrMissedWithNamesCallBackAndDelete() {
        // Dates 3000, 2000 and 1000 put the calls newest first: Jack's number, an unknown 999,
        // then Bob's.
        phone.call("555 0101", CallLog.Calls.INCOMING_TYPE, 3000);
        phone.call("999", CallLog.Calls.MISSED_TYPE, 2000);
        phone.call("777 0300", CallLog.Calls.OUTGOING_TYPE, 1000);
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.rec_main);
        ListView list = list(dialer, R.id.CallLogListView);
        until(() -> rows(list, R.id.txt_call_log_contact_name).equals(List.of("Jack", "Unknown", "Bob")));
        // With activity checks on, starting an intent that nothing resolves throws, so the info
        // button is expected to show a toast instead.
        shadowOf(app).checkActivities(true); // no contacts app to show Jack in
        click(list.getChildAt(0).findViewById(R.id.img_call_log_info));
        until(() -> "No contact view found".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(app).checkActivities(false);
        TextView missed = list.getChildAt(1).findViewById(R.id.txt_call_log_contact_name);
        assertEquals(Color.parseColor("#FF2C3D"), missed.getCurrentTextColor());
        // Row 2 is Bob's outgoing call, and tapping it calls back.
        shadowOf(list).performItemClick(2);
        assertStarted(dialer, Intent.ACTION_CALL, "tel:777%200300");
        // The Missed filter is expected to keep only 999.
        press(dialer, R.id.GroupMissed);
        until(() -> rows(list, R.id.txt_call_log_contact_number).equals(List.of("999")));
        press(dialer, R.id.GroupAll);
        until(() -> list.getChildCount() == 3);

        // Each delete is checked in the call log itself; the list keeps to the selected filter.
        swipeDelete(list, 0);
        assertEquals(List.of("999", "777 0300"), callNumbers());
        until(() -> rows(list, R.id.txt_call_log_contact_number).equals(List.of("999", "777 0300")));
        // Edit mode turns the button into Done and shows a delete icon on each row.
        press(dialer, R.id.txt_call_log_edit);
        assertEquals(app.getString(R.string.done), text(dialer, R.id.txt_call_log_edit));
        until(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.img_call_log_delete).isShown());
        click(list.getChildAt(0).findViewById(R.id.img_call_log_delete));
        assertEquals(List.of("777 0300"), callNumbers());
        // Clear asks first, and its positive button is expected to empty the call log.
        press(dialer, R.id.txt_call_log_clear);
        assertEquals(app.getString(R.string.str_info_clear_log), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(android.R.id.button1);
        assertEquals(List.of(), callNumbers());
    }

    /**
     * Reads through the ContentResolver, so the query reaches the fake provider's calls table,
     * newest first, with every call type.
     */
    static List<String> callNumbers() {
        List<String> numbers = new ArrayList<>();
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC")) {
            while (c.moveToNext()) numbers.add(c.getString(0));
        }
        return numbers;
    }

    @Test
    public void contactsListAToZUnderLetterHeadersAndOpenDetails() {
        // A second J contact, so the J header is expected once above two rows.
        phone.contact("Jill", "jl", 0, "333 0500");
        DialerMainActivity dialer = openDialer();
        press(dialer, R.id.con_main);
        ListView list = list(dialer, R.id.ContactListView);
        until(() -> list.getChildCount() == 5);
        assertEquals(List.of("Anna", "Bob", "Jack", "Jill", "Kate"), rows(list, R.id.txt_contact_name));
        // Only the first row of each letter shows a header, and rows() skips the hidden ones,
        // giving A, B, J, K for five rows.
        assertEquals(List.of("A", "B", "J", "K"), rows(list, R.id.txt_contact_latter));
        // Position 1 is Bob.
        shadowOf(list).performItemClick(1);
        assertExtras(assertStarted(dialer, ContactDetailsActivity.class), "bb", "Bob", bob);
    }

    @Test
    public void contactDetailsShowNumbersAndEmailsAndActOnThem() {
        // Opened directly with the extras the other screens pass, not through the dialer.
        Intent open = new Intent(app, ContactDetailsActivity.class)
                .putExtra("lookupkey", "jk").putExtra("name", "Jack").putExtra("contactid", String.valueOf(jack));
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, open).setup().get();
        assertEquals("Jack", text(details, R.id.txt_contact_details_contact_name));
        ViewGroup lines = details.findViewById(R.id.lout_contact_details_number);
        // Jack's two numbers come first, then his email from data row 106.
        assertEquals(List.of("555 0101", "555 0102", "jack@example.com"), rows(lines, R.id.txt_contact_details_contact_number));
        assertEquals(List.of("Mobile", "Mobile", "Email Work"), rows(lines, R.id.txt_contact_details_contact_type));

        // Call and message are expected to use the first number, 555 0101.
        press(details, R.id.btn_contact_details_call);
        assertStarted(details, Intent.ACTION_CALL, "tel:555%200101");
        press(details, R.id.btn_contact_details_message);
        assertStarted(details, Intent.ACTION_VIEW, "sms:555%200101");
        press(details, R.id.btn_contact_details_email);
        // The email button starts a chooser whose wrapped intent carries the address.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jack@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        press(details, R.id.btn_option_share_contact);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals("text/x-vcard", share.getType());
        // The contact is shared as a vCard addressed by its lookup key.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, "jk"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The button toggles: the first press stars Jack and relabels the option, and the second
        // unstars him.
        press(details, R.id.btn_option_add_favourites);
        assertEquals(1, starred(jack));
        assertEquals(app.getString(R.string.str_remove_fav), text(details, R.id.txt_option_add_favourites));
        press(details, R.id.btn_option_add_favourites);
        assertEquals(0, starred(jack));

        // With activity checks on, the messaging app's activity cannot resolve, so a not-installed
        // warning toast is expected.
        shadowOf(app).checkActivities(true);
        press(details, R.id.btn_contact_details_whatsapp);
        assertEquals(app.getString(R.string.str_warn_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
