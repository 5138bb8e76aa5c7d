/*
 * Drives the dialer's lock end to end under Robolectric, from first run to unlocking by code, by
 * fake code, by fingerprint and by a secret code typed in the phone's own dialer. Static helpers
 * seed preferences, start activities and drain the main looper, press the dialer's keys, pop and
 * check the next started activity, and search view trees. LockRulesTest imports the same helpers.
 * Tests store preferences before launching, because the dialer reads them at start to choose a
 * screen. Robolectric records started activities rather than running them, so each screen in a
 * flow is built by hand from the intent the previous one started.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.google.android.material.textfield.TextInputLayout;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The six jobs of the dialer's lock, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * The array is indexed by digit value, so KEYS[c - '0'] maps a character to its key; for
     * example '7' - '0' = 7 gives lout_num7. Only the characters 0 to 9 are valid; '#' would give
     * index -13 and throw.
     */
    static final int[] KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};

    /** The phone's contacts, empty: the dialer searches them as digits are typed. */
    public static class NoContacts extends ContentProvider {
        /**
         * Returning true marks the provider as ready to serve queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query yields an empty cursor with the requested columns. When no projection is
            // given, it falls back to a lone _id column, since MatrixCursor needs column names.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        /**
         * The type and write operations do nothing, returning null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void contacts() {
        noContacts();
    }

    static void noContacts() {
        // The provider is registered under the contacts authority, so resolver queries for
        // contacts reach it.
        Robolectric.buildContentProvider(NoContacts.class).create(ContactsContract.AUTHORITY);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // This runs every task already due on the main looper. It does not advance the clock, so
        // delayed work needs idleFor, as in the splash check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Intro seen, question answered ("Blue") and, unless null, the passcode stored. */
    static void installed(String passcode) {
        // Seeds the state of a finished first run: intro seen, question "Q", answer "Blue".
        Preferences.setAppIntro(app(), true);
        Preferences.savesecurityquestion(app(), "Q");
        Preferences.savesecurityanswer(app(), "Blue");
        if (passcode != null) Preferences.savepasscode(app(), passcode);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. The idle that follows runs
        // work those steps posted, such as redirects or dialogs.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static DialerMainActivity launch() {
        // The app is launched with the package's launch intent, the same one a home screen uses.
        return start(DialerMainActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Exactly one started activity is popped. The test fails if none was started or if it is
        // another class, and the intent is returned so it can be handed to start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static void dial(Activity dialer, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit's key is clicked in order, then Call, then the looper is idled.
            dialer.findViewById(KEYS[c - '0']).performClick();
        }
        dialer.findViewById(R.id.btn_call).performClick();
        idle();
    }

    static String typed(Activity dialer) {
        // Returns the digits currently in the dialer's number field.
        return ((EditText) dialer.findViewById(R.id.EditTextPhoneNumber)).getText().toString();
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first and returns the first match in child order. A null text
        // matches any view of the type; otherwise the view is cast to TextView, so a non-null text
        // needs a TextView type.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstRunGoesThroughIntroAndQuestionToCreatePasscode() {
        AppIntroActivity intro = start(AppIntroActivity.class, next(launch(), AppIntroActivity.class));
        View root = intro.getWindow().getDecorView();
        // Four Next clicks reach the permissions slide; the idle lets each page change settle.
        for (int i = 0; i < 4; i++) {
            find(root, Button.class, "Next").performClick();
            idle();
        }
        intro.findViewById(R.id.btn_slide_permission).performClick();
        // The permissions are granted on the shadow application after the permission button is
        // pressed, so Finish sees them granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(root, Button.class, "Finish").performClick();

        SecurityQuestionActivity question = start(SecurityQuestionActivity.class, next(intro, SecurityQuestionActivity.class));
        ((EditText) question.findViewById(R.id.txtbx_security_answer)).setText("Blue");
        question.findViewById(R.id.btn_security_question).performClick();
        assertEquals(question.getResources().getStringArray(R.array.security_questions)[0], Preferences.getsecurityquestion(app()));
        assertEquals("Blue", Preferences.getsecurityanswer(app()));

        // With no passcode stored, the dialer opens in create mode and shows an instruction
        // dialog.
        DialerMainActivity dialer = start(DialerMainActivity.class, next(question, DialerMainActivity.class));
        TextView prompt = dialer.findViewById(R.id.txt_passcode_text);
        assertEquals(dialer.getString(R.string.create_passcode), prompt.getText().toString());
        MaterialDialog instruction = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialer.getString(R.string.instruction), instruction.getTitleView().getText().toString());
        instruction.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(instruction.isShowing());
        // The digits are clicked by hand rather than with dial, so the SpotlightView can be
        // checked after the fourth digit and before Call is pressed.
        dialer.findViewById(R.id.lout_num1).performClick();
        dialer.findViewById(R.id.lout_num2).performClick();
        dialer.findViewById(R.id.lout_num3).performClick();
        dialer.findViewById(R.id.lout_num4).performClick();
        assertNotNull(find(dialer.getWindow().getDecorView(), SpotlightView.class, null));
        // Call after the first entry switches the prompt to confirm and clears the field.
        dialer.findViewById(R.id.btn_call).performClick();
        assertEquals(dialer.getString(R.string.confirm_passcode), prompt.getText().toString());
        assertEquals("", typed(dialer));
        // Confirming with the same code stores it, opens Home and finishes the dialer.
        dial(dialer, "1234");
        assertEquals("1234", Preferences.getpasscode(app()));
        next(dialer, HomeActivity.class);
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void passcodeAndFakePasscodeUnlockAndOtherCodesAreCalled() {
        installed("1234");
        Preferences.setfakepin(app(), true);
        Preferences.savefakepasscode(app(), "5678");

        DialerMainActivity dialer = launch();
        // With a passcode stored, launch starts the splash, which stores the ad settings from the
        // app's resources.
        SplashActivity splash = start(SplashActivity.class, next(dialer, SplashActivity.class));
        assertEquals("http://127.0.0.1:8088/", Preferences.getADWebService(app()));
        assertEquals(splash.getString(R.string.ad_res), Preferences.getADRes(app()));
        assertEquals(splash.getString(R.string.ad_token), Preferences.getToken(app()));
        // Advancing the clock two seconds lets the splash's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        dial(dialer, "1234");
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the test.
        assertFalse(next(dialer, HomeActivity.class).getBooleanExtra("FakePasscode", true));

        dialer = launch();
        dial(dialer, "5678");
        assertTrue(next(dialer, HomeActivity.class).getBooleanExtra("FakePasscode", false));

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialer = launch();
        // 5550100 matches neither code, so, with CALL_PHONE granted, it becomes an ACTION_CALL to
        // tel:5550100.
        dial(dialer, "5550100");
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    @Test
    public void forgotPasscodeShowsItForTheRightAnswer() {
        installed("1234");
        DialerMainActivity dialer = launch();
        // Dialing 123456789 opens the forgot-passcode screen and finishes the dialer.
        dial(dialer, "123456789");
        ForgetPasscodeActivity forget = start(ForgetPasscodeActivity.class, next(dialer, ForgetPasscodeActivity.class));
        assertTrue(dialer.isFinishing());

        // Pressing the button with an empty answer sets the str_enter_pass error.
        forget.findViewById(R.id.btn_security_answer).performClick();
        TextInputLayout field = forget.findViewById(R.id.txt_input_security_answer);
        assertEquals(forget.getString(R.string.str_enter_pass), field.getError().toString());

        ((EditText) forget.findViewById(R.id.txtbx_security_answer)).setText("bLUE");
        forget.findViewById(R.id.btn_security_answer).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(forget.getString(R.string.str_your_pass) + "1234", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void changePasscodeAndFakePinRunTheCreateFlowAndFinish() {
        installed("1234");
        // The ChangePasscode extra makes the dialer start nothing and open in create mode, with
        // con_main not clickable.
        Intent change = new Intent(app(), DialerMainActivity.class).putExtra("ChangePasscode", true);
        DialerMainActivity dialer = start(DialerMainActivity.class, change);
        assertNull(shadowOf(dialer).getNextStartedActivity());
        assertFalse(dialer.findViewById(R.id.con_main).isClickable());
        assertEquals(dialer.getString(R.string.create_passcode), ((TextView) dialer.findViewById(R.id.txt_passcode_text)).getText().toString());
        dialer.findViewById(R.id.ic_calc_help).performClick();
        assertEquals(dialer.getString(R.string.str_dialog_create_passcode),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Two entries, create and confirm, store the new code and finish the dialer without
        // opening Home.
        dial(dialer, "4321");
        dial(dialer, "4321");
        assertEquals("4321", Preferences.getpasscode(app()));
        assertTrue(dialer.isFinishing());

        // The change intent is copied with FakePin added, so the new code goes to the fake
        // passcode and the real one stays 4321.
        dialer = start(DialerMainActivity.class, new Intent(change).putExtra("FakePin", true));
        dial(dialer, "9999");
        dial(dialer, "9999");
        assertEquals("9999", Preferences.getfakepasscode(app()));
        assertEquals("4321", Preferences.getpasscode(app()));
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void recognisedFingerOpensTheVault() {
        installed("1234");
        // The fingerprint flag is written straight to the default preferences. commit is
        // synchronous, so the value is there before the dialer reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("usefingerprint", true).commit();
        ShadowFingerprintManager manager = Shadow.extract(app().getSystemService(FingerprintManager.class));
        // The shadow reports hardware and one enrolled fingerprint.
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);

        // The controller is kept so the test can drive the dialer's lifecycle by hand.
        ActivityController<DialerMainActivity> c = Robolectric.buildActivity(DialerMainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        DialerMainActivity dialer = c.get();
        next(dialer, SplashActivity.class);
        // Left for another app, the dialer stops listening; back in front, it listens again.
        c.pause().stop();
        // The shadow throws when no authentication is pending, so the throw shows the dialer's
        // request was cancelled on stop.
        assertThrows(IllegalStateException.class, manager::authenticationSucceeds);
        c.restart().start().resume();
        // A failed finger starts nothing and leaves the dialer running.
        manager.authenticationFails();
        idle();
        assertNull(shadowOf(dialer).getNextStartedActivity());
        assertFalse(dialer.isFinishing());

        // A recognised finger opens Home as the real passcode would, and finishes the dialer.
        manager.authenticationSucceeds();
        idle();
        assertFalse(next(dialer, HomeActivity.class).getBooleanExtra("FakePasscode", true));
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void secretCodeFromThePhoneDialerCancelsTheCallAndOpensTheDialer() {
        installed("1234");
        // The hide flag is set and the MainLauncher component is disabled, the state left by a
        // hidden icon.
        Preferences.sethideappicon(app(), true);
        app().getPackageManager().setComponentEnabledSetting(new ComponentName(app(), app().getPackageName() + ".MainLauncher"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Two hashes followed by the stored passcode form the secret code.
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "##1234");
        // The "unset" value means a null can come only from the final receiver running and finding
        // the result data cleared. For an outgoing call, null result data stops the call.
        final String[] result = {"unset"};
        app().sendOrderedBroadcast(outgoing, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "##1234", null);
        idle();
        assertNull(result[0]);
        // The receiver starts the dialer from the application context, so the start is recorded on
        // the application's shadow.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(DialerMainActivity.class.getName(), open.getComponent().getClassName());
    }
}
