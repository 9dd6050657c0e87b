/*
 * Covers the Profile screen and the screens around it: Trends, Refer, edit-profile and log-out.
 * Each test opens Main for PHONE with the given user fields and clicks one bottom-bar entry. It
 * then reads text views, the bar chart's first data set, started intents, dialogs, the clipboard
 * and stored database values. The drawer state is read only after slide has drawn frames.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileFragmentTest extends AppTestBase {

    private MainActivity open(int tab, String... fields) {
        MainActivity activity = openMain(PHONE, fields);
        click(activity, tab);
        return activity;
    }

    /**
     * Entries run oldest first, so entry i is 6 - i days ago. For example, today is index 6 and
     * daysAgo(2) is index 4.
     */
    private static float bar(Activity activity, int i) {
        BarChart chart = activity.findViewById(R.id.barChart);
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY();
    }

    /** Draws a few frames: the drawer slides only while it is drawn, and nothing draws here. */
    private static void slide(Activity activity) {
        // A 10x10 bitmap is enough as a draw target; five rounds of idling and drawing let the
        // drawer finish its slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            idle();
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * The 360 by 640 dp xxhdpi screen makes the visibility check below reflect a phone layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void profileShowsTheUserAndChartAndLeadsOn() throws Exception {
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String image = "file://" + png.getAbsolutePath();
        MainActivity activity = open(R.id.linearProfile, "name", "Asha", "level", "SILVER", "coin", "12.5",
                "step", "12345", "image", image, "datestep/" + daysAgo(2), "4000", "datestep/" + today(), "1500");
        assertEquals("Profile", text(activity, R.id.txtToolbarName));
        assertEquals("Asha", text(activity, R.id.txtProfileName));
        assertEquals("SILVER", text(activity, R.id.txtLevel));
        assertEquals("12.5", text(activity, R.id.txtTotalCoin));
        assertEquals("12345", text(activity, R.id.txtTotalStep));
        // On a phone's screen the banner below leaves the profile its room.
        assertTrue(activity.findViewById(R.id.txtProfileName).getGlobalVisibleRect(new Rect()));
        ImageView picture = activity.findViewById(R.id.userProfileImage);
        waitFor(() -> picture.getDrawable() != null, 5000);
        assertEquals(7, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // Index 0 is six days ago, which has no stored steps, so its bar is 0.
        assertEquals(0f, bar(activity, 0), 0);
        assertEquals(4000f, bar(activity, 4), 0);
        assertEquals(1500f, bar(activity, 6), 0);

        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // The same menu button opens the right-hand drawer and then closes it.
        click(activity, R.id.drawerMenu);
        slide(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        click(activity, R.id.drawerMenu);
        slide(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // Transactions starts ViewOrderActivity as a separate activity, while spend-coin stays
        // inside Main and shows the Bazaar.
        click(activity, R.id.linearTranscation);
        assertEquals(ViewOrderActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.linearSpendCoin);
        assertEquals("Bazaar", text(activity, R.id.txtToolbarName));
    }

    @Test
    public void editProfileSavesTheFields() throws Exception {
        MainActivity main = open(R.id.linearProfile, "refferalcode", "MYCODE12");
        click(main, R.id.btnEditProfile);
        EditProfileActivity activity = startNext(EditProfileActivity.class);
        assertEquals("MYCODE12", text(activity, R.id.txtRefferalCode));
        // No name was passed in the fields, and the form's name box shows "Hello User".
        assertEquals("Hello User", text(activity, R.id.editName));
        int[] ids = {R.id.editName, R.id.editWeight, R.id.editHeight, R.id.editDob, R.id.editGender};
        String[] values = {"Asha", "61", "170", "02-03-1995", "Female"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        // Saving must store each typed value under the matching user field, toast, and finish the
        // edit screen.
        click(activity, R.id.btnSave);
        String[] fields = {"name", "weight", "height", "dob", "gender"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], value("tblUser/" + PHONE + "/" + fields[i]));
        }
        assertEquals("Profile Updated", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutSignsOutAndClearsTheStack() {
        MainActivity activity = open(R.id.linearProfile);
        click(activity, R.id.btnLogOut);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        // The phone screen starts as a new task with the old one cleared, so back cannot return to
        // Main.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void referListsMyFriendsAndSharesMyCode() {
        // Only users whose fromrefferalcode equals this user's code, MYCODE12, are listed, so the
        // stranger is left out.
        putUser("+15550002222", "name", "Friend", "fromrefferalcode", "MYCODE12");
        putUser("+15550003333", "name", "Stranger", "fromrefferalcode", "OTHER123");
        // Written directly, this record has a name but no fromrefferalcode, and it must not be
        // listed either.
        db("tblUser/+15550004444/name").setValue("No referrer");
        MainActivity activity = open(R.id.linearRefer, "refferalcode", "MYCODE12");
        assertEquals("Reffer Friend", text(activity, R.id.txtToolbarName));
        RecyclerView list = laidOut(activity, R.id.recycleview_refer);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Friend", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        // The invite dialog shows the code. Invite-now wraps an ACTION_SEND text containing the
        // code in a chooser, and copy puts the code alone on the clipboard.
        click(activity, R.id.btnInvite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MYCODE12", ((TextView) dialog.findViewById(R.id.txtRefferalcodeRefer)).getText().toString());
        dialog.findViewById(R.id.btnInviteNow).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("MYCODE12"));
        dialog.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MYCODE12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void trendsChartsSevenDaysWithTotalAndAverage() {
        // Fourteen values alternate field and value: daysAgo(i) gets 1000 * (7 - i) steps, so
        // today has 1000 and six days ago has 7000.
        String[] days = new String[14];
        for (int i = 0; i < 7; i++) {
            days[2 * i] = "datestep/" + daysAgo(i);
            days[2 * i + 1] = String.valueOf(1000 * (7 - i));
        }
        MainActivity activity = open(R.id.linearTrends, days);
        assertEquals("Trends", text(activity, R.id.txtToolbarName));
        for (int i = 0; i < 7; i++) {
            // Because bars run oldest first, bar i holds 1000 * (i + 1). The total is 1000 + … +
            // 7000 = 28000, and the average is 28000 / 7 = 4000.
            assertEquals(1000f * (i + 1), bar(activity, i), 0);
        }
        assertEquals("28000", text(activity, R.id.txttotalstep));
        assertEquals("4000", text(activity, R.id.txtaveragestep));
    }

    @Test
    public void trendsAverageCountsOnlyDaysWithSteps() {
        // Nine days ago lies outside the seven-day window, so its 9000 steps are left out of both
        // the chart and the total.
        MainActivity activity = open(R.id.linearTrends, "datestep/" + today(), "6000",
                "datestep/" + daysAgo(3), "2000", "datestep/" + daysAgo(9), "9000");
        assertEquals(0f, bar(activity, 0), 0);
        assertEquals(2000f, bar(activity, 3), 0);
        // The total is 6000 + 2000 = 8000, split over the two days that have steps, so the average
        // is 4000 rather than 8000 / 7.
        assertEquals("8000", text(activity, R.id.txttotalstep));
        assertEquals("4000", text(activity, R.id.txtaveragestep));
    }
}
