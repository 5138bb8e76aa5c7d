/*
 * Robolectric tests that open the vault's home, settings, help and about screens as the app does,
 * after SplashActivity has run once, and then press views, menu items, drawer rows and dialog
 * buttons. Most checks pop the next started intent and compare its target, action, data or extras;
 * others read preferences, component states, the device admin, dialogs and toasts. start() builds
 * and resumes an activity and idles the main looper, and row() with hasText() finds a drawer or
 * preference row by its shown text. network(), faceDownOn() and tilt() set the device state the
 * screens read, through Robolectric shadows.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.*;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevan.vault.hidephoto.receiver.MyDevicePolicyReceiver;
import com.aldevan.vault.hidephoto.settings.*;
import com.aldevan.vault.hidephoto.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** One test per job of the vault home, settings, help and about screens, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    /**
     * The test's Robolectric application, used as the context by every helper.
     */
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** SplashActivity stores the ad-server settings (127.0.0.1, nothing listening) that HomeActivity reads. */
    @Before
    public void openedAsTheAppDoes() {
        // Only the side effects of its setup are needed; the activity itself is dropped.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * A null intent becomes an explicit one for cls. Idling afterwards runs the work the activity
     * posted during creation before the test looks.
     */
    static <T extends Activity> T start(Class<T> cls, Intent in) {
        T a = Robolectric.buildActivity(cls, in == null ? new Intent(ctx(), cls) : in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** As FragmentDialer1 opens it after the passcode (or the fake one). */
    static HomeActivity home(boolean fake) {
        // FakePasscode true opens the decoy vault, which the first test expects to count the
        // fakeimages folder.
        return start(HomeActivity.class, new Intent(ctx(), HomeActivity.class).putExtra("FakePasscode", fake));
    }

    static Intent next(Activity a) {
        // Consumes the oldest unchecked started intent, and gives null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next screen started, checked to be cls. */
    static Intent opens(Activity a, Class<?> cls) {
        Intent in = next(a);
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    static void click(Activity a, int id) {
        // No looper idle follows, unlike start().
        a.findViewById(id).performClick();
    }

    /**
     * The latest dialog must be a MaterialDialog, or the cast fails.
     */
    static void press(DialogAction button) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list (the drawer's, a preference page's) showing this text, or null. */
    static View row(RecyclerView list, String name) {
        // A null list gives null, and only the children laid out now are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        return null;
    }

    static View drawerRow(Activity a, String name) {
        // The drawer's RecyclerView is found by the drawer library's own id.
        return row(a.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view), name);
    }

    static boolean hasText(View v, String t) {
        // contentEquals compares the characters alone, so styled text still matches.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        // Searches children depth first, so a row matches when any view inside it shows the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    /** Wi-Fi and mobile data both connected, or both down. */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, so names[type] pairs
        // each type with its name.
        String[] names = {"MOBILE", "WIFI"};
        for (int type = 0; type < 2; type++) {
            // Subtype 0 and available true; the detailed and plain states agree, both connected or
            // both disconnected.
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // A phone's networks always have their type names; Robolectric's leave them null.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            // Replaces the info stored for that type.
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    static SensorManager sensors() {
        return (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A phone with an accelerometer and the lock-screen preference facedown on. */
    static Sensor faceDownOn() {
        // Registered with the sensor manager, so the screens find an accelerometer.
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).addSensor(s);
        // commit() writes at once, so the preference holds before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putBoolean("facedown", true).commit();
        return s;
    }

    static void tilt(Sensor s, float z) {
        // Only z is set, in a single accelerometer reading with timestamp 1.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(s).setValues(new float[]{0f, 0f, z}).setTimestamp(1).build());
    }

    static void assertLeftForDialer(Activity a) {
        // The dialer must get fromFirstTime and both NEW_TASK and CLEAR_TASK, while other flags
        // are masked off, and the activity being left must be finishing.
        Intent in = opens(a, DialerMainActivity.class);
        assertTrue(in.getBooleanExtra("fromFirstTime", false));
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, in.getFlags() & newTask);
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsTitleCountsOfEitherVaultAndInstructionUntilOk() throws Exception {
        // Three empty files, two under images and one under fakeimages; only the file count
        // matters.
        File vault = new File(ctx().getFilesDir(), "DialerVault");
        for (String f : new String[]{"images/a.jpg", "images/b.jpg", "fakeimages/c.jpg"}) {
            new File(vault, f).getParentFile().mkdirs();
            new File(vault, f).createNewFile();
        }
        HomeActivity a = home(false);
        assertEquals("Dialer Vault", a.getSupportActionBar().getTitle().toString());
        // The real vault is expected to count 2 images and no contacts.
        assertEquals("2 images", text(a, R.id.txt_maingrid_image_description));
        assertEquals("0 contacts", text(a, R.id.txt_maingrid_contacts_description));
        // An instruction dialog is expected on the first open.
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());

        HomeActivity decoy = home(true);
        assertEquals("1 images", text(decoy, R.id.txt_maingrid_image_description));
        // The decoy opens its own instruction dialog, so a new dialog is the latest.
        assertNotSame(instruction, ShadowDialog.getLatestDialog());
        press(DialogAction.POSITIVE);
        // Accepting it is expected to turn the instruction preference off, so once the dialogs are
        // forgotten a new home shows none.
        assertFalse(Preferences.getAlertDialog(ctx()));
        ShadowDialog.reset();
        home(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeMenuOpensSettingsAndRemoveAdsAndGiftNeedANetwork() {
        HomeActivity a = home(false);
        // Settings opens whatever the network state.
        shadowOf(a).clickMenuItem(R.id.menu_setting);
        opens(a, SettingsActivity.class);
        network(true);
        shadowOf(a).clickMenuItem(R.id.action_noads);
        opens(a, RemoveAdsActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_gift);
        opens(a, GiftAdsActivity.class);

        // Offline, the two network items are expected to start nothing and to show one toast each.
        network(false);
        shadowOf(a).clickMenuItem(R.id.action_noads);
        shadowOf(a).clickMenuItem(R.id.action_gift);
        assertNull(next(a));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        HomeActivity a = home(false);
        // Each drawer label paired with the screen it should open.
        Object[][] rows = {{"Remove ads", RemoveAdsActivity.class}, {"Settings", SettingsActivity.class},
                {"Help", HelpActivity.class}, {"About", AboutActivity.class}};
        for (Object[] row : rows) {
            drawerRow(a, (String) row[0]).performClick();
            opens(a, (Class<?>) row[1]);
        }
        drawerRow(a, "Rate us").performClick();
        // Rate us goes to the store page for this package.
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        drawerRow(a, "Share with friends").performClick();
        // Share starts a chooser whose wrapped SEND intent ends its text with the store link.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));
    }

    @Test
    public void backShowsRateDialogWhoseYesAndPictureOpenTheStoreAndNoLeaves() {
        HomeActivity a = home(false);
        // Back opens the rating dialog, and both Yes and the picture are expected to close it and
        // open the store page, so the loop runs once for each.
        for (int id : new int[]{R.id.btnYes, R.id.animation_view}) {
            a.onBackPressed();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            rate.findViewById(id).performClick();
            assertFalse(rate.isShowing());
            assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        }
        // No is expected to go to BackPressActivity and finish home.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        opens(a, BackPressActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingsActivity a = start(SettingsActivity.class, null);
        // Each settings button paired with the screen it opens.
        Object[][] rows = {{R.id.btn_settings_fakepin, FakePINActivity.class},
                {R.id.btn_settings_hideicon, HideAppIconActivity.class},
                {R.id.btn_settings_breakinalert, BreakInAlertActivity.class},
                {R.id.btn_settings_uninstall_protection, UninstallProtectionActivity.class},
                {R.id.btn_settings_lockscreen, LockscreenSettingsActivity.class}};
        for (Object[] row : rows) {
            click(a, (Integer) row[0]);
            opens(a, (Class<?>) row[1]);
        }
        // Changing the passcode goes through the dialer with ChangePasscode set.
        click(a, R.id.btn_settings_change_passcode);
        assertTrue(opens(a, DialerMainActivity.class).getBooleanExtra("ChangePasscode", false));
    }

    @Test
    public void fakePinSwitchAndRowTurnItOnAndOffAndItsRowsSetAndView() {
        FakePINActivity a = start(FakePINActivity.class, null);
        View set = a.findViewById(R.id.btn_set_fakepin), view = a.findViewById(R.id.btn_view_fakepin_data);
        // With the fake PIN off, its set row is hidden.
        assertEquals(View.GONE, set.getVisibility());
        // Clicking the row around the switch turns the preference on and shows the rows.
        click(a, R.id.btn_fakepin_switch);
        assertTrue(Preferences.getfakepin(ctx()));
        assertEquals(View.VISIBLE, view.getVisibility());

        set.performClick();
        Intent change = opens(a, DialerMainActivity.class);
        // Setting the fake PIN reuses the dialer's change flow with both flags set.
        assertTrue(change.getBooleanExtra("ChangePasscode", false) && change.getBooleanExtra("FakePin", false));
        view.performClick();
        // Viewing it opens home as the decoy vault.
        assertTrue(opens(a, HomeActivity.class).getBooleanExtra("FakePasscode", false));

        ((SwitchCompat) a.findViewById(R.id.switch_fakepin)).setChecked(false);
        // Unchecking the switch itself, not its row, is expected to turn the preference off and
        // hide both rows.
        assertFalse(Preferences.getfakepin(ctx()));
        assertEquals(View.GONE, set.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void hideAppIconAsksThePermissionFirstThenHidesAndShowsTheLauncherAlias() {
        HideAppIconActivity a = start(HideAppIconActivity.class, null);
        // Hiding the icon first opens the permission slides, started here with the intent
        // HideAppIconActivity recorded.
        Activity slides = start(HideIconPermissionActivity.class, opens(a, HideIconPermissionActivity.class));
        click(slides, R.id.btn_slide_permission);
        // The slide asks for the outgoing-calls permission.
        assertEquals(Manifest.permission.PROCESS_OUTGOING_CALLS, shadowOf(slides).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        PackageManager pm = ctx().getPackageManager();
        // The launcher entry is this alias, and the switch row disables and re-enables it.
        ComponentName alias = new ComponentName(ctx(), ctx().getPackageName() + ".MainLauncher");
        // With the permission granted, the switch row toggles both the alias and the preference.
        click(a, R.id.btn_hideicon_switch);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        assertTrue(Preferences.gethideappicon(ctx()));
        click(a, R.id.btn_hideicon_switch);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(Preferences.gethideappicon(ctx()));

        // Manage space opens this app's system details page, and the manifest is expected to name
        // the dialer as the manage-space activity.
        click(a, R.id.btn_trynow_managespace);
        Intent details = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + ctx().getPackageName(), details.getDataString());
        assertEquals(DialerMainActivity.class.getName(), ctx().getApplicationInfo().manageSpaceActivityName);
        // Dial code opens the system dialer.
        click(a, R.id.btn_trynow_dialcode);
        assertEquals(Intent.ACTION_DIAL, next(a).getAction());
    }

    @Test
    public void uninstallProtectionActivatesTheAdminThroughDialogAndSystemScreenAndDeactivates() {
        UninstallProtectionActivity a = start(UninstallProtectionActivity.class, null);
        SwitchCompat sw = a.findViewById(R.id.switch_uninstall_protection);
        assertFalse(sw.isChecked());
        // The switch row first asks in a dialog, and its positive button starts the system's
        // add-admin screen for MyDevicePolicyReceiver.
        click(a, R.id.btn_uninstall_protection_switch);
        press(DialogAction.POSITIVE);
        Intent system = next(a);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, system.getAction());
        ComponentName admin = system.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(MyDevicePolicyReceiver.class.getName(), admin.getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) ctx().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the admin active before the result arrives, so the screen finds it active when it
        // checks.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(system, Activity.RESULT_OK, null);
        // The switch is expected on, the dialog closed and the status text to read enabled.
        assertTrue(sw.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.str_enabled), text(a, R.id.txt_uninstall_protection));

        // A second click is expected to deactivate the admin at once, with no system screen.
        click(a, R.id.btn_uninstall_protection_switch);
        assertFalse(sw.isChecked());
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void lockscreenSwitchesStoreWherePreferencesReadsAndNestedScreenOpensAsItsOwnPage() {
        LockscreenSettingsActivity a = start(LockscreenSettingsActivity.class, null);
        // Rows are found by their titles on the page now shown.
        row(page(a).getListView(), a.getString(R.string.pref_title_usefingerprint)).performClick();
        assertTrue(Preferences.usefingerprint(ctx()));

        // The exit category row opens a nested preference screen as its own fragment, added to the
        // back stack.
        row(page(a).getListView(), a.getString(R.string.pref_category_exit)).performClick();
        // Idling lets the fragment transaction run before the back stack is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("pref_screen_exit", page(a).getPreferenceScreen().getKey());
        // The facedown switch lives on that nested page.
        row(page(a).getListView(), a.getString(R.string.pref_title_facedown)).performClick();
        assertTrue(Preferences.facedown(ctx()));
    }

    static PreferenceFragmentCompat page(LockscreenSettingsActivity a) {
        // The fragment in content_frame, which becomes the nested page after navigation.
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void helpRowsOpenTheirAnswersAndContactRowsOpenAPrefilledEmailChooser() {
        HelpActivity help = start(HelpActivity.class, null);
        // Each FAQ button with its question and answer strings.
        int[][] rows = {{R.id.faq1, R.string.faq1, R.string.faq1_answer}, {R.id.faq2, R.string.faq2, R.string.faq2_answer},
                {R.id.faq3, R.string.faq3, R.string.faq3_answer}, {R.id.faq4, R.string.faq4, R.string.faq4_answer}};
        for (int[] row : rows) {
            click(help, row[0]);
            // The answer screen is started from the recorded intent and must show the matching
            // pair.
            FAQAnswerActivity answer = start(FAQAnswerActivity.class, opens(help, FAQAnswerActivity.class));
            assertEquals(help.getString(row[1]), text(answer, R.id.txt_faq));
            assertEquals(help.getString(row[2]), text(answer, R.id.txt_faq_answer));
        }
        // Support mail comes in a chooser; its subject carries the app name and version 1.0, and
        // its body starts with the version and device lines.
        click(help, R.id.contact_support);
        Intent chooser = next(help);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dialer Vault Help 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Application Version : 1.0\nDevice : "));

        // Feedback mail is expected with a fixed subject and body.
        click(help, R.id.contact_feedback);
        mail = next(help).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dialer Vault Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("We appreciate your feedback and suggestions", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutFromTheDrawerShowsNameVersionAndDescription() {
        HomeActivity home = home(false);
        // Opened from the drawer, so the about screen gets the intent that home builds.
        drawerRow(home, "About").performClick();
        AboutActivity a = start(AboutActivity.class, next(home));
        assertEquals(a.getString(R.string.main_app_name), text(a, R.id.txt_about_name));
        // The version line is expected to read Version 1.0.
        assertEquals("Version 1.0", text(a, R.id.txt_about_version));
        assertEquals(a.getString(R.string.str_about_description), text(a, R.id.txt_about_description));
    }
}
