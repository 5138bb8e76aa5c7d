/*
 * Drives the break-in feature from the dialer keypad to the photo viewer. A wrong code typed on
 * the dialer keypad should store a front-camera photo in the vault's breakin folder and raise the
 * saved count. The home card shows that count and clears it, and the list and pager screens show,
 * switch and delete the stored photos. setUp clears shared camera info and saves an intro-done
 * state, a security question and passcode 1234 before each test. dial() is the path every keypad
 * test takes, and photos() seeds two JPEGs whose names carry the timestamps the list must show.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.aldevan.vault.hidephoto.settings.BreakInAlertActivity;
import com.aldevan.vault.hidephoto.settings.BreakInImageViewActivity;
import com.aldevan.vault.hidephoto.utils.Preferences;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BreakInTest {
    /**
     * Timestamps in the form a stored photo name carries before its _breakin.jpg suffix; each list
     * row must show exactly one of these strings.
     */
    private static final String A = "2024-01-02 03:04:05", B = "2024-02-03 04:05:06";
    private Context ctx;
    /**
     * The folder captures land in; tests count its entries to tell whether a capture happened.
     */
    private File breakin;

    @Before
    public void setUp() {
        LockTest.noContacts();
        // Shadow camera info is static, so it is cleared here to keep cameras added by an earlier
        // test from leaking into this one.
        ShadowCamera.clearCameraInfo();
        ctx = RuntimeEnvironment.getApplication();
        Preferences.setAppIntro(ctx, true);
        Preferences.savesecurityquestion(ctx, "q");
        // Passcode 1234 is the code that opens the vault; homeCardShowsCountAndOpensList dials it,
        // while 4321 and 123 are wrong codes.
        Preferences.savepasscode(ctx, "1234");
        // HomeActivity makes the vault folders on the first unlock, before any wrong code
        breakin = new File(ctx.getFilesDir(), "DialerVault/breakin");
        // With the folder present, breakin.list() returns an empty array rather than null when
        // nothing was captured.
        breakin.mkdirs();
    }

    /**
     * Registers a camera under this id with this facing. The wrong-code test puts the back camera
     * at id 0 and the front one at id 1, so picking the front camera can be told apart from
     * picking the first id.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the dialer as the launcher does, types the code on the keypad and presses call. */
    private Activity dial(String code) {
        // setup() runs create, start and resume, so the keypad views exist and take clicks.
        Activity a = Robolectric.buildActivity(DialerMainActivity.class).setup().get();
        // the splash the dialer opens over itself stores the ad-server settings HomeActivity reads
        Robolectric.buildActivity(SplashActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        // Indexed by digit value: for '4', '4' - '0' is 4 and selects lout_num4, so "4321" clicks
        // 4, 3, 2, 1 in that order; the code must hold only digits.
        int[] keys = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
                R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
        for (char c : code.toCharArray()) a.findViewById(keys[c - '0']).performClick();
        a.findViewById(R.id.btn_call).performClick();
        // Runs work the call button posted to the main looper, so files, preferences and started
        // activities are final when the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Seeds two photos named with the A and B timestamps, the files the list and pager tests read
     * back.
     */
    private void photos() throws IOException {
        jpeg(new File(breakin, A + "_breakin.jpg"));
        jpeg(new File(breakin, B + "_breakin.jpg"));
    }

    /**
     * Writes a real 40x30 JPEG at quality 90 so that native decoding can load it;
     * try-with-resources closes the stream before anything reads the file.
     */
    static void jpeg(File f) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The pager's page in view, drawn until its photo is loaded: the view starts loading when drawn. */
    static void assertShownPageLoads(ViewPager pager) {
        // Lets pending layout and adapter work finish so the pager's pages are attached and sized
        // before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = pager.getRootView();
        // A canvas the size of the whole window, so drawing the decor view also draws the page in
        // view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        View page = null;
        // The page in view is the child whose left edge equals the pager's scroll offset. For
        // example, with 1080-wide pages and item 1 current, scrollX is 1080, which is the second
        // page's left edge.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        // page stays null if no child lines up with the scroll offset, so this line throws instead
        // of passing.
        SubsamplingScaleImageView photo = page.findViewById(R.id.imgDisplay);
        // The draw is repeated on each check because drawing is what starts the load; the block
        // returns true once the image reports itself loaded.
        DialerTest.until(() -> {
            decor.draw(canvas);
            return photo.isImageLoaded();
        });
    }

    /**
     * Builds row i fresh through the adapter instead of reading laid-out children, so the list
     * need not be measured; returns the row's date text.
     */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.txt_breakinalert_datetime)).getText().toString();
    }

    @Test
    public void wrongShortCodeStoresFrontCameraPhotoAndRaisesCount() {
        // The alert is on, and 4321 has the same length as passcode 1234; the capture must open
        // camera 1, the front one, rather than camera 0.
        Preferences.setbreakinalert(ctx, true);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        dial("4321");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        String[] names = breakin.list();
        assertEquals(1, names.length);
        // The stored name is the capture time in the same pattern as A and B, followed by
        // _breakin.jpg.
        assertTrue(names[0], names[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d_breakin\\.jpg"));
        assertEquals(1, Preferences.getBreakIncount(ctx));
        // the temporary capture in the cache is removed once stored
        assertEquals(0, ctx.getCacheDir().list((d, n) -> n.startsWith("breakin")).length);
    }

    @Test
    public void noCaptureWithAlertOffLongCodeOrNoFrontCamera() {
        // First case: a front camera exists but the alert is still off, so dialing 123 stores
        // nothing. Second case: the alert is on, but 12345 is longer than the four-digit passcode.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        dial("123");
        Preferences.setbreakinalert(ctx, true);
        dial("12345");
        assertEquals(0, breakin.list().length);

        // Third case: the alert is on and the code is short, but the only camera faces back.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // CALL_PHONE is granted so that the dialer can place the call checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity a = dial("123");
        assertEquals(0, breakin.list().length);
        assertEquals(0, Preferences.getBreakIncount(ctx));
        // the dialer goes on and calls the number typed
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:123", call.getDataString());
    }

    @Test
    public void homeCardShowsCountAndOpensList() {
        // Only the saved count matters for the card; no photo files are seeded.
        Preferences.setBreakIncount(ctx, 2);
        // The right passcode makes the dialer start HomeActivity; its intent is replayed into a
        // controller so the lifecycle can be driven again later.
        Intent open = shadowOf(dial("1234")).getNextStartedActivity();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, open).setup();
        HomeActivity home = c.get();
        View card = home.findViewById(R.id.btn_breakinalert);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The label is the count directly followed by the new_break_in string.
        assertEquals("2" + ctx.getString(R.string.new_break_in),
                ((TextView) home.findViewById(R.id.txt_breakin_alert_home)).getText().toString());
        card.performClick();
        assertEquals(BreakInAlertActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening the list clears the count at once, before the user comes back.
        assertEquals(0, Preferences.getBreakIncount(ctx));
        // back from the list: the cleared count hides the card
        c.pause().stop().restart().start().resume();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void decoyVaultHidesCard() {
        Preferences.setBreakIncount(ctx, 2);
        // 9999 is saved and enabled as the decoy code; dialing it opens home with FakePasscode
        // true, where the card stays hidden even with a count of 2.
        Preferences.savefakepasscode(ctx, "9999");
        Preferences.setfakepin(ctx, true);
        Intent open = shadowOf(dial("9999")).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("FakePasscode", false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.btn_breakinalert).getVisibility());
    }

    @Test
    public void listShowsDatesSwitchesAlertAndDeletesAll() throws IOException {
        photos();
        BreakInAlertActivity a = Robolectric.buildActivity(BreakInAlertActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_breakin);
        assertEquals(2, list.getAdapter().getCount());
        // Compared as sets because only the dates are checked here, not their order.
        assertEquals(new HashSet<>(Arrays.asList(A, B)), new HashSet<>(Arrays.asList(row(list, 0), row(list, 1))));
        assertEquals(View.GONE, a.findViewById(R.id.lout_no_files).getVisibility());

        TextView label = a.findViewById(R.id.txt_breakinalert);
        // setUp never enables the alert, so the label starts as disabled. The switch and the row
        // holding it each flip the same preference and the label.
        assertEquals(ctx.getString(R.string.str_disabled), label.getText().toString());
        a.findViewById(R.id.switch_breakinalert).performClick();
        assertTrue(Preferences.getbreakinalert(ctx));
        assertEquals(ctx.getString(R.string.str_enabled), label.getText().toString());
        a.findViewById(R.id.btn_breakinalert_switch).performClick();
        assertFalse(Preferences.getbreakinalert(ctx));
        assertEquals(ctx.getString(R.string.str_disabled), label.getText().toString());

        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // Delete is shown while photos exist. After it runs, the item hides, the folder and
        // adapter empty, and the empty-state view shows.
        assertTrue(menu.findItem(R.id.menu_delete).isVisible());
        menu.performIdentifierAction(R.id.menu_delete, 0);
        assertFalse(menu.findItem(R.id.menu_delete).isVisible());
        assertEquals(0, breakin.list().length);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lout_no_files).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo for real, as the phone does
    public void tappedPhotoOpensPagerAtItsPosition() throws IOException {
        photos();
        BreakInAlertActivity a = Robolectric.buildActivity(BreakInAlertActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_breakin);
        // Clicking position 1 must pass 1 as CurrentPosition, so the pager opens on the same
        // photo.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(BreakInImageViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("CurrentPosition", -1));

        BreakInImageViewActivity v = Robolectric.buildActivity(BreakInImageViewActivity.class, view).setup().get();
        ViewPager pager = v.findViewById(R.id.pager_breakin);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertShownPageLoads(pager);
        // Both pages stay attached after moving to page 0, because with two items each one is
        // within the pager's default offscreen limit of one.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
    }
}
