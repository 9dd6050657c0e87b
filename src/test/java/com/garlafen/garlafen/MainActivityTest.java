/*
 * Checks MainActivity's bottom bar. Each tab sets the toolbar title and colours its own label gold
 * while the others stay white, and back from any tab returns to Today. A second test leaves every
 * screen in turn, checks that Home's step threads end, and writes to the database after the
 * activity is closed, expecting no crash.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    /**
     * The labels are in bar order with Home first, so TABS[i + 1] is the label for bar[i].
     */
    private static final int[] TABS = {R.id.home_TextView, R.id.trends_textview, R.id.refer_textview, R.id.profile_TextView};

    /**
     * Only the selected tab's label may be gold; every other label must be white.
     */
    private static void assertScreen(MainActivity activity, String title, int selected) {
        assertEquals(title, text(activity, R.id.txtToolbarName));
        int gold = activity.getResources().getColor(R.color.gold);
        for (int tab : TABS) {
            assertEquals(tab == selected ? gold : Color.WHITE,
                    ((TextView) activity.findViewById(tab)).getCurrentTextColor());
        }
    }

    @Test
    public void bottomBarSwitchesScreensAndBackReturnsHome() {
        MainActivity activity = openMain(PHONE);
        assertScreen(activity, "Today", R.id.home_TextView);

        int[] bar = {R.id.linearTrends, R.id.linearRefer, R.id.linearProfile};
        String[] titles = {"Trends", "Reffer Friend", "Profile"};
        for (int i = 0; i < bar.length; i++) {
            click(activity, bar[i]);
            assertScreen(activity, titles[i], TABS[i + 1]);
            activity.getOnBackPressedDispatcher().onBackPressed();
            // idle lets the back navigation finish before the screen is checked.
            idle();
            assertScreen(activity, "Today", R.id.home_TextView);
        }

        // The Bazaar, opened from Profile, backs out straight to Today rather than to Profile.
        click(activity, R.id.linearProfile);
        click(activity, R.id.linearSpendCoin);
        assertEquals("Bazaar", text(activity, R.id.txtToolbarName));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertScreen(activity, "Today", R.id.home_TextView);
    }

    @Test
    public void leftScreensStopTheirThreadsAndListeners() throws Exception {
        MainActivity activity = openMain(PHONE);
        for (int tab : new int[]{R.id.linearTrends, R.id.linearRefer, R.id.linearProfile}) {
            click(activity, tab);
        }
        click(activity, R.id.linearSpendCoin);
        for (Thread thread : homeThreads()) {
            // Each thread gets up to 2000 ms to end before isAlive is checked.
            thread.join(2000);
            assertFalse("Home's step threads end with its view", thread.isAlive());
        }

        close(activity);
        // A screen still listening would now draw into a closed activity and crash
        putUser(PHONE, "coin", "9.0", "datestep/" + today(), "1200");
    }
}
