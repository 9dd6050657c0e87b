/*
 * Builds a shop screen with a fixed category strip and six live product sections read from the
 * Firebase Realtime Database node "tblProduct", plus a banner and an interstitial ad reward.
 * onViewCreated wires the views through findControl, then attaches one value listener per section
 * and one on the signed-in user's "tblUser" record. Each listener rebuilds its own list and
 * adapter, and every listener is stored in the listeners map so onDestroyView can detach it. The
 * user record supplies the coin balance and level, and these drive the colours of five daily
 * reward cards. A reward click shows the interstitial; its display callback adds a coin, writes it
 * back, marks the next card done in SharedPreferences and starts BroadCastService, whose countdown
 * broadcasts reach updateGUI while the fragment is resumed.
 */
package com.garlafen.garlafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment instance outlives its view, so fields set in onCreate persist while view-bound
 * fields are assigned again in onViewCreated each time the view is rebuilt.
 */
public class BazarFragment extends Fragment {

    /**
     * Looked up in findControl; the category strip and the six product sections each get their own
     * RecyclerView, layout manager and adapter.
     */
    private RecyclerView recycleview_bestoffer,recycleview_categories;
    private RecyclerView recycleview_cosmetic,recycleview_manswear,recycleview_ladieswear,recycleview_electronics,recycleview_sports;

    /**
     * Created empty in findControl for every new view, then cleared and refilled by the matching
     * Firebase listener on each snapshot before being passed to a new adapter.
     */
    ArrayList<ProductDetails> productDetailsListBestOffer;
    ArrayList<ProductDetails> productDetailsListCosmetics,productDetailsListMansWear,productDetailsListLadiesWear;
    ArrayList<ProductDetails> productDetailsListElectronics,productDetailsListSports;
    ScrollView scrollView;
    /**
     * One editor taken from spGarlaFen in findControl and shared by the daily reset and
     * updateUserCoin; both finish with commit, which writes synchronously, so later reads of
     * spGarlaFen see the new values.
     */
    SharedPreferences.Editor editor;


    /**
     * Preferences file "GARLAFEN" holding the day's reward state: "date" as dd-MM-yyyy, "card1" to
     * "card5" as "done" or "not", and "time" as a decimal count kept in text form.
     */
    SharedPreferences spGarlaFen;
    /**
     * The five daily reward cards, recoloured from userLeval and the card keys in spGarlaFen.
     */
    LinearLayout card1,card2,card3,card4,card5;
    ImageView drawerMenu;

    /**
     * Only one interstitial is referenced at a time; loadFbInterstitialAd replaces this reference
     * with a newly requested ad, while a listener set on an earlier instance keeps firing for that
     * earlier ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Rebuilt from scratch on every snapshot of their section and set to null when the section's
     * query returns nothing.
     */
    ProductDetailAdapter productDetailAdapterMansWear;
    ProductDetailAdapter productDetailAdapterLadiesWear;
    ProductDetailAdapter productDetailAdapterCosmetics;
    ProductDetailAdapter productDetailAdapterElectronics;
    ProductDetailAdapter productDetailAdapterBestOffer;
    ProductDetailAdapter productDetailAdapterSports;

    /**
     * Banner created per view in onViewCreated and destroyed in onDestroyView.
     */
    AdView adView;
    /**
     * Reward button; updateGUI disables it and shows a countdown while broadcasts arrive, and
     * re-enables it when a broadcast carries "finish" = "true".
     */
    private Button buttonGetReward;

    /**
     * Coin balance parsed from the user's "coin" child; it stays null until the first snapshot
     * with data arrives, and the reward click does nothing while it is null.
     */
    Float userCoin;
    /**
     * Compared against "BRONZE", "SILVER", "GOLD" and "DIAMOND"; any other text, including "null"
     * when the child is missing, leaves both card methods without effect.
     */
    String userLeval = "BRONZE";

