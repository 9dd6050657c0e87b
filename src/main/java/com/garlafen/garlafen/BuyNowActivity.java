/*
 * Shows one product from the intent extras and, on Place Order, reads the product, then the user,
 * before writing anything. The two single-value reads are nested so that the stock string and the
 * coin balance are both known when the writes start. The product update adds the order and lowers
 * the stock in one updateChildren call. The coin write follows without waiting for it. Only the
 * coin write's success shows the confirmation and closes the screen. Any failure or cancelled read
 * toasts the message and keeps the screen open.
 */
package com.garlafen.garlafen;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Places an order for one product: it is written under tblProduct/<productId>/order, the price is
 * taken off the user's coins and one off the product's stock.
 */
public class BuyNowActivity extends AppCompatActivity {

    ImageButton btnBack;
    ImageView imageviewProduct;
    TextView txtProductName, txtCoin;
    Button btnPlaceOrder;
    /**
     * The four intent extras read in onCreate; productPrice stays text until placeOrder parses it.
     */
    String productId, productName, productPrice, image0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_now);
        findControl();

        // getExtras() is not null-checked, so callers must start this activity with all four
        // extras: productId, productName, productPrice and image0.
        productId = getIntent().getExtras().getString("productId");
        productName = getIntent().getExtras().getString("productName");
        productPrice = getIntent().getExtras().getString("productPrice");
        image0 = getIntent().getExtras().getString("image0");

        txtProductName.setText(productName);
        txtCoin.setText(productPrice);
        // The Storage path is first turned into a download URL because Picasso loads from a URI;
        // the image appears only if that lookup succeeds.
        FirebaseStorage.getInstance().getReference("productimages/").child(image0).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                Picasso.get().load(uri).into(imageviewProduct);
            }
        });

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeOrder();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void placeOrder() {
        // The signed-in user's phone number is the key of the user's tblUser record, so placing an
        // order needs someone signed in.
        final String mobileNo = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        final DatabaseReference productReference = FirebaseDatabase.getInstance().getReference("tblProduct").child(productId);
        final DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("tblUser").child(mobileNo);

        // The product is read first so its stock is held in a final local that the inner user
        // listener can use.
        productReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot product) {
                final String stock = product.child("productstock").getValue(String.class);
                userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot user) {
                        // push() only makes a new unique key on the client; nothing is written
                        // until the multi-path map below is sent.
                        String orderId = productReference.child("order").push().getKey();
                        HashMap<String, Object> map = new HashMap<>();
                        // Keys with slashes make updateChildren write nested paths under the
                        // product in one atomic update, leaving the product's other fields and
                        // earlier orders as they are.
                        map.put("order/" + orderId + "/MobileNo", mobileNo);
                        map.put("order/" + orderId + "/status", "pending");
                        map.put("order/" + orderId + "/adddatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
                        // Stock is stored as text, so it is parsed, lowered by one and written
                        // back as text: "5" becomes "4".
                        map.put("productstock", String.valueOf(Integer.parseInt(stock) - 1));
                        productReference.updateChildren(map);

                        // Coins are strings too: a balance of "120.0" and a price of "30" give
                        // 90.0, written back as "90.0" by String.valueOf.
                        Float coin = Float.parseFloat(user.child("coin").getValue(String.class)) - Float.parseFloat(productPrice);
                        // The toast and finish() depend only on this write's outcome; the product
                        // update above is not awaited.
                        userReference.child("coin").setValue(String.valueOf(coin)).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Toast.makeText(BuyNowActivity.this, "Order Placed Successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(BuyNowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(BuyNowActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(BuyNowActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findControl() {
        btnBack = findViewById(R.id.btnBack);
        imageviewProduct = findViewById(R.id.imageviewProduct);
        txtProductName = findViewById(R.id.txtProductName);
        txtCoin = findViewById(R.id.txtCoin);
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
    }
}
