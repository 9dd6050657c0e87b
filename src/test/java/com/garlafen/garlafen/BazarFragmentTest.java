/*
 * Drives the Bazaar screen under Robolectric. Products are seeded through putProduct, and the
 * screen is reached from Home's reward button or from the profile's spend-coin entry. Assertions
 * then read the laid-out RecyclerView rows, card backgrounds, the GARLAFEN shared preferences and
 * stored database values. The reward tests depend on click order: once the user's coins are known,
 * each reward click adds one coin, advances the card markers and starts the countdown service.
 * That service's broadcasts then relabel and disable the reward button.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class BazarFragmentTest extends AppTestBase {

    private static void product(String id, String name, String category) {
        // Every seeded product gets the same fixed fields "10" and "5", and its first image is
        // named after its id. For example, p0 refers to p0_0.png, so only the name and category
        // differ between products.
        putProduct(id, "10", "5", "productname", name, "category", category, "image0", id + "_0.png");
    }

    /** Signs in, opens Main and reaches the Bazaar through Home's daily reward button. */
    private MainActivity bazaar(String... user) {
        MainActivity a = openMain(PHONE, user);
        click(a, R.id.buttonGetReward);
        assertEquals("Bazaar", ((TextView) a.findViewById(R.id.txtToolbarName)).getText().toString());
        return a;
    }

    private static List<View> rows(Activity a, int id) {
        // Collects only the child views currently attached, which are the rows the list has laid
        // out, not every adapter item.
        RecyclerView rv = laidOut(a, id);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static List<String> texts(List<View> rows, int id) {
        // Reads one text view from each row in order, so a list's visible order can be compared
        // with a single Arrays.asList.
        List<String> out = new ArrayList<>();
        for (View row : rows) {
            out.add(text(row, id));
        }
        return out;
    }

    private static int res(Activity a, int id) {
        // Robolectric's shadow records which resource a drawable was inflated from, so a card's
        // level colour is compared by R.drawable id rather than by pixels.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        // These private preferences hold the reward state the tests read: card markers such as
        // card1 and card2, and the day's reward count under "time".
        return app.getSharedPreferences("GARLAFEN", 0);
    }

    @Test
    public void bazaarListsEachCategoryTheStripAndLevelColouredCards() throws Exception {
        // Only p0 gets a real 15x15 PNG, under productimages in a temporary folder. The
        // firebase.storage.dir property is set to that folder before the screen opens.
        File dir = Files.createTempDirectory("storage").toFile();
        new File(dir, "productimages").mkdirs();
        ImageIO.write(new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "productimages/p0_0.png"));
        System.setProperty("firebase.storage.dir", dir.getPath());
        // Index i pairs each category with its list id, so p0 belongs in Best Offer's list and p1
        // in Cosmetics'. The extra Toys product below matches none of the six lists.
        String[] categories = {"Best Offer", "Cosmetics", "Man's Wear", "Ladies Wear", "Electronics", "Sports"};
        int[] lists = {R.id.recycleview_bestOffer, R.id.recycleview_cosmetics, R.id.recycleview_manswear,
                R.id.recycleview_ladieswear, R.id.recycleview_electronics, R.id.recycleview_sports};
        for (int i = 0; i < 6; i++) {
            product("p" + i, "Item " + i, categories[i]);
        }
        product("p9", "Toy", "Toys");
        // The GOLD level decides the card colours checked at the end of this test.
        MainActivity a = bazaar("level", "GOLD", "step", "20000");

        // The strip's first label reads "Best Offers", while the stored category is "Best Offer".
        assertEquals(Arrays.asList("Best Offers", "Cosmetics", "Man's Wear", "Ladies Wear", "Electronics", "Sports"),
                texts(rows(a, R.id.recycleview_categories), R.id.txtCategoryName));
        for (int i = 0; i < 6; i++) {
            // Names show upper-cased, so "Item 3" appears as "ITEM 3". Each list must hold exactly
            // its one product, which also shows the Toys item appears nowhere.
            assertEquals(Arrays.asList("ITEM " + i), texts(rows(a, lists[i]), R.id.txtProductName));
        }
        ImageView image = rows(a, R.id.recycleview_bestOffer).get(0).findViewById(R.id.productImageView);
        // The image arrives asynchronously, so the test polls for up to 5000 ms until a bitmap 15
        // pixels wide, the file written above, is shown.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 15, 5000);
        // With no reward claimed yet, all five cards carry the gold border.
        for (int card : new int[]{R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.linear5}) {
            assertEquals(R.drawable.linear_border_gold, res(a, card));
        }
    }

    @Test
    public void shownAdAddsACoinMarksTheNextCardAndStartsTheCountdown() throws Exception {
        signIn(PHONE);
        MainActivity a = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The first click is Home's button and opens the Bazaar. The second is the Bazaar's own
        // button, which must write nothing while the user has no record.
        click(a, R.id.buttonGetReward);
        click(a, R.id.buttonGetReward);
        assertNull("no ad is shown before the user's coins are known", value("tblUser/" + PHONE));
        // With coin at 3.0 the next claim gives 4.0, marks card1 done, makes card2 the next card
        // and sets the day's count to 1.
        putUser(PHONE, "coin", "3.0");
        String coin = "tblUser/" + PHONE + "/coin";
        click(a, R.id.buttonGetReward);
        assertEquals("4.0", value(coin));
        assertEquals("1 coin added", toast());
        assertEquals("done", prefs().getString("card1", ""));
        assertEquals("not", prefs().getString("card2", ""));
        assertEquals("1", prefs().getString("time", ""));
        // No level is stored, so the claimed card takes the bronze level drawable and the next
        // card takes the bronze border.
        assertEquals(R.drawable.leval_bronze, res(a, R.id.linear1));
        assertEquals(R.drawable.linear_border_bronze, res(a, R.id.linear2));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BroadCastService.class.getName(), service.getComponent().getClassName());
        // The countdown is passed in milliseconds: 5 * 60 * 1000 = 300000 under the "second"
        // extra.
        assertEquals(5 * 60 * 1000, service.getIntExtra("second", 0));
        // Robolectric does not run a started service by itself, so the captured intent is run by
        // hand. One second of looper time takes 300000 ms down to a label of 00:04:59.
        Robolectric.buildService(BroadCastService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Button button = a.findViewById(R.id.buttonGetReward);
        assertEquals("00:04:59", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void atMostSixPerCategoryCosmeticsOwnLayoutAndNoRewardAfterTwentyADay() throws Exception {
        // Seven cosmetics are seeded, but only six are shown, and the dropped one is the first
        // seeded, "Cream 1".
        for (int i = 1; i <= 7; i++) {
            product("c" + i, "Cream " + i, "Cosmetics");
        }
        product("m1", "Shirt", "Man's Wear");
        MainActivity a = openMain(PHONE);
        // Here the Bazaar is reached through Profile's spend-coin entry instead of the reward
        // button.
        click(a, R.id.linearProfile);
        click(a, R.id.linearSpendCoin);

        List<View> cosmetics = rows(a, R.id.recycleview_cosmetics);
        assertEquals(Arrays.asList("CREAM 2", "CREAM 3", "CREAM 4", "CREAM 5", "CREAM 6", "CREAM 7"),
                texts(cosmetics, R.id.txtProductName));
        for (View row : cosmetics) {
            // Cosmetics rows have a horizontal root LinearLayout, while the Man's Wear row below
            // has a vertical one.
            assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row).getChildAt(0)).getOrientation());
        }
        View shirt = rows(a, R.id.recycleview_manswear).get(0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) shirt).getChildAt(0)).getOrientation());

        // Each of the twenty claims adds one coin, giving 20.0 and a count of 20, and the fifth
        // card ends in the claimed bronze drawable.
        for (int i = 0; i < 20; i++) {
            click(a, R.id.buttonGetReward);
        }
        String coin = "tblUser/" + PHONE + "/coin";
        assertEquals("20.0", value(coin));
        assertEquals("20", prefs().getString("time", ""));
        assertEquals(R.drawable.leval_bronze, res(a, R.id.linear5));
        // A twenty-first claim is refused with a toast and leaves the coin unchanged, so twenty is
        // the day's limit.
        click(a, R.id.buttonGetReward);
        assertEquals("come tommorrow to get reward", toast());
        assertEquals("20.0", value(coin));
    }

    @Test
    public void countdownShowsMinutesAndSecondsOnADisabledButtonThenGetRewardAgain() {
        MainActivity a = bazaar();
        Button button = a.findViewById(R.id.buttonGetReward);
        // Each pair is a countdown in milliseconds and its label. For example, 754000 ms is 754 s,
        // or 12 min 34 s, shown as 00:12:34, and 65000 ms shows as 00:01:05.
        String[][] shown = {{"605000", "00:10:05"}, {"754000", "00:12:34"}, {"65000", "00:01:05"}, {"83000", "00:01:23"}};
        for (String[] s : shown) {
            // The broadcasts are sent directly, without the service, and idle lets the registered
            // receiver update the button before it is read.
            app.sendBroadcast(new Intent(BroadCastService.COUNTDOWN_BR).putExtra("countdown", Long.parseLong(s[0])));
            idle();
            assertEquals(s[1], button.getText().toString());
            assertFalse(button.isEnabled());
        }
        // A "finish" extra of "true" restores "Get Reward" and re-enables the button.
        app.sendBroadcast(new Intent(BroadCastService.COUNTDOWN_BR).putExtra("finish", "true"));
        idle();
        assertEquals("Get Reward", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