    // The lasting listeners of this view, removed with it
    HashMap<Query, ValueEventListener> listeners = new HashMap<>();


    /**
     * Runs once per fragment instance, before any view exists, so the Audience Network SDK is
     * initialised and the first interstitial is requested once even if the view is destroyed and
     * created again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(getActivity());
        loadFbInterstitialAd();

    }

    /**
     * Creates a new interstitial from the id in R.string.insterial_ad and starts loading it; the
     * previous instance is simply dropped from the field, not destroyed.
     */
    private void loadFbInterstitialAd() {

        interstitialAd = new InterstitialAd(getContext(), getString(R.string.insterial_ad));
        interstitialAd.loadAd();
    }

    /**
     * Only inflates the layout; all lookups happen later because findControl reads through
     * getView(), which returns null until this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bazar, container, false);
    }

    /**
     * Order matters: the back callback first, then findControl, which must precede the banner,
     * getUserCoin and the show methods because they use the recycler views, lists, cards and
     * preferences it assigns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBackPressed();
        findControl();
        // Banner with the id in R.string.banner_adId3 at 50dp height, added to banner_container
        // and loaded straight away.
        adView = new AdView(getContext(), getString(R.string.banner_adId3),  AdSize.BANNER_HEIGHT_50);
        LinearLayout adContaier = getView().findViewById(R.id.banner_container);
        adContaier.addView(adView);
        adView.loadAd();
        getUserCoin();

        // showCategories fills its strip at once; the six others only attach listeners whose
        // callbacks arrive later on the main thread, so the sections fill in independently and in
        // any order.
        showCategories();
        showBestOffer();
        showCosmetics();
        showMansWear();
        showLadiesWear();
        showElectronics();
        showSports();

        // The navigation argument "bottom" asks to open the screen scrolled to the end; without
        // arguments, or with it false, the screen stays at the top.
        if (getArguments()!=null){
            BazarFragmentArgs bazarFragmentArgs = BazarFragmentArgs.fromBundle(getArguments());
            boolean isClicked =  bazarFragmentArgs.getBottom();
            if (isClicked){
                // Posted with a 500 ms delay so the scroll runs after this method returns, rather
                // than inline while the content may not yet be measured.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 500);
            }
        }

      // The reward flow needs userCoin from the user snapshot and spGarlaFen from findControl,
      // both set before any click can arrive.
      buttonGetReward.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // "time" counts today's rewards: each successful updateUserCoin adds one and the
              // daily reset sets it to "0"; once it reads "20", the click only shows a toast.
              if (spGarlaFen.getString("time","0").equals("20")){
                  Toast.makeText(getContext(), "come tommorrow to get reward", Toast.LENGTH_SHORT).show();
              }else if (userCoin != null) {
                  // The listener goes on the instance currently in interstitialAd, so it still
                  // fires for that ad after the field is reassigned below.
                  interstitialAd.setAdListener(new InterstitialAdListener() {
                      @Override
                      public void onInterstitialDisplayed(Ad ad) {
                          // Only the display callback grants a coin; dismissal, errors, loads and
                          // clicks do nothing. Example: a balance of 12.0 becomes 13.0 and is
                          // written back as the text "13.0".
                          userCoin = userCoin + 1;
                          // Requests the next ad as soon as this one is on screen, so another is
                          // loading for the next click.
                          loadFbInterstitialAd();
                          updateUserCoin(userCoin);
                      }

                      @Override
                      public void onInterstitialDismissed(Ad ad) {
                      }

                      @Override
                      public void onError(Ad ad, AdError adError) {

                      }

                      @Override
                      public void onAdLoaded(Ad ad) {

                      }

                      @Override
                      public void onAdClicked(Ad ad) {

                      }

                      @Override
                      public void onLoggingImpression(Ad ad) {

                      }
                  });
                  // If the ad has not finished loading, nothing is shown and no coin is given for
                  // this click.
                  if (interstitialAd.isAdLoaded()) {
                      interstitialAd.show();
                  }
                  // Runs whether or not an ad was shown, replacing interstitialAd with a fresh
                  // request; a shown ad's display callback then requests yet another.
                  loadFbInterstitialAd();
              }
          }
      });

    }

    /**
     * Fills each card whose key is "done" with the level's solid drawable and leaves the others
     * alone, so it must run after setCardBorder, which resets all five to the outline; in the
     * reverse order the outlines would cover the done cards. Example: level "SILVER" with card1
     * and card2 done gives two level_silver cards and three linear_border_silver cards.
     */
    public void setCardBackground() {
        if (userLeval.equals("BRONZE")) {
            if (spGarlaFen.getString("card1", "").equals("done")) {
                card1.setBackground(getActivity().getResources().getDrawable(R.drawable.leval_bronze));
            }
            if (spGarlaFen.getString("card2", "").equals("done")) {
                card2.setBackground(getActivity().getResources().getDrawable(R.drawable.leval_bronze));
            }
            if (spGarlaFen.getString("card3", "").equals("done")) {
                card3.setBackground(getActivity().getResources().getDrawable(R.drawable.leval_bronze));
            }
            if (spGarlaFen.getString("card4", "").equals("done")) {
                card4.setBackground(getActivity().getResources().getDrawable(R.drawable.leval_bronze));
            }
            if (spGarlaFen.getString("card5", "").equals("done")) {
                card5.setBackground(getActivity().getResources().getDrawable(R.drawable.leval_bronze));
            }
        } else if (userLeval.equals("SILVER")) {
            if (spGarlaFen.getString("card1", "").equals("done")) {
                card1.setBackground(getActivity().getResources().getDrawable(R.drawable.level_silver));
            }
            if (spGarlaFen.getString("card2", "").equals("done")) {
                card2.setBackground(getActivity().getResources().getDrawable(R.drawable.level_silver));
            }
            if (spGarlaFen.getString("card3", "").equals("done")) {
                card3.setBackground(getActivity().getResources().getDrawable(R.drawable.level_silver));
            }
            if (spGarlaFen.getString("card4", "").equals("done")) {
                card4.setBackground(getActivity().getResources().getDrawable(R.drawable.level_silver));
            }
            if (spGarlaFen.getString("card5", "").equals("done")) {
                card5.setBackground(getActivity().getResources().getDrawable(R.drawable.level_silver));
            }
        } else if (userLeval.equals("GOLD")) {
            if (spGarlaFen.getString("card1", "").equals("done")) {
                card1.setBackground(getActivity().getResources().getDrawable(R.drawable.level_gold));
            }
            if (spGarlaFen.getString("card2", "").equals("done")) {
                card2.setBackground(getActivity().getResources().getDrawable(R.drawable.level_gold));
            }
            if (spGarlaFen.getString("card3", "").equals("done")) {
                card3.setBackground(getActivity().getResources().getDrawable(R.drawable.level_gold));
            }
            if (spGarlaFen.getString("card4", "").equals("done")) {
                card4.setBackground(getActivity().getResources().getDrawable(R.drawable.level_gold));
            }
            if (spGarlaFen.getString("card5", "").equals("done")) {
                card5.setBackground(getActivity().getResources().getDrawable(R.drawable.level_gold));
            }
        } else if (userLeval.equals("DIAMOND")) {
            if (spGarlaFen.getString("card1", "").equals("done")) {
                card1.setBackground(getActivity().getResources().getDrawable(R.drawable.level_diamond));
            }
            if (spGarlaFen.getString("card2", "").equals("done")) {
                card2.setBackground(getActivity().getResources().getDrawable(R.drawable.level_diamond));
            }
            if (spGarlaFen.getString("card3", "").equals("done")) {
                card3.setBackground(getActivity().getResources().getDrawable(R.drawable.level_diamond));
            }
            if (spGarlaFen.getString("card4", "").equals("done")) {
                card4.setBackground(getActivity().getResources().getDrawable(R.drawable.level_diamond));
            }
            if (spGarlaFen.getString("card5", "").equals("done")) {
                card5.setBackground(getActivity().getResources().getDrawable(R.drawable.level_diamond));
            }
        }
    }

