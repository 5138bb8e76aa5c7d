/*
 * Drives the refusal paths of the lock through the real activities, using the static helpers
 * imported from LockTest. Each test seeds preferences before launching, because the dialer picks
 * its next screen from them when it starts. Each test then asserts both the stored preferences and
 * the next started activity. That shows a refused step stores nothing and opens nothing.
 */
package com.aldevan.vault.hidephoto;

import static com.aldevan.vault.hidephoto.LockTest.app;
import static com.aldevan.vault.hidephoto.LockTest.dial;
import static com.aldevan.vault.hidephoto.LockTest.find;
import static com.aldevan.vault.hidephoto.LockTest.idle;
import static com.aldevan.vault.hidephoto.LockTest.installed;
import static com.aldevan.vault.hidephoto.LockTest.launch;
import static com.aldevan.vault.hidephoto.LockTest.next;
import static com.aldevan.vault.hidephoto.LockTest.start;
import static com.aldevan.vault.hidephoto.LockTest.typed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevan.vault.hidephoto.utils.Preferences;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the lock rests on: refused entries, wrong codes and wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Before
    public void contacts() {
        // This registers the empty contacts provider before every test, so the dialer's searches
        // while digits are typed get empty cursors.
        LockTest.noContacts();
    }

    @Test
    public void introStaysOnThePermissionsSlideUntilTheyAreGranted() {
        // With no preferences stored, the dialer's first started activity is the intro, and that
        // intent is used to build it.
        AppIntroActivity intro = start(AppIntroActivity.class, next(launch(), AppIntroActivity.class));
        View root = intro.getWindow().getDecorView();
        // Four Next clicks reach the last slide, where Finish appears. The idle after each click
        // lets the page change run on the main looper.
        for (int i = 0; i < 4; i++) {
            find(root, Button.class, "Next").performClick();
            idle();
        }
        find(root, Button.class, "Finish").performClick();
        // No permission was granted, so Finish only shows a toast. It starts nothing and leaves
        // the intro flag false.
        assertEquals(intro.getString(R.string.str_err_grant_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(Preferences.getAppIntro(app()));
    }

    @Test
    public void securityQuestionRefusesAnEmptyAnswer() {
        // Only the intro flag is set, so the dialer skips the intro and starts the security
        // question screen.
        Preferences.setAppIntro(app(), true);
        SecurityQuestionActivity question = start(SecurityQuestionActivity.class, next(launch(), SecurityQuestionActivity.class));
        ((EditText) question.findViewById(R.id.txtbx_security_answer)).setText("  ");
        question.findViewById(R.id.btn_security_question).performClick();
        TextInputLayout field = question.findViewById(R.id.txt_input_security_answer);
        assertEquals(question.getString(R.string.str_err_enter_answer), field.getError().toString());
        assertNull(Preferences.getsecurityquestion(app()));
        assertNull(Preferences.getsecurityanswer(app()));
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    @Test
    public void createPasscodeTakesFourDigitsAndAMismatchOnConfirmIsRetried() {
        // The intro and question are stored but no passcode is, so the dialer opens in create
        // mode.
        installed(null);
        DialerMainActivity dialer = launch();
        // This discards whatever the dialer started at launch, so the later assertNull checks see
        // only what the dialing starts.
        shadowOf(dialer).getNextStartedActivity();
        // Only four digits are taken, so 12345 enters 1234 as the new code. 5678 then fails to
        // confirm it, which shows the mismatch toast and clears the field.
        dial(dialer, "12345");
        dial(dialer, "5678");
        assertEquals(dialer.getString(R.string.str_warn_passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", typed(dialer));
        assertNull(Preferences.getpasscode(app()));
        assertNull(shadowOf(dialer).getNextStartedActivity());
        assertFalse(dialer.isFinishing());
        // After the mismatch the dialer stays on the confirm step and keeps the first entry. A
        // single 1234 therefore confirms it, stores it and opens Home.
        dial(dialer, "1234");
        assertEquals("1234", Preferences.getpasscode(app()));
        next(dialer, HomeActivity.class);
    }

    @Test
    public void wrongCodesAreCalledNeverUnlocked() {
        installed("1234");
        // The fake PIN flag is left unset, so 5678 is not treated as an unlock code.
        Preferences.savefakepasscode(app(), "5678");
        DialerMainActivity dialer = launch();
        shadowOf(dialer).getNextStartedActivity();
        // An empty string presses only Call on an empty field, and nothing is started.
        dial(dialer, "");
        assertNull(shadowOf(dialer).getNextStartedActivity());

        // 4321 matches neither code, so it is treated as a number to call. Without CALL_PHONE the
        // dialer shows a toast and requests that one permission.
        dial(dialer, "4321");
        assertEquals(dialer.getString(R.string.str_warn_permsn_no), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(dialer).getLastRequestedPermission().requestedPermissions);
        // The permission request itself is recorded as a started activity with this action.
        // Popping it and then finding nothing shows that no call was placed.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dialer).getNextStartedActivity().getAction());
        assertNull(shadowOf(dialer).getNextStartedActivity());

        // The fake passcode with the fake PIN off is just a number.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialer = launch();
        dial(dialer, "5678");
        // The call intent is the first activity this second dialer starts.
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5678", call.getDataString());
    }

    @Test
    public void forgotPasscodeGivesNothingForAWrongOrEmptyAnswer() {
        installed("1234");
        ForgetPasscodeActivity forget = start(ForgetPasscodeActivity.class, new Intent(app(), ForgetPasscodeActivity.class));
        // The screen shows the question stored by installed.
        assertEquals("Q", ((TextView) forget.findViewById(R.id.txt_security_question)).getText().toString());
        EditText answer = forget.findViewById(R.id.txtbx_security_answer);
        // Pressing Done on an empty field reports str_err_enter_pass. Clicking the button on an
        // empty field, in LockTest, reports str_enter_pass instead.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextInputLayout field = forget.findViewById(R.id.txt_input_security_answer);
        assertEquals(forget.getString(R.string.str_err_enter_pass), field.getError().toString());

        // "Blu" is only a prefix of the stored "Blue". Neither the button nor the Done key opens a
        // dialog, so the whole answer must match.
        answer.setText("Blu");
        forget.findViewById(R.id.btn_security_answer).performClick();
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void anotherOutgoingNumberGoesThrough() {
        installed("1234");
        // A single hash before the passcode is not the secret code; LockTest uses two.
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "#1234");
        // A one-element array lets the anonymous receiver hand its result back out of the
        // callback.
        final String[] result = {null};
        // The ordered broadcast starts with "#1234" as its result data. The app's outgoing-call
        // receiver may rewrite that data, and this final receiver reads whatever is left.
        app().sendOrderedBroadcast(outgoing, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "#1234", null);
        // Idling the main looper delivers the broadcast to each receiver and then to the final
        // one.
        idle();
        // The data is unchanged and no activity started, so the call goes ahead as dialled.
        assertEquals("#1234", result[0]);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
