/*
 * Shows the signed-in user's profile from the Realtime Database node tblUser/<phone number>: name,
 * coins, steps, level, referral code and photo, with colors set by level. It also draws a
 * seven-day step bar chart from that node's datestep child. onViewCreated runs findControl first,
 * because setValue, getStep and setGraph all use the views and date/step lists it sets up.
 * setValue and getStep attach lasting listeners; each existing datestep snapshot rebuilds the
 * chart and reattaches the user listener, and onResume reattaches it as well. userReference,
 * userListener and stepListener are kept as fields so that onDestroyView can detach both listeners
 * and destroy the banner ad.
 */
package com.garlafen.garlafen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ProfileFragment extends Fragment {

    // Variable of Control
    TextView txtProfileName, txtLevel, txtTotalCoin, txtTotalCoin2, txtTotalStep;
    ImageButton btnEditProfile, btnLogOut;
    AdView adView;
    CircleImageView userProfileImage;
    ConstraintLayout profileContraint;
    LinearLayout linearSpendCoin,linearTranscation;

    // Variable
    String userLevel = "BRONZE";
    /**
     * Null until the first user snapshot; passed to EditProfileActivity under the "refferalcode"
     * extra.
     */
    String refferalCode;

    // Drawer
    public DrawerLayout drawerLayout;
    ImageView drawerMenu;

    // barcharts
    private BarChart chart;
    private BarData barData;
    private BarDataSet barDataSet;
    /**
     * Parallel lists filled by getStep: date.get(j) is a datestep key and step.get(j) is the step
     * string stored under it.
     */
    private ArrayList<String> date, step;

    // Lasting listeners on the user's node and its datestep, removed with the view
    DatabaseReference userReference;
    ValueEventListener userListener, stepListener;

    // ads
    com.google.android.gms.ads.AdView mAdView;
    long startTime, endTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the audience network before onViewCreated builds and loads the banner
        // AdView.
        AudienceNetworkAds.initialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: it reads views through getView(), which is only set once onCreateView
        // has returned, and it creates the lists that getStep fills.
        findControl();

        // Banner Loaded
        adView = new AdView(getContext(), getString(R.string.banner_adId5), AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = getView().findViewById(R.id.banner_container);
        layout.addView(adView);
        adView.loadAd();




        // Graph
        chart.setNoDataText("");
        // Each call replaces the listener on the user's node. onResume also calls this.
        setValue();


        // Back Pressed
        onBackPressed();

        // Toggles the drawer anchored on the right: closes it when open, opens it otherwise.
        drawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), EditProfileActivity.class).putExtra("refferalcode", refferalCode));
            }
        });

        linearSpendCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates through the activity's nav_host_fragment controller to the bazar
                // destination.
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.bazarFragment);
            }
        });

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        linearTranscation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 startActivity(new Intent(getContext(), ViewOrderActivity.class));
            }
        });

        // Exceptions thrown while attaching the datestep listener are caught and ignored, so the
        // view still finishes setup; exceptions inside the later callback are not covered by this
        // try.
        try {
            getStep();
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // userListener is only non-null once setValue has run. Both listeners hang off the same
        // tblUser/<phone> path, so removing them from userReference and its datestep child reaches
        // the references they were added to.
        if (userListener != null) {
            userReference.removeEventListener(userListener);
            userReference.child("datestep").removeEventListener(stepListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casts the host to MainActivity and titles its toolbar "Profile"; any other host activity
        // fails the cast.
        TextView txtToolbarName = ((MainActivity) getActivity()).findViewById(R.id.txtToolbarName);
        txtToolbarName.setText("Profile");
    }


    private void logOut() {
        FirebaseAuth.getInstance().signOut();
        // CLEAR_TASK together with NEW_TASK starts PhoneNumberActivity in a fresh task with the
        // old activities removed, so Back cannot return to the signed-out profile; finish() ends
        // this host as well.
        startActivity(new Intent(getContext(), PhoneNumberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the user listener each time the fragment resumes; setValue removes the
        // previous one first, so listeners do not pile up.
        setValue();
    }

    private void getStep() {
        // Stored so onDestroyView can remove it. A missing datestep node leaves the lists and
        // chart untouched; otherwise the lists are rebuilt from scratch in the snapshot's child
        // order.
        stepListener = FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .child("datestep").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    date.clear();
                    step.clear();

                    for (DataSnapshot snap : snapshot.getChildren()) {
                        date.add(snap.getKey());
                        step.add(snap.getValue(String.class));
                    }

                    // setGraph runs before setValue, so the bar color uses the level already in
                    // userLevel, which is the "BRONZE" default before any user snapshot has
                    // arrived.
                    setGraph();
                    setValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    // Graph

    public void setGraph() {
        // Index 0 is six days ago and index 6 is today, each formatted dd-MM-yyyy to match the
        // datestep keys.
        String dates[] = {getDate(6), getDate(5), getDate(4), getDate(3), getDate(2), getDate(1), getDate(0)};
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            boolean isValue = false;

            // Each key that equals the day after trimming adds a bar; a day absent from the lists
            // gets one zero bar at the same x.
            for (int j = 0; j <= date.size() - 1; j++) {
                if (dates[i].trim().equals(date.get(j).trim())) {
                    // Bars sit at x = 1..7, which leaves x = 0 and x = 8 free as padding within
                    // the axis range set below; a step string that is not an integer makes
                    // parseInt throw.
                    barEntries.add(new BarEntry(i + 1, Integer.parseInt(step.get(j).trim())));
                    isValue = true;
                }
            }

            if (isValue == false) {
                barEntries.add(new BarEntry(i + 1, 0));
            }

        }

        barDataSet = new BarDataSet(barEntries, "");

        // Uses the same level-to-color mapping as the profile header: DIAMOND uses the red color,
        // and any other level keeps the data set's default colors.
        if (userLevel.equals("BRONZE")){
            barDataSet.setColors(getActivity().getResources().getColor(R.color.color));
        }
        else if(userLevel.equals("SILVER")){
            barDataSet.setColors(getActivity().getResources().getColor(R.color.silver));
        }
        else if(userLevel.equals("GOLD")){
            barDataSet.setColors(getActivity().getResources().getColor(R.color.gold));
        }
        else if(userLevel.equals("DIAMOND")){
            barDataSet.setColors(getActivity().getResources().getColor(R.color.red));
        }

        barData = new BarData(barDataSet);
        barData.setBarWidth(0.5f);
        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(14f);


        chart.getDescription().setEnabled(false);
        chart.setData(barData);
        chart.setPinchZoom(false);

        // IndexAxisValueFormatter labels each x by array index, so x = 1 shows xvalue[1], the
        // first two characters (the day of month) of the date six days back, and x = 7 shows
        // today's day; the blank ends label 0 and 8.
        String xvalue[] = {"", dates[0].substring(0, 2), dates[1].substring(0, 2), dates[2].substring(0, 2), dates[3].substring(0, 2), dates[4].substring(0, 2), dates[5].substring(0, 2), dates[6].substring(0, 2), ""};
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xvalue));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(8);


        // left right
        chart.getAxisLeft().setTextColor(Color.WHITE);
        // Starting the left axis at zero keeps the bars for zero-step days on the baseline.
        chart.getAxisLeft().setAxisMinimum(0);

        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.invalidate();
    }

    /**
     * Subtracts minusDay days from the current time with Calendar, which rolls over month and year
     * boundaries, and formats the result as dd-MM-yyyy in the default time zone; 0 gives today.
     */
    public String getDate(int minusDay) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -minusDay);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(cal.getTime());
    }

    private void setValue(){
        // Detaches the previous listener before attaching a new one, since onResume and every
        // datestep change call this method again.
        if (userListener != null) {
            userReference.removeEventListener(userListener);
        }
        userReference = FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        userListener = userReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // userLevel is replaced on every snapshot and is later read by setGraph.
                        userLevel = snapshot.child("level").getValue(String.class);
                        txtProfileName.setText(snapshot.child("name").getValue(String.class));
                        // Values are stored as strings: coin is parsed as a float and formatted
                        // with #.##, so 3.14159 shows as 3.14 and 10.0 as 10. A missing or
                        // non-numeric coin makes parseFloat throw, which stops the rest of this
                        // callback.
                        DecimalFormat formatCoin = new DecimalFormat("#.##");
                        txtTotalCoin.setText(formatCoin.format(Float.parseFloat(snapshot.child("coin").getValue(String.class))));
                        txtTotalCoin2.setText(formatCoin.format(Float.parseFloat(snapshot.child("coin").getValue(String.class))));
                        txtTotalStep.setText(snapshot.child("step").getValue(String.class));
                        Integer.parseInt(snapshot.child("step").getValue(String.class));

                        // At most one branch matches; an unknown level leaves the previous
                        // background colors and level text in place.
                        if (userLevel.equals("BRONZE")) {
                            profileContraint.setBackgroundColor(getActivity().getResources().getColor(R.color.color));
                            linearSpendCoin.setBackgroundColor(getActivity().getResources().getColor(R.color.color));
                            btnEditProfile.setBackgroundColor(getActivity().getResources().getColor(R.color.color));
                            txtLevel.setText("BRONZE");
                        }
                        if (userLevel.equals("SILVER")) {
                            profileContraint.setBackgroundColor(getActivity().getResources().getColor(R.color.silver));
                            linearSpendCoin.setBackgroundColor(getActivity().getResources().getColor(R.color.silver));
                            btnEditProfile.setBackgroundColor(getActivity().getResources().getColor(R.color.silver));
                            txtLevel.setText("SILVER");
                        }
                        if (userLevel.equals("GOLD")) {
                            profileContraint.setBackgroundColor(getActivity().getResources().getColor(R.color.gold));
                            linearSpendCoin.setBackgroundColor(getActivity().getResources().getColor(R.color.gold));
                            btnEditProfile.setBackgroundColor(getActivity().getResources().getColor(R.color.gold));
                            txtLevel.setText("GOLD");
                        }
                        if (userLevel.equals("DIAMOND")) {
                            profileContraint.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
                            linearSpendCoin.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
                            btnEditProfile.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
                            txtLevel.setText("DIAMOND");
                        }
                        refferalCode = snapshot.child("refferalcode").getValue(String.class);

                        // Tries Picasso's cache only first (NetworkPolicy.OFFLINE); on failure,
                        // the error callback loads the same URL again with network access allowed.
                        Picasso.get().load(snapshot.child("image").getValue(String.class)).networkPolicy(NetworkPolicy.OFFLINE)
                                .into(userProfileImage, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Picasso.get().load(snapshot.child("image").getValue(String.class))
                                                .into(userProfileImage);
                                    }
                                });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Shows the database error message, for example when the read is refused
                        // by database rules.
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void onBackPressed() {
        // handle backpress
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                ImageView homeImageView = getActivity().findViewById(R.id.home_Image_View);
                ImageView profileImageView = getActivity().findViewById(R.id.profile_Image_View);
                homeImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_active));
                profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile));

                TextView homeTextView = getActivity().findViewById(R.id.home_TextView);
                TextView profileTextView = getActivity().findViewById(R.id.profile_TextView);
                homeTextView.setTextColor(getResources().getColor(R.color.gold));
                profileTextView.setTextColor(Color.WHITE);
                Navigation.findNavController(getView()).navigate(R.id.homeFragement);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }
    private void findControl() {
        txtProfileName = getView().findViewById(R.id.txtProfileName);
        txtLevel = getView().findViewById(R.id.txtLevel);
        txtTotalCoin = getView().findViewById(R.id.txtTotalCoin);
        txtTotalCoin2 = getView().findViewById(R.id.txttotalCoin2);
        txtTotalStep = getView().findViewById(R.id.txtTotalStep);

        btnEditProfile = getView().findViewById(R.id.btnEditProfile);
        userProfileImage = getView().findViewById(R.id.userProfileImage);
        profileContraint = getView().findViewById(R.id.profileContraint);
        linearSpendCoin = getView().findViewById(R.id.linearSpendCoin);
        linearTranscation = getView().findViewById(R.id.linearTranscation);


        // The drawer menu, drawer and log-out button belong to the host activity's layout, so they
        // come from getActivity() rather than from this fragment's view; the menu icon is made
        // visible here.
        drawerMenu = getActivity().findViewById(R.id.drawerMenu);
        drawerMenu.setVisibility(View.VISIBLE);
        drawerLayout = getActivity().findViewById(R.id.drawer);
        btnLogOut = getActivity().findViewById(R.id.btnLogOut);

        chart = getView().findViewById(R.id.barChart);

        // Creates fresh lists each time the view is created, ready before getStep fills them.
        date = new ArrayList<>();
        step = new ArrayList<>();
    }
}
