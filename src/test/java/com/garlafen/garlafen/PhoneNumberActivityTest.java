/*
 * Checks the launcher screen. The package's launch intent must resolve to PhoneNumberActivity, and
 * an empty number is refused with a toast and no navigation. A typed number goes to
 * VerificationActivity as the "number" extra. A signed-in user who has a record is sent to
 * MainActivity, and the launcher finishes.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class PhoneNumberActivityTest extends AppTestBase {

    private PhoneNumberActivity launch() {
        // Starting through the package's launch intent also checks that this activity is the one
        // the launcher opens.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PhoneNumberActivity.class.getName(), launcher.getComponent().getClassName());
        return start(PhoneNumberActivity.class, launcher);
    }

    @Test
    public void launcherRefusesAnEmptyNumberAndSendsATypedOneToVerification() {
        PhoneNumberActivity activity = launch();

        click(activity, R.id.btnSendOtp);
        assertEquals("Enter Phone Number", toast());
        // getNextStartedActivity gives null here, meaning nothing was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.txtPhoneNumber)).setText(PHONE);
        click(activity, R.id.btnSendOtp);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("number"));
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        signIn(PHONE);
        putUser(PHONE);
        PhoneNumberActivity activity = launch();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
