/*
 * Shows the signed-in user's orders gathered from every product under tblProduct. onCreate calls
 * findControl first, because setOrder's callback uses the list and views it creates. setOrder then
 * attaches a persistent value listener. Each time that listener fires, it rebuilds orderLists from
 * every product's "order" children whose MobileNo equals the current user's phone number, and
 * installs a fresh adapter. onDestroy detaches that same listener instance.
 */
package com.garlafen.garlafen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewOrderActivity extends AppCompatActivity {
    ArrayList<orderList> orderLists;
    orderListAdapter orderlistadapter;
    RecyclerView recyclerView_view_order;
    ProgressBar progressBar;
    private ImageButton btnBack;
    /**
     * Keeps the listener object returned by addValueEventListener so onDestroy can pass the
     * identical instance to removeEventListener.
     */
    ValueEventListener orderListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);
        // Must run before setOrder, which clears and fills orderLists and hides the progress bar
        // that findControl creates and shows.
        findControl();
        recyclerView_view_order.setHasFixedSize(true);
        recyclerView_view_order.setLayoutManager(new LinearLayoutManager(this));
        setOrder();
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

    @Override
    protected void onDestroy() {
        // Without this the listener would keep firing on every tblProduct change after the
        // activity is gone and would touch its destroyed views.
        FirebaseDatabase.getInstance().getReference("tblProduct").removeEventListener(orderListener);
        super.onDestroy();
    }

    private void setOrder() {
        // Fires once with the current whole tblProduct snapshot and again on every later change
        // anywhere under it.
        orderListener = FirebaseDatabase.getInstance().getReference("tblProduct").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Each callback rebuilds the list from scratch, so a second change does not
                    // append duplicates of orders already listed.
                    orderLists.clear();
                    orderlistadapter = null;
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Products with no order children are skipped entirely.
                        if (dataSnapshot.child("order").hasChildren()) {
                            for (DataSnapshot childSnapshot : dataSnapshot.child("order").getChildren()) {
                                // Keeps an order only when its MobileNo string equals the phone
                                // number of the signed-in Firebase user, e.g. an order stored with
                                // the user's own number is listed and every other number is
                                // dropped.
                                if (childSnapshot.child("MobileNo").getValue(String.class).equals(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())) {
                                    // String.valueOf turns a missing status (null from getValue)
                                    // into the text "null" instead of a null reference.
                                    String status = String.valueOf(childSnapshot.child("status").getValue(String.class));
                                    String orderId = String.valueOf(childSnapshot.getKey());
                                    // Arguments go in this order: product name, image0, status,
                                    // product key, order key, adddatetime, productprice; the last
                                    // two are passed without String.valueOf, so a missing child
                                    // arrives as null.
                                    orderList order = new orderList(
                                            String.valueOf(dataSnapshot.child("productname").getValue(String.class)),
                                            String.valueOf(dataSnapshot.child("image0").getValue(String.class)),
                                            status,
                                            dataSnapshot.getKey(), orderId,
                                            childSnapshot.child("adddatetime").getValue(String.class),
                                            dataSnapshot.child("productprice").getValue(String.class));
                                    orderLists.add(order);
                                }
                            }
                        }
                    }
                    // An empty result still falls through and gets an adapter, so the list is
                    // shown empty as well as the toast.
                    if (orderLists.size() == 0) {
                        Toast.makeText(ViewOrderActivity.this, "No any Transcation", Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter replaces the old one on every change instead of notifying the
                    // existing one.
                    orderlistadapter = new orderListAdapter(orderLists, ViewOrderActivity.this);
                    recyclerView_view_order.setAdapter(orderlistadapter);
                    progressBar.setVisibility(View.GONE);


                } else {
                    // No tblProduct data at all: clearing and setting a null adapter empties the
                    // list on screen.
                    orderLists.clear();
                    orderlistadapter = null;
                    recyclerView_view_order.setAdapter(orderlistadapter);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(ViewOrderActivity.this, "No Order Found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Hides the spinner so a failed or denied read does not leave it showing forever.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ViewOrderActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findControl() {
        recyclerView_view_order = findViewById(R.id.recycleview_vieworder);
        orderLists = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar);
        // Stays visible until the first onDataChange or onCancelled call hides it.
        progressBar.setVisibility(View.VISIBLE);
        btnBack = findViewById(R.id.btnBack);
    }
}