    /**
     * Keeps a live listener on tblUser/<phone number of the current Firebase user>, so every
     * change to that record, including this fragment's own coin write, refreshes the balance,
     * level and cards. It expects a signed-in user with a phone number.
     */
    private void getUserCoin() {
        Query query = FirebaseDatabase.getInstance()
                .getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if(dataSnapshot.exists()){
                            // "coin" is stored as text and parsed to a float, so "13.0" gives
                            // 13.0f.
                            userCoin = Float.parseFloat(String.valueOf(dataSnapshot.child("coin").getValue(String.class)));
                            userLeval = String.valueOf(dataSnapshot.child("level").getValue());
                                // Outlines reset all five cards before the done ones are filled
                                // in.
                                setCardBorder();
                            setCardBackground();

                        }
                    }

                    // Cancellation is ignored, leaving the last known balance and level in place.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                }));
    }

    /**
     * Gives all five cards the outline drawable of the current level, which clears any filled
     * state; an unknown level changes nothing.
     */
    private void setCardBorder() {
        if (userLeval.equals("BRONZE")){
            card1.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_bronze));
            card2.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_bronze));
            card3.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_bronze));
            card4.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_bronze));
            card5.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_bronze));
        }else if (userLeval.equals("SILVER")){
            card1.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_silver));
            card2.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_silver));
            card3.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_silver));
            card4.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_silver));
            card5.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_silver));
        }else if (userLeval.equals("GOLD")){
            card1.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_gold));
            card2.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_gold));
            card3.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_gold));
            card4.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_gold));
            card5.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_gold));
        }else if (userLeval.equals("DIAMOND")){
            card1.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_daimond));
            card2.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_daimond));
            card3.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_daimond));
            card4.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_daimond));
            card5.setBackground(getActivity().getResources().getDrawable(R.drawable.linear_border_daimond));
        }
    }


    /**
     * Sets the host toolbar title; the cast fails under any host activity other than MainActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView txtToolbarName = ((MainActivity) getActivity()).findViewById(R.id.txtToolbarName);
        txtToolbarName.setText("Bazaar");
    }

    /**
     * Listens to "tblProduct" children whose "category" equals "Sports"; limitToLast(6) keeps the
     * last six in the query's order, and the loop's size check caps the list at six as well. Each
     * snapshot builds a new adapter and a new vertical layout manager.
     */
    private void showSports() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Sports").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Clearing before refilling makes each snapshot replace the section rather
                        // than append to it.
                        productDetailsListSports.clear();
                        productDetailAdapterSports = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListSports.size() == 6) {
                                break;
                            }
                            // Each product keeps its name, database key, category and "image0"
                            // text; a missing child comes through as the text "null" via
                            // String.valueOf.
                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListSports.add(productDetails);
                        }
                        productDetailAdapterSports = new ProductDetailAdapter(productDetailsListSports, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_sports.setLayoutManager(linearLayoutManager);
                        recycleview_sports.setItemAnimator(new DefaultItemAnimator());
                        recycleview_sports.setAdapter(productDetailAdapterSports);
                    } else {
                        // No matching products: the list is cleared and a null adapter installed,
                        // so stale items disappear and the section shows nothing.
                        productDetailsListSports.clear();
                        productDetailAdapterSports = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_sports.setLayoutManager(linearLayoutManager);
                        recycleview_sports.setItemAnimator(new DefaultItemAnimator());
                        recycleview_sports.setAdapter(productDetailAdapterSports);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Database errors such as a refused read are shown as a toast; the section
                    // keeps whatever it last showed.
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            // Only catches exceptions raised while building the query or attaching the listener,
            // not those thrown later inside the callbacks.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as showSports for the category "Electronics", also laid out vertically.
     */
    private void showElectronics() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Electronics").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        productDetailsListElectronics.clear();
                        productDetailAdapterElectronics = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListElectronics.size() == 6) {
                                break;
                            }
                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListElectronics.add(productDetails);
                        }
                        productDetailAdapterElectronics = new ProductDetailAdapter(productDetailsListElectronics, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_electronics.setLayoutManager(linearLayoutManager);
                        recycleview_electronics.setItemAnimator(new DefaultItemAnimator());
                        recycleview_electronics.setAdapter(productDetailAdapterElectronics);
                    } else {
                        productDetailsListElectronics.clear();
                        productDetailAdapterElectronics = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_electronics.setLayoutManager(linearLayoutManager);
                        recycleview_electronics.setItemAnimator(new DefaultItemAnimator());
                        recycleview_electronics.setAdapter(productDetailAdapterElectronics);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for "Ladies Wear", laid out vertically; equalTo matches the stored category text
     * exactly, spaces included.
     */
    private void showLadiesWear() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Ladies Wear").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        productDetailsListLadiesWear.clear();
                        productDetailAdapterLadiesWear = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListLadiesWear.size() == 6) {
                                break;
                            }
                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListLadiesWear.add(productDetails);
                        }
                        productDetailAdapterLadiesWear = new ProductDetailAdapter(productDetailsListLadiesWear, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_ladieswear.setLayoutManager(linearLayoutManager);
                        recycleview_ladieswear.setItemAnimator(new DefaultItemAnimator());
                        recycleview_ladieswear.setAdapter(productDetailAdapterLadiesWear);
                    } else {
                        productDetailsListLadiesWear.clear();
                        productDetailAdapterLadiesWear = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_ladieswear.setLayoutManager(linearLayoutManager);
                        recycleview_ladieswear.setItemAnimator(new DefaultItemAnimator());
                        recycleview_ladieswear.setAdapter(productDetailAdapterLadiesWear);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for "Man's Wear", laid out vertically; the apostrophe must match the stored
     * category text exactly.
     */
    private void showMansWear() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Man's Wear").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        productDetailsListMansWear.clear();
                        productDetailAdapterMansWear = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListMansWear.size() == 6) {
                                break;
                            }
                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListMansWear.add(productDetails);
                        }
                        productDetailAdapterMansWear = new ProductDetailAdapter(productDetailsListMansWear, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_manswear.setLayoutManager(linearLayoutManager);
                        recycleview_manswear.setItemAnimator(new DefaultItemAnimator());
                        recycleview_manswear.setAdapter(productDetailAdapterMansWear);
                    } else {
                        productDetailsListMansWear.clear();
                        productDetailAdapterMansWear = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        recycleview_manswear.setLayoutManager(linearLayoutManager);
                        recycleview_manswear.setItemAnimator(new DefaultItemAnimator());
                        recycleview_manswear.setAdapter(productDetailAdapterMansWear);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for "Cosmetics", but laid out horizontally.
     */
    private void showCosmetics() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Cosmetics").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        productDetailsListCosmetics.clear();
                        productDetailAdapterCosmetics = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListCosmetics.size() == 6) {
                                break;
                            }
                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListCosmetics.add(productDetails);
                        }
                        productDetailAdapterCosmetics = new ProductDetailAdapter(productDetailsListCosmetics, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                        recycleview_cosmetic.setLayoutManager(linearLayoutManager);
                        recycleview_cosmetic.setItemAnimator(new DefaultItemAnimator());
                        recycleview_cosmetic.setAdapter(productDetailAdapterCosmetics);
                    } else {
                        productDetailsListCosmetics.clear();
                        productDetailAdapterCosmetics = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                        recycleview_cosmetic.setLayoutManager(linearLayoutManager);
                        recycleview_cosmetic.setItemAnimator(new DefaultItemAnimator());
                        recycleview_cosmetic.setAdapter(productDetailAdapterCosmetics);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fixed list of six icon and label pairs in a horizontal strip; it reads no database
     * and is rebuilt once per view.
     */
    private void showCategories() {
        ArrayList<CategoriesItem> categoriesItemList = new ArrayList<>();
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_bestoffer,"Best Offers"));
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_cosmetic,"Cosmetics"));
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_manswear,"Man's Wear"));
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_ladieswear ,"Ladies Wear"));
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_electronics,"Electronics"));
        categoriesItemList.add(new CategoriesItem(R.drawable.ic_sports,"Sports"));
        CategoriesItemAdapter categoriesItemAdapter = new CategoriesItemAdapter(categoriesItemList,getContext());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        recycleview_categories.setLayoutManager(linearLayoutManager);
        recycleview_categories.setItemAnimator(new DefaultItemAnimator());
        recycleview_categories.setAdapter(categoriesItemAdapter);
    }


    /**
     * Same flow as the other sections for the category "Best Offer", laid out horizontally, with
     * the loop also capping the list at six.
     */
    private void showBestOffer() {
        try {
            Query query = FirebaseDatabase.getInstance().getReference("tblProduct")
                    .orderByChild("category")
                    .equalTo("Best Offer").limitToLast(6);
            listeners.put(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        productDetailsListBestOffer.clear();
                        productDetailAdapterBestOffer = null;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            if (productDetailsListBestOffer.size() == 6) {
                                break;
                            }

                            ProductDetails productDetails = new ProductDetails(String.valueOf(dataSnapshot.child("productname")
                                    .getValue(String.class)), String.valueOf(dataSnapshot.getKey()),
                                    String.valueOf(dataSnapshot.child("category").getValue(String.class)),
                                    String.valueOf(dataSnapshot.child("image0").getValue(String.class))
                            );

                            productDetailsListBestOffer.add(productDetails);
                        }
                        productDetailAdapterBestOffer = new ProductDetailAdapter(productDetailsListBestOffer, getContext());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                        recycleview_bestoffer.setLayoutManager(linearLayoutManager);
                        recycleview_bestoffer.setItemAnimator(new DefaultItemAnimator());
                        recycleview_bestoffer.setAdapter(productDetailAdapterBestOffer);
                    } else {
                        productDetailsListBestOffer.clear();
                        productDetailAdapterBestOffer = null;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                        recycleview_bestoffer.setLayoutManager(linearLayoutManager);
                        recycleview_bestoffer.setItemAnimator(new DefaultItemAnimator());
                        recycleview_bestoffer.setAdapter(productDetailAdapterBestOffer);


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up this view's widgets, creates empty section lists, hides the host activity's drawer
     * icon, opens the preferences and resets the reward state when a new day has begun.
     */
    private void findControl() {
        recycleview_categories = getView().findViewById(R.id.recycleview_categories);
        recycleview_bestoffer = getView().findViewById(R.id.recycleview_bestOffer);
        recycleview_cosmetic = getView().findViewById(R.id.recycleview_cosmetics);
        recycleview_manswear = getView().findViewById(R.id.recycleview_manswear);
        recycleview_ladieswear = getView().findViewById(R.id.recycleview_ladieswear);
        recycleview_electronics = getView().findViewById(R.id.recycleview_electronics);
        recycleview_sports = getView().findViewById(R.id.recycleview_sports);

        productDetailsListBestOffer = new ArrayList<>();
        productDetailsListCosmetics = new ArrayList<>();
        productDetailsListMansWear = new ArrayList<>();
        productDetailsListLadiesWear = new ArrayList<>();
        productDetailsListElectronics = new ArrayList<>();
        productDetailsListSports = new ArrayList<>();
        scrollView = getView().findViewById(R.id.scrollview);
        buttonGetReward = getView().findViewById(R.id.buttonGetReward);
        // The drawer icon belongs to the host activity, so this lookup goes through getActivity()
        // rather than getView().
        drawerMenu = getActivity().findViewById(R.id.drawerMenu);
        drawerMenu.setVisibility(View.GONE);

        spGarlaFen = getActivity().getSharedPreferences("GARLAFEN",Context.MODE_PRIVATE );
        editor = spGarlaFen.edit();

        card1 = getView().findViewById(R.id.linear1);
        card2 = getView().findViewById(R.id.linear2);
        card3 = getView().findViewById(R.id.linear3);
        card4 = getView().findViewById(R.id.linear4);
        card5 = getView().findViewById(R.id.linear5);


        // Reset the daily reward progress when the stored date is not today
        if (!spGarlaFen.getString("date", "").equals(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()))) {
            // Both sides use the dd-MM-yyyy pattern in the default time zone, so the reset happens
            // on the first open after local midnight and stores today's date for the next
            // comparison.
            editor.putString("date", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
            editor.putString("card1","not");
            editor.putString("card2","not");
            editor.putString("card3","not");
            editor.putString("card4","not");
            editor.putString("card5","not");
            editor.putString("time","0");
            // Committed synchronously so the button check and updateUserCoin read the reset values
            // straight away.
            editor.commit();
        }
    }

    /**
     * Registers a back handler tied to the view lifecycle owner, so it is removed with the view
     * and added again for each new view. On back it marks the home item active and the profile
     * item inactive in the host's bottom bar, then navigates to homeFragement instead of letting
     * the default back action run.
     */
    private void onBackPressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ImageView home_Image_View = getActivity().findViewById(R.id.home_Image_View);
                ImageView profile_Image_View = getActivity().findViewById(R.id.profile_Image_View);

                home_Image_View.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_active));

                profile_Image_View.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile));

                TextView home_TextView = getActivity().findViewById(R.id.home_TextView);
                TextView profile_TextView = getActivity().findViewById(R.id.profile_TextView);

                home_TextView.setTextColor(getResources().getColor(R.color.gold));

                profile_TextView.setTextColor(Color.WHITE);
                // Uses this fragment's view to find the nav controller, so it relies on the view
                // still existing, which the lifecycle-bound registration ensures.
                Navigation.findNavController(getView()).navigate(R.id.homeFragement);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Writes the new balance as text to tblUser/<phone>/coin. The local day state changes only in
     * the success callback, so a failed write leaves the cards and count untouched and just shows
     * the error.
     */
    private void updateUserCoin(Float coin) {
        FirebaseDatabase.getInstance().getReference("tblUser").child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .child("coin").setValue(String.valueOf(coin)).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(getContext(), "1 coin added", Toast.LENGTH_SHORT).show();

                // Marks the first card not yet "done". Example: with card1 and card2 done, card3
                // becomes done; with all five done, no card changes but the count still rises.
                if (!spGarlaFen.getString("card1","").equals("done")){
                    editor.putString("card1","done");
                }else if (!spGarlaFen.getString("card2","").equals("done")){
                    editor.putString("card2","done");
                }else if (!spGarlaFen.getString("card3","").equals("done")){
                    editor.putString("card3","done");
                }else if (!spGarlaFen.getString("card4","").equals("done")){
                    editor.putString("card4","done");
                }else if (!spGarlaFen.getString("card5","").equals("done")){
                    editor.putString("card5","done");
                }
                // The count is kept as text, so "3" is parsed, incremented and stored as "4".
                editor.putString("time",String.valueOf(Integer.parseInt(spGarlaFen.getString("time","0"))+1));
                editor.commit();
                // Repaints from the just-committed keys, because the user listener may already
                // have fired for this write before these keys were updated.
                setCardBorder();
                setCardBackground();




                try {
                    // Starts BroadCastService with "second" set to 5*60*1000, which is 300000;
                    // updateGUI reads the "countdown" and "finish" extras of broadcasts sent on
                    // BroadCastService.COUNTDOWN_BR.
                    getActivity().startService(new Intent(getActivity().getApplicationContext(), BroadCastService.class)
                    .putExtra("second",5*60*1000));

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards each countdown broadcast to updateGUI; it is registered only between onResume and
     * onPause, so broadcasts sent while paused are not seen here.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };

    /**
     * When "finish" is "true" it unregisters br and restores the enabled "Get Reward" button;
     * otherwise it disables the button and shows the remaining time from "countdown" as 00:MM:SS.
     */
    private void updateGUI( Intent intent) {
        if (intent.getExtras().getString("finish","").equals("true")) {
            // After this unregister, the unregister in onPause throws, and its empty catch absorbs
            // that.
            getActivity().unregisterReceiver(br);
            buttonGetReward.setEnabled(true);
            buttonGetReward.setText("Get Reward");
            buttonGetReward.setTextColor(Color.BLACK);
            buttonGetReward.setBackground(getResources().getDrawable(R.drawable.invite_btn_bg));
        } else {
            if (intent.getExtras() != null) {
                // Read as milliseconds, with 0 when the extra is missing.
                long millisUntilFinished = intent.getLongExtra("countdown", 0);
                buttonGetReward.setEnabled(false);
                buttonGetReward.setBackground(getResources().getDrawable(R.drawable.disable_btn));
                buttonGetReward.setTextColor(Color.WHITE);
                // Splits the total into whole minutes (seconds/60) and leftover seconds
                // (seconds%60) before padding.
                long seconds = millisUntilFinished/1000;
                long sec = seconds%60;
                // Pads with a zero only the parts below 10. Examples: 665000 ms is 665 s, 11 min 5
                // s, giving "00:11:05"; 125000 ms gives "00:02:05"; 75000 ms gives "00:01:15";
                // 745000 ms gives "00:12:25".
                if (sec<10 && ((seconds/60)>=10)){
                    buttonGetReward.setText("00:"+(seconds/60)+":0"+sec);
                }else if (sec<10 && ((seconds/60)<10)){
                    buttonGetReward.setText("00:0"+seconds/60+":0"+sec);
                }else if (sec>=10 && ((seconds/60)<10)) {
                    buttonGetReward.setText("00:0"+seconds/60+":"+sec);

                }else {
                    buttonGetReward.setText("00:"+seconds/60+":"+sec);
                }

            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, pairing with the unregister in onPause, so a receiver removed
        // after "finish" is registered again the next time the screen comes to the front.
        getActivity().registerReceiver(br, new IntentFilter(BroadCastService.COUNTDOWN_BR));
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException when br is not registered, such as
        // after updateGUI handled "finish", so the empty catch keeps that case from crashing.
        try {
            getActivity().unregisterReceiver(br);
        } catch (Exception e) {
        }
        super.onPause();
    }
    @Override
    public void onStop() {
        try {
            getActivity().unregisterReceiver(br);
        } catch (Exception e) {
            // Receiver was probably already
            // stopped in onPause()
        }
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        // Destroys the banner with the view it was created for; the interstitial is kept because
        // it belongs to the fragment instance.
        if (adView != null) {
            adView.destroy();
        }
        // Detaches every Firebase listener added for this view; without this the callbacks would
        // keep updating the recycler views and cards of a destroyed view, and a recreated view
        // would attach a second set.
        for (Map.Entry<Query, ValueEventListener> listener : listeners.entrySet()) {
            listener.getKey().removeEventListener(listener.getValue());
        }
        // Emptied so the next view's listeners start from an empty map.
        listeners.clear();
        super.onDestroyView();
    }
}
