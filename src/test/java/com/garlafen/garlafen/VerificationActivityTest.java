/*
 * Exercises phone sign-in. The launcher's phone field and send button lead to
 * VerificationActivity, where a code is submitted, and a new user then gets a referral dialog
 * before MainActivity starts. The helpers chain in that order: openVerification, then submit, then
 * enterReferral or the skip link. Results are checked through toasts, the signed-in Firebase user,
 * the next started activity and values under tblUser/<phone>, with the code always taken from
 * sentCode().
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class VerificationActivityTest extends AppTestBase {

    /** Types the number on the launcher and follows it to the verification screen. */
    private VerificationActivity openVerification(String phone) {
        PhoneNumberActivity launcher = start(PhoneNumberActivity.class, new Intent(app, PhoneNumberActivity.class));
        ((EditText) launcher.findViewById(R.id.txtPhoneNumber)).setText(phone);
        click(launcher, R.id.btnSendOtp);
        return startNext(VerificationActivity.class);
    }

    private static void submit(VerificationActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.otp)).setText(code);
        click(activity, R.id.submit);
    }

    /**
     * Fails the test unless the most recent AlertDialog is still on screen, then returns it.
     */
    private static AlertDialog referralDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void enterReferral(String code) {
        AlertDialog dialog = referralDialog();
        ((EditText) dialog.findViewById(R.id.txtReffearalCode)).setText(code);
        dialog.findViewById(R.id.btnGet).performClick();
        // Runs queued main-thread work so that whatever the click started finishes before the
        // caller asserts.
        idle();
    }

    private void assertMainStarted() {
        // Each call takes one started intent off Robolectric's queue, so it checks the earliest
        // start not yet consumed.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newUserSignsInWithTheSentCodeAndCanSkipTheReferral() {
        VerificationActivity activity = openVerification(PHONE);
        TextView resend = activity.findViewById(R.id.resend);
        // Moving the main looper on 61 seconds runs the resend countdown past its end. Clicking
        // resend then restarts the countdown at 0:60, disables the link and logs one more
        // FirebaseAuth entry, counted as one more code sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend", resend.getText().toString());
        int codesSent = ShadowLog.getLogsForTag("FirebaseAuth").size();
        click(activity, R.id.resend);
        assertFalse(resend.isEnabled());
        assertEquals("0:60", resend.getText().toString());
        assertEquals(codesSent + 1, ShadowLog.getLogsForTag("FirebaseAuth").size());

        submit(activity, sentCode());
        assertEquals(PHONE, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // A new user's record gets an 8-character referral code, "0" for the code they came from,
        // and a "0" step entry for today.
        assertEquals(8, value("tblUser/" + PHONE + "/refferalcode").length());
        assertEquals("0", value("tblUser/" + PHONE + "/fromrefferalcode"));
        assertEquals("0", value("tblUser/" + PHONE + "/datestep/" + today()));

        referralDialog().findViewById(R.id.txtSkip).performClick();
        idle();
        assertMainStarted();
    }

    @Test
    public void signInRefusesEmptyShortAndWrongCodesAndSendsAReturningUserHome() {
        // A stored record makes PHONE a returning user, who must reach MainActivity right after
        // the right code.
        putUser(PHONE, "fromrefferalcode", "CODE0001");
        VerificationActivity activity = openVerification(PHONE);

        submit(activity, "");
        assertEquals("Enter Otp", toast());
        // A five-digit code gets its own message, unlike the wrong six-digit code below.
        submit(activity, "12345");
        assertEquals("Enter right otp", toast());
        String code = sentCode();
        // Picks whichever of 111111 and 222222 differs from the real code, so this submit is
        // always wrong.
        submit(activity, code.equals("111111") ? "222222" : "111111");
        assertEquals("Verification Failed", toast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());

        submit(activity, code);
        assertMainStarted();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void knownReferralCodeRewardsBothUsers() {
        // The referrer starts at 10.0 coins and 3 referrals. Using the code adds 5.0 coins and one
        // referral to the referrer, and it gives the new user 5.0.
        putUser("+15550009999", "refferalcode", "FRIEND42", "coin", "10.0", "totalreffered", "3");
        submit(openVerification(PHONE), sentCode());

        enterReferral("FRIEND42");
        assertEquals("15.0", value("tblUser/+15550009999/coin"));
        assertEquals("4", value("tblUser/+15550009999/totalreffered"));
        assertEquals("5.0", value("tblUser/" + PHONE + "/coin"));
        assertEquals("FRIEND42", value("tblUser/" + PHONE + "/fromrefferalcode"));
        assertMainStarted();
    }

    @Test
    public void referralRefusesShortUnknownAndOwnCodesAndRewardsNoReferrerPastAHundred() {
        // With 101 referrals already, the referrer gets no reward below, but the new user still
        // does.
        putUser("+15550009999", "refferalcode", "FRIEND42", "coin", "10.0", "totalreffered", "101");
        submit(openVerification(PHONE), sentCode());

        // Seven characters fail with an error on the field, and the dialog stays open.
        enterReferral("FRIEND4");
        assertEquals("Please enter valid Refferal code",
                String.valueOf(((EditText) referralDialog().findViewById(R.id.txtReffearalCode)).getError()));

        enterReferral("NOBODY00");
        assertEquals("Please Enter Valid Refferal code", toast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The user's own new code is refused: their referral count stays "0" and nothing starts.
        enterReferral(value("tblUser/" + PHONE + "/refferalcode"));
        assertEquals("0", value("tblUser/" + PHONE + "/totalreffered"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        enterReferral("FRIEND42");
        assertEquals("10.0", value("tblUser/+15550009999/coin"));
        assertEquals("101", value("tblUser/+15550009999/totalreffered"));
        assertEquals("5.0", value("tblUser/" + PHONE + "/coin"));
        assertMainStarted();
    }
}
