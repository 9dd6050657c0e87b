/*
 * Checks the Home ("Today") screen and the level screen it opens. A user record is seeded through
 * openMain and simulated steps are fed with walk. The test then polls both the screen and the
 * stored database fields until the step threads have written them. The level tests trace totals
 * across the BRONZE, SILVER, GOLD and DIAMOND thresholds, and check how the level activity fills
 * four seek bars from a "step" extra.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import org.junit.Test;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class HomeFragementTest extends AppTestBase {

    /**
     * The bars are checked in a fixed order: bronze, silver, gold, diamond. progress must supply
     * at least four values.
     */
    private static void assertBars(Activity level, int... progress) {
        int[] ids = {R.id.seekbarBronze, R.id.seekbarSilver, R.id.seekbarGold, R.id.seekbarDaimond};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(progress[i], ((SeekBar) level.findViewById(ids[i])).getProgress());
        }
    }

    @Test
    public void todayShowsTheWalkSavesItEveryTwentySecondsAndBackTwiceExits() throws Exception {
        MainActivity activity = openMain(PHONE, "step", "3000", "coin", "3.0");
        assertEquals("Today", text(activity, R.id.txtToolbarName));
        assertEquals("BRONZE", text(activity, R.id.txtLevel));
        assertEquals("3", text(activity, R.id.txtTotalCoin));
        assertEquals("5", text(activity, R.id.txtEndCoin));
        // The 60 on the circular bar matches the 3 shown against the end value of 5.
        assertEquals(60f, ((CircularSeekBar) activity.findViewById(R.id.progress_bar)).getProgress(), 0f);
        assertEquals(app.getColor(R.color.color), ((TextView) activity.findViewById(R.id.txtTodayCoin)).getCurrentTextColor());

        // The expected figures for 2000 steps work out to 0.045 kcal and 0.33 m per step: 2000 ×
        // 0.045 = 90 and 2000 × 0.33 m = 0.66 km.
        walk(2000);
        waitFor(() -> text(activity, R.id.txtTodayStep).equals("2000"), 5000);
        assertEquals("02", text(activity, R.id.txtTodayCoin));
        assertEquals("90kcal", text(activity, R.id.txtCalories));
        assertEquals("0.66kms", text(activity, R.id.txtDistance));

        String user = "tblUser/" + PHONE + "/";
        // Saving runs on a timer, so the wait allows up to 30000 ms. After it, the total is 3000 +
        // 2000 = 5000 and coins are 5.0, one per thousand steps. daily_step joins today's date and
        // the count with an underscore.
        waitFor(() -> "2000".equals(value(user + "datestep/" + today())), 30000);
        assertEquals("5000", value(user + "step"));
        assertEquals("5.0", value(user + "coin"));
        // 5000 steps still reads BRONZE; the next test shows that one more step makes SILVER.
        assertEquals("BRONZE", value(user + "level"));
        assertEquals(today() + "_2000", value(user + "daily_step"));
        assertEquals("5", text(activity, R.id.txtTotalCoin));

        // The first back press only warns with a toast; the second one finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Touch again to exit", toast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyRewardOpensTheBazaarScrolledToTheBottom() {
        MainActivity activity = openMain(PHONE);
        click(activity, R.id.buttonGetReward);
        NavBackStackEntry entry = Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentBackStackEntry();
        assertEquals(R.id.bazarFragment, entry.getDestination().getId());
        // The reward button passes a "bottom" argument of true to the Bazaar destination.
        assertTrue(entry.getArguments().getBoolean("bottom"));
        assertEquals("Bazaar", text(activity, R.id.txtToolbarName));
        ScrollView scroll = activity.findViewById(R.id.scrollview);
        // The scroll is still at 0 right after navigation. The two idle calls let the smooth
        // scroll start, and computeScroll applies it, leaving the view at its bottom with no room
        // to scroll further down.
        assertEquals(0, scroll.getScrollY());
        idle();
        idle();
        scroll.computeScroll(); // a frame drawn after the smooth scroll's 250 ms
        assertTrue(scroll.getScrollY() > 0);
        assertFalse(scroll.canScrollVertically(1));
    }

    @Test
    public void levelPanelOpensTheLevelScreenWithTheTotalSteps() {
        MainActivity activity = openMain(PHONE, "step", "12500", "level", "SILVER");
        click(activity, R.id.linearLevel);
        UnderstandingLevelActivity level = startNext(UnderstandingLevelActivity.class);
        assertEquals(12500, level.getIntent().getIntExtra("step", 0));
        // With bronze covering 0–5000 and silver 5000–15000, 12500 fills bronze and (12500 - 5000)
        // / 10000 = 75 of silver.
        assertBars(level, 100, 75, 0, 0);
    }

    @Test
    public void levelIsWrittenAcrossEachThresholdAndADiamondDayIsCappedAt20000() throws Exception {
        // From 5000, one step gives 5001 and SILVER, 10000 more give 15001 and GOLD, and 15000
        // more give 30001 and DIAMOND.
        MainActivity activity = openMain(PHONE, "step", "5000", "coin", "5.0");
        String level = "tblUser/" + PHONE + "/level";
        walk(1);
        waitFor(() -> "SILVER".equals(value(level)), 30000);
        walk(10000);
        waitFor(() -> "GOLD".equals(value(level)), 30000);
        walk(15000);
        waitFor(() -> "DIAMOND".equals(value(level)), 30000);
        assertEquals("30001", value("tblUser/" + PHONE + "/step"));
        assertEquals("DIAMOND", text(activity, R.id.txtLevel));

        // a DIAMOND user with 8000 of today's 25001 steps saved gets only 12000 more
        String other = "+15550005678", user = "tblUser/" + other + "/";
        MainActivity diamond = openMain(other, "level", "DIAMOND", "step", "40000", "coin", "40.0",
                "datestep/" + today(), "8000", "daily_step", today() + "_8000");
        // The saved day rises from 8000 to the 20000 cap, so the total grows by 12000, from 40000
        // to 52000, and coins reach 52.0.
        waitFor(() -> "20000".equals(value(user + "datestep/" + today())), 5000);
        assertEquals(today() + "_20000", value(user + "daily_step"));
        assertEquals("52000", value(user + "step"));
        assertEquals("52.0", value(user + "coin"));
        waitFor(() -> text(diamond, R.id.txtTodayStep).equals("20000"), 5000);
    }

    @Test
    public void levelScreenFillsTheBarsUpToTheTotalsBand() {
        // Each row is a total followed by the four expected bars. The halfway points 2500, 10000,
        // 22500 and 40000 place the bands at 0–5000, 5000–15000, 15000–30000 and 30000–50000, and
        // 60000 fills all four.
        int[][] cases = {
                {2500, 50, 0, 0, 0},
                {10000, 100, 50, 0, 0},
                {22500, 100, 100, 50, 0},
                {40000, 100, 100, 100, 50},
                {60000, 100, 100, 100, 100}};
        for (int[] c : cases) {
            Intent intent = new Intent(app, UnderstandingLevelActivity.class).putExtra("step", c[0]);
            assertBars(start(UnderstandingLevelActivity.class, intent), c[1], c[2], c[3], c[4]);
        }
    }
}
