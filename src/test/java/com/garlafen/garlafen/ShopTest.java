/*
 * Drives the shop screens the way a user would and checks what they write to the database: viewing
 * and buying a product, the orders list, refused purchases, and image loading in reused list rows.
 * Product images are real 4x4 PNG files in a productimages folder under a per-test temporary root.
 * That root is put in the firebase.storage.dir system property before any screen starts. Results
 * are read back by path, such as tblUser/<phone>/coin.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ShopTest extends AppTestBase {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so image files never
     * carry over between cases.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ViewProductActivity viewProduct(String id) {
        return start(ViewProductActivity.class, new Intent(app, ViewProductActivity.class).putExtra("productId", id));
    }

    @Test
    public void buyingAProductPlacesAnOrderThatTheOrdersScreenLists() throws Exception {
        File images = storage.newFolder("productimages");
        // Both files are written because the product screen below must list two images and load a
        // drawable into each.
        for (String name : new String[]{"p0.png", "p1.png"}) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(images, name));
        }
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        signIn(PHONE);
        putUser(PHONE, "coin", "50.0");
        putProduct("p1", "20", "3", "image1", "p1.png");
        // p2 holds an order from another number, and the orders screen later shows one row, so it
        // must list only the signed-in user's orders.
        putProduct("p2", "7", "3", "order/o1/MobileNo", "+15559999999", "order/o1/status", "pending",
                "order/o1/adddatetime", "01-01-2024 10:00:00");

        ViewProductActivity product = viewProduct("p1");
        assertEquals("Red Lipstick", text(product, R.id.txtProductName));
        assertEquals("20", text(product, R.id.txtCoin));
        assertEquals("Long lasting", text(product, R.id.txtProductDescription));
        assertEquals("In Stock", text(product, R.id.txtProductStatus));
        RecyclerView images0 = laidOut(product, R.id.recycleviewImage);
        assertEquals(2, images0.getChildCount());
        // Images load in the background, so this polls for up to 5000 ms until both rows hold a
        // drawable.
        waitFor(() -> ((ImageView) images0.getChildAt(0)).getDrawable() != null
                && ((ImageView) images0.getChildAt(1)).getDrawable() != null, 5000);

        click(product, R.id.btnBuyNow);
        BuyNowActivity buy = startNext(BuyNowActivity.class);
        assertEquals("Red Lipstick", text(buy, R.id.txtProductName));
        click(buy, R.id.btnPlaceOrder);
        assertEquals("Order Placed Successfully", toast());
        assertTrue(buy.isFinishing());
        // 50.0 coins minus the price of 20 leaves 30.0, and stock 3 drops to 2, so each is debited
        // once.
        assertEquals("30.0", value("tblUser/" + PHONE + "/coin"));
        assertEquals("2", value("tblProduct/p1/productstock"));
        // The order is read as one string and checked by its key=value pieces, so its generated
        // key need not be known.
        String order = value("tblProduct/p1/order");
        assertTrue(order, order.contains("MobileNo=" + PHONE) && order.contains("status=pending")
                && order.contains("adddatetime=" + today()));

        ViewOrderActivity orders = start(ViewOrderActivity.class, new Intent(app, ViewOrderActivity.class));
        RecyclerView list = laidOut(orders, R.id.recycleview_vieworder);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("RED LIPSTICK", text(row, R.id.txtProductName));
        assertEquals("status: pending", text(row, R.id.txtStatus));
        assertTrue(text(row, R.id.txtDate).startsWith("Date:" + today()));
        assertEquals("20", text(row, R.id.txtCoin));
    }

    @Test
    public void buyNowIsRefusedWithTooFewCoinsOrNoStock() {
        signIn(PHONE);
        putUser(PHONE, "coin", "10.0");
        putProduct("p1", "20", "3");
        putProduct("p2", "5", "0");

        // 10 coins are fewer than the price of 20, so no BuyNowActivity may start.
        click(viewProduct("p1"), R.id.btnBuyNow);
        assertEquals("Sorry you have not enough coin to buy this product", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A product id with no record must not lead to the buy screen either.
        click(viewProduct("gone"), R.id.btnBuyNow);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Stock "0" shows Out Of Stock and blocks buying with its own message.
        ViewProductActivity outOfStock = viewProduct("p2");
        assertEquals("Out Of Stock", text(outOfStock, R.id.txtProductStatus));
        click(outOfStock, R.id.btnBuyNow);
        assertEquals("product is out of Stock", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUserWithNoOrdersIsToldSo() {
        signIn(PHONE);
        putUser(PHONE);
        putProduct("p1", "20", "3", "order/o1/MobileNo", "+15559999999", "order/o1/status", "pending",
                "order/o1/adddatetime", "01-01-2024 10:00:00");

        ViewOrderActivity orders = start(ViewOrderActivity.class, new Intent(app, ViewOrderActivity.class));
        // The only order belongs to another number, so the list stays empty and a toast says so.
        assertEquals("No any Transcation", toast());
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.recycleview_vieworder)).getAdapter().getItemCount());
        close(orders);
        ShadowToast.reset();
        putProduct("p2", "5", "1");
        // A product write after closing must raise no toast, which holds only if the closed screen
        // no longer reacts to database changes.
        assertNull("a closed orders screen stays silent", toast());
    }

    /**
     * Waits about two seconds, as twenty 100 ms sleeps each followed by idle() to run queued
     * main-thread work, so that background image loads can land. It then returns the shown
     * bitmap's width, and it throws unless the view holds a BitmapDrawable.
     */
    private static int imageWidth(ImageView image) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aRecycledRowShowsNoImageOfItsEarlierProduct() throws Exception {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(storage.newFolder("productimages"), "a.png"));
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        FrameLayout parent = new FrameLayout(app);

        ProductDetailAdapter products = new ProductDetailAdapter(new ArrayList<>(Arrays.asList(
                new ProductDetails("A", "p1", "Sports", "a.png"), new ProductDetails("B", "p2", "Sports", "b.png"))), app);
        ProductDetailAdapter.ViewHolder product = products.onCreateViewHolder(parent, 0);
        // One holder is bound to A, whose a.png exists, and at once to B, whose b.png does not; a
        // width other than 4 means A's image never arrives late in B's row.
        products.onBindViewHolder(product, 0);
        products.onBindViewHolder(product, 1);
        assertNotEquals(4, imageWidth(product.imageviewProduct));

        orderListAdapter orders = new orderListAdapter(new ArrayList<>(Arrays.asList(
                new orderList("A", "a.png", "pending", "p1", "o1", "", "1"),
                new orderList("B", "b.png", "pending", "p2", "o2", "", "1"))), app);
        orderListAdapter.ViewHolder order = orders.onCreateViewHolder(parent, 0);
        orders.onBindViewHolder(order, 0);
        // Here A's 4-pixel image is given time to load first, and rebinding to B must then replace
        // it.
        assertEquals(4, imageWidth(order.productimage));
        orders.onBindViewHolder(order, 1);
        assertNotEquals(4, imageWidth(order.productimage));
    }
}
