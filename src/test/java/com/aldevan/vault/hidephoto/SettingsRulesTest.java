/*
 * Robolectric tests of the rules behind the home and settings screens, each driven by stored
 * preferences or device state. Decoy mode and a stored payload change the toolbar menu, the drawer
 * and the title. The face-down gesture leaves for the dialer only after a face-up reading. The
 * hide-icon switch and the device-admin switch follow what is actually stored or active. Screens
 * are started and read through helpers from the static import of HomeSettingsTest, and state is
 * set through Preferences before each screen is built.
 */
package com.aldevan.vault.hidephoto;

import static com.aldevan.vault.hidephoto.HomeSettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.view.*;

import androidx.appcompat.widget.*;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.aldevan.vault.hidephoto.receiver.MyDevicePolicyReceiver;
import com.aldevan.vault.hidephoto.settings.*;
import com.aldevan.vault.hidephoto.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the home and settings screens rest on: decoy and premium, face down, icon alias, admin state. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Before
    public void openedAsTheAppDoes() {
        // Runs the splash screen through its whole setup before every test, so each test starts
        // from the state that screen leaves behind.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Lists the title of each visible item, each followed by a semicolon, in the fixed order
     * settings, remove ads, gift. For example, a decoy home gives "Recommended apps;", and no
     * visible item gives the empty string, so tests can compare the whole string.
     */
    static String menu(Activity a) {
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        String shown = "";
        // Every id is looked up in the menu, so the toolbar must inflate all three items,
        // including hidden ones.
        for (int id : new int[]{R.id.menu_setting, R.id.action_noads, R.id.action_gift})
            if (m.findItem(id).isVisible()) shown += m.findItem(id).getTitle() + ";";
        return shown;
    }

    /**
     * Leaves home by pressing back and answering No on the dialog that back opens; the tests then
     * check that no screen is started and home finishes.
     */
    static void rateNo(HomeActivity a) {
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
    }

    @Test
    public void decoyVaultHidesSettingsRemoveAdsDrawerAndBreakInAndLeavesPlainly() {
        // Storing three break-ins gives the alert button something to show, so its GONE state in
        // the decoy home comes from decoy mode and not from an empty count.
        Preferences.setBreakIncount(ctx(), 3);
        HomeActivity a = home(false);
        assertEquals("Settings;Remove ads;Recommended apps;", menu(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_breakinalert).getVisibility());
        // The same stored state opened as the decoy vault keeps only the gift item and drops the
        // Settings row of the drawer.
        a = home(true);
        assertEquals("Recommended apps;", menu(a));
        assertNull(drawerRow(a, "Settings"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_breakinalert).getVisibility());
        rateNo(a);
        assertNull(next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void premiumTitleDropsRemoveAdsAndGiftAndLeavesPlainly() {
        // Storing a payload is what marks the app as paid for these screens.
        Preferences.setPayload(ctx(), "paid-in-test");
        HomeActivity a = home(false);
        assertEquals("Dialer Vault (Premium)", a.getSupportActionBar().getTitle().toString());
        // Paid mode removes both remove-ads and gift, so only Settings remains.
        assertEquals("Settings;", menu(a));
        assertNull(drawerRow(a, "Remove ads"));
        assertNotNull(drawerRow(a, "Settings"));
        rateNo(a);
        assertNull(next(a));
        assertTrue(a.isFinishing());
    }

    /** Face down fires only after face up, not on a partial tilt, once; on each screen that registers it. */
    @Test
    public void faceDownNeedsFaceUpFirstOnEveryScreenThatRegistersIt() {
        // s is the sensor that every tilt below feeds.
        Sensor s = faceDownOn();
        // Each of these ten screens must react to the gesture; the three in the second loop must
        // not register at all.
        Class<?>[] screens = {HomeActivity.class, HelpActivity.class, FAQAnswerActivity.class, FakePINActivity.class,
                HideAppIconActivity.class, UninstallProtectionActivity.class, LockscreenSettingsActivity.class,
                ContactVaultActivity.class, ForgetPasscodeActivity.class, BreakInAlertActivity.class};
        for (Class<?> cls : screens) {
            // The unchecked cast is needed because buildActivity takes a Class of an Activity
            // subtype.
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls).setup();
            Activity a = c.get();
            // Drops anything started during setup, so next(a) sees only starts caused by the
            // tilts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // The sequence is face down with no face-up first, then face up, then a partial tilt
            // of -5. None of these may start anything.
            tilt(s, -9.8f);
            tilt(s, 9.8f);
            tilt(s, -5f);
            assertNull(cls.getSimpleName(), next(a));
            // A full face-down reading after face up is the one that leaves for the dialer.
            tilt(s, -9.8f);
            assertLeftForDialer(a);
            // A second face-down reading with no face-up between them must not fire again.
            tilt(s, -9.8f);
            assertNull(cls.getSimpleName(), next(a));
            // Tearing the screen down removes its listener, so it cannot also react to the next
            // screen's tilts.
            c.pause().stop().destroy();
        }
        for (Class<?> cls : new Class<?>[]{SettingsActivity.class, AboutActivity.class, BreakInImageViewActivity.class}) {
            start((Class<? extends Activity>) cls, null);
            // An empty listener list means the screen never registered for the sensor.
            assertTrue(cls.getSimpleName(), shadowOf(sensors()).getListeners().isEmpty());
        }
    }

    @Test
    public void faceDownListensOnlyWhileOnAndVisible() {
        faceDownOn();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // One listener while resumed; pausing and stopping must remove it.
        assertEquals(1, shadowOf(sensors()).getListeners().size());
        c.pause().stop();
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());

        // commit writes synchronously, so the new home reads the switched-off setting and
        // registers nothing.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putBoolean("facedown", false).commit();
        home(false);
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void iconStaysWithoutThePermissionAndTheSwitchShowsTheStoredState() {
        HideAppIconActivity a = start(HideAppIconActivity.class, null);
        // Consumes whatever setup started, so opens() checks only the start caused by the switch.
        next(a);
        ((SwitchCompat) a.findViewById(R.id.switch_hideicon)).setChecked(true);
        // Without the permission, turning the switch on only sends the user to the permission
        // screen. The launcher alias stays at DEFAULT (never changed by the app), and the stored
        // flag stays false.
        opens(a, HideIconPermissionActivity.class);
        ComponentName alias = new ComponentName(ctx(), ctx().getPackageName() + ".MainLauncher");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, ctx().getPackageManager().getComponentEnabledSetting(alias));
        assertFalse(Preferences.gethideappicon(ctx()));

        // A stored true must show on a fresh screen as a checked switch and the enabled text.
        Preferences.sethideappicon(ctx(), true);
        a = start(HideAppIconActivity.class, null);
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_hideicon)).isChecked());
        assertEquals(a.getString(R.string.str_enabled), text(a, R.id.txt_hideicon));
    }

    @Test
    public void adminSwitchFollowsTheRealStateOnReturnAndCancel() {
        UninstallProtectionActivity a = start(UninstallProtectionActivity.class, null);
        SwitchCompat sw = a.findViewById(R.id.switch_uninstall_protection);
        sw.setChecked(true);
        // Confirms the dialog that turning the switch on opens. The activity this starts is then
        // answered with RESULT_CANCELED, and the switch and its text must fall back to off.
        press(DialogAction.POSITIVE);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
        assertFalse(sw.isChecked());
        assertEquals(a.getString(R.string.str_disabled), text(a, R.id.txt_uninstall_protection));

        sw.setChecked(true);
        // Declining the dialog must uncheck the switch and start nothing.
        press(DialogAction.NEGATIVE);
        assertFalse(sw.isChecked());
        assertNull(next(a));

        DevicePolicyManager dpm = (DevicePolicyManager) ctx().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the app's receiver as an active admin in the shadow, so a newly opened screen
        // reads the real admin state as on.
        shadowOf(dpm).setActiveAdmin(new ComponentName(ctx(), MyDevicePolicyReceiver.class));
        a = start(UninstallProtectionActivity.class, null);
        assertTrue(((SwitchCompat) a.findViewById(R.id.switch_uninstall_protection)).isChecked());
    }

    @Test
    public void fakePinRowsShowWhenOnAndSetBecomesChangeOnceStored() {
        // With the fake PIN on and a passcode stored, the view-data row shows and the set row
        // reads as change.
        Preferences.setfakepin(ctx(), true);
        Preferences.savefakepasscode(ctx(), "1234");
        FakePINActivity a = start(FakePINActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_view_fakepin_data).getVisibility());
        assertEquals(a.getString(R.string.str_changepin), text(a, R.id.txt_set_fakepin));
    }
}
