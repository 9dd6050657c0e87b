/*
 * Shows one product named by the "productId" intent extra and lets the user buy it with coins.
 * showImage reads the product once; it fills a horizontal image list, the text views and the stock
 * label, and stores price, name, image0, id and stock in fields. The Buy Now button runs
 * checkCoin, which reads the user's tblUser record keyed by phone number. It compares the coin
 * balance with the stored price, then checks stock, and only then opens BuyNowActivity with the
 * stored fields. checkCoin depends on showImage having finished: until then productPrice is null
 * and a tap does nothing.
 */
package com.garlafen.garlafen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewProductActivity extends AppCompatActivity {

    private RecyclerView recyclerViewImage;
    ArrayList<ImageDetail> imageDetailList;
    ImageDetailAdapter imageDetailAdapter;
    Button btnBuyNow;
    ImageButton btnBack;
    /**
     * Written only by showImage's callback and read by checkCoin; all stay null until the product
     * snapshot has arrived.
     */
    String productPrice, productName, image0, productId, stock;
    TextView txtProductName, txtProductDescription, txtCoin, txtProductStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product);
        findControl();
        showImage();
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCoin();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkCoin() {
        // One-time read of the current user's record, keyed by the signed-in phone number.
        FirebaseDatabase.getInstance().getReference("tblUser").child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Silently does nothing if the user record is missing or the product has not
                // loaded yet; after a load, productPrice is never null because String.valueOf
                // always returns a string.
                if (snapshot.exists() && productPrice != null) {
                    // Both values are parsed as floats, e.g. coin "40" and price "50.5": 40 <
                    // 50.5, so the user is refused; a balance exactly equal to the price passes.
                    if (Float.parseFloat(snapshot.child("coin").getValue(String.class)) < Float.parseFloat(productPrice)) {
                        Toast.makeText(ViewProductActivity.this, "Sorry you have not enough coin to buy this product", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stock is checked only after the balance check passes, and "0" is the
                        // only value treated as out of stock.
                        if (Integer.parseInt(stock) == 0) {
                            Toast.makeText(ViewProductActivity.this, "product is out of Stock", Toast.LENGTH_SHORT).show();
                        } else {
                            // Hands the product details to the next screen; no coins or stock are
                            // changed here.
                            startActivity(new Intent(ViewProductActivity.this, BuyNowActivity.class)
                                    .putExtra("productId", productId)
                                    .putExtra("productName", productName)
                                    .putExtra("productPrice", productPrice)
                                    .putExtra("image0", image0));
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ViewProductActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showImage() {
        // The catch only covers setting up the query, such as missing extras; the callback runs
        // later, outside this try, so exceptions thrown there are not caught here.
        try {
            FirebaseDatabase.getInstance().getReference("tblProduct").child(getIntent().getExtras().getString("productId")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Ensures the list holds only this snapshot's images.
                        imageDetailList.clear();
                        imageDetailAdapter = null;
                        // Images are added in fixed order image0 to image3, skipping absent ones,
                        // e.g. only image0 and image2 present gives a two-item list in that order.
                        if (snapshot.child("image0").exists()) {
                            ImageDetail imageDetail = new ImageDetail(String.valueOf(snapshot.child("image0").getValue(String.class)));
                            imageDetailList.add(imageDetail);
                        }
                        if (snapshot.child("image1").exists()) {
                            ImageDetail imageDetail = new ImageDetail(String.valueOf(snapshot.child("image1").getValue(String.class)));
                            imageDetailList.add(imageDetail);
                        }
                        if (snapshot.child("image2").exists()) {
                            ImageDetail imageDetail = new ImageDetail(String.valueOf(snapshot.child("image2").getValue(String.class)));
                            imageDetailList.add(imageDetail);
                        }
                        if (snapshot.child("image3").exists()) {
                            ImageDetail imageDetail = new ImageDetail(String.valueOf(snapshot.child("image3").getValue(String.class)));
                            imageDetailList.add(imageDetail);
                        }

                        // Kept separately as the image passed to BuyNowActivity; a missing image0
                        // becomes the text "null".
                        image0 = String.valueOf(snapshot.child("image0").getValue(String.class));
                        productId = String.valueOf(snapshot.getKey());
                        // Stored as a string and parsed again in checkCoin.
                        stock = String.valueOf(snapshot.child("productstock").getValue(String.class));

                        // A stock of "0" gives a red "Out Of Stock"; any other integer, including
                        // negatives, gives a green "In Stock".
                        if (Integer.parseInt(stock) == 0) {
                            txtProductStatus.setTextColor(Color.RED);
                            txtProductStatus.setText("Out Of Stock");
                        } else {
                            txtProductStatus.setTextColor(Color.GREEN);
                            txtProductStatus.setText("In Stock");
                        }
                        productPrice = String.valueOf(snapshot.child("productprice").getValue(String.class));
                        productName = String.valueOf(snapshot.child("productname").getValue(String.class));
                        txtProductName.setText(String.valueOf(snapshot.child("productname").getValue(String.class)));
                        txtCoin.setText(String.valueOf(snapshot.child("productprice").getValue(String.class)));
                        txtProductDescription.setText(String.valueOf(snapshot.child("productdescription").getValue(String.class)));
                        imageDetailAdapter = new ImageDetailAdapter(imageDetailList, ViewProductActivity.this);

                        // Horizontal and not reversed, so images scroll left to right in the order
                        // added above.
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ViewProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        recyclerViewImage.setLayoutManager(horizontalLayoutManager);
                        recyclerViewImage.setItemAnimator(new DefaultItemAnimator());
                        recyclerViewImage.setAdapter(imageDetailAdapter);
                    } else {
                        // Product not found: the image list is emptied and the adapter removed,
                        // the text views keep their layout defaults, and productPrice stays null
                        // so Buy Now does nothing.
                        imageDetailList.clear();
                        imageDetailAdapter = null;
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ViewProductActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        recyclerViewImage.setLayoutManager(horizontalLayoutManager);
                        recyclerViewImage.setItemAnimator(new DefaultItemAnimator());
                        recyclerViewImage.setAdapter(imageDetailAdapter);

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(ViewProductActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void findControl() {
        recyclerViewImage = findViewById(R.id.recycleviewImage);
        // Created here so it exists before showImage's callback clears and fills it.
        imageDetailList = new ArrayList<>();
        txtProductName = findViewById(R.id.txtProductName);
        txtProductStatus = findViewById(R.id.txtProductStatus);
        txtCoin = findViewById(R.id.txtCoin);
        txtProductDescription = findViewById(R.id.txtProductDescription);
        btnBuyNow=findViewById(R.id.btnBuyNow);
        btnBack=findViewById(R.id.btnBack);
    }
}
