/*
 * Shows the user's steps for the last seven days as a bar chart with a total and an average.
 * onViewCreated registers the back handler, binds views and lists, and adds a banner. It then
 * starts a one-time read of the user's level and a lasting listener on the user's datestep
 * records. Each listener callback refills the parallel date and step lists; setGraph then draws
 * seven bars coloured by userLevel, and setValue writes the seven-day total and average.
 * onDestroyView releases the banner and removes the listener.
 */
package com.garlafen.garlafen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TrendsFragment extends Fragment {


    com.google.android.gms.ads.AdView mAdView;
    AdView adView;
    private BarChart chart;
    private BarData barData;
    private BarDataSet barDataSet;
    /**
     * Parallel lists: step.get(i) is the count stored under the date key date.get(i).
     */
    private ArrayList<String> date, step;
    TextView txtAverage, txtTotal;
    DatabaseReference stepReference;
    ValueEventListener stepListener;
    ImageView drawerMenu;
    /**
     * Running sum for the seven-day window. It is reset at the start of each listener callback and
     * then added to in setValue.
     */
    int total = 0;
    long startTime, endTime;

    /**
     * Colour key used until the level read returns. setGraph reads it at draw time, and a level
     * that arrives after a draw does not trigger a redraw.
     */
    String userLevel = "BRONZE";

    public TrendsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trends, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        TextView txtToolbarName = activity.findViewById(R.id.txtToolbarName);
        txtToolbarName.setText("Trends");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            onBackPressed();

            // Must run before getStep, whose callbacks use the chart, the two lists and the text
            // views set up here.
            findControl();

            adView = new AdView(getContext(), getString(R.string.banner_adId2), AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainerimage = getView().findViewById(R.id.banner_container);

            adContainerimage.addView(adView);
            adView.loadAd();

            getUserLevel();

            // Empty no-data text keeps the chart blank until the first step data arrives.
            chart.setNoDataText("");

            getDateInArray();
            getStep();
        }
        catch (Exception exception)
        {

        }



    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView!= null) {
            adView.destroy();
        }
        if (stepListener != null) {
            // Stops callbacks that would redraw a chart in a view that no longer exists.
            stepReference.removeEventListener(stepListener);
        }
    }

    private void getUserLevel() {
        FirebaseDatabase.getInstance().getReference("tblUser").child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // String.valueOf turns a missing level child into the text null, which matches
                    // no colour branch in setGraph.
                    userLevel = String.valueOf(snapshot.child("level").getValue(String.class));

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void getDateInArray() {
    }

    private void getStep() {
        // Each datestep child has a dd-MM-yyyy date as its key and a step count as text as its
        // value. The lasting listener redraws on every change until the view is destroyed.
        stepReference = FirebaseDatabase.getInstance().getReference("tblUser").child(FirebaseAuth.getInstance().
                getCurrentUser().getPhoneNumber()).child("datestep");
        stepListener = stepReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the datestep node does not exist, nothing is redrawn, and the chart and texts
                // keep what they last showed.
                if (snapshot.exists()) {

                    // Clearing the lists and zeroing total makes each callback recompute from the
                    // current data instead of adding to the last result.
                    date.clear();
                    step.clear();
                    total = 0;
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {


                        date.add(dataSnapshot.getKey());
                        step.add(dataSnapshot.getValue(String.class));

                    }


                    setGraph();
                    setValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Sums the steps of dates from six days ago to today and divides by the number of those dates
     * that have a record. Example: records of 3000 and 4001 steps on two of the seven days give a
     * total of 7001 and an average of 3500, since integer division drops the remainder. Days
     * without a record don't lower the average.
     */
    private void setValue() {
        if (step.size() > 0) {
            // Oldest first: index 0 is six days ago and index 6 is today.
            String[] dates = {getDate(6), getDate(5), getDate(4), getDate(3), getDate(2), getDate(1), getDate(0)};

            int count = 0;
            for (int j = 0; j < 7; j++) {
                for (int i = 0; i <= date.size() - 1; i++) {
                    if (dates[j].trim().equals(date.get(i))) {
                        // Integer.parseInt throws on text that is not a whole number. Date keys
                        // are unique under one node, so each day adds at most once.
                        total = total + Integer.parseInt(step.get(i));
                        count++;
                    }
                }
            }

            txtTotal.setText(String.valueOf(total));
            // No steps recorded in the last seven days gives an average of zero
            txtAverage.setText(String.valueOf(count > 0 ? total / count : 0));
        }
    }

    /**
     * Builds exactly seven bars at x positions 1 to 7, oldest day first, with a zero bar for any
     * day that has no record. It then styles the chart and redraws it.
     */
    public void setGraph() {
        String[] dates = {getDate(6), getDate(5), getDate(4), getDate(3), getDate(2), getDate(1), getDate(0)};


        ArrayList<BarEntry> barEntry = new ArrayList<>();
        for (int j = 0; j < 7; j++) {
            boolean status = false;
            for (int i = 0; i <= date.size() - 1; i++) {

                if (dates[j].trim().equals(date.get(i).trim())) {

                    barEntry.add(new BarEntry(j + 1, Integer.parseInt(step.get(i).trim())));
                    status = true;
                }
            }

            if (status == false) {
                barEntry.add(new BarEntry(j + 1, 0));
            }
        }

        barDataSet = new BarDataSet(barEntry, "");


        // Level names must match exactly; any other value leaves the data set with the chart
        // library's default colour.
        if (userLevel.equals("BRONZE")) {
            barDataSet.setColors(getActivity().getResources().getColor(R.color.color));
        } else if (userLevel.equals("SILVER")) {
            barDataSet.setColors(getActivity().getResources().getColor(R.color.silver));
        } else if (userLevel.equals("GOLD")) {
            barDataSet.setColors(getActivity().getResources().getColor(R.color.gold));
        } else if (userLevel.equals("DIAMOND")) {
            barDataSet.setColors(getActivity().getResources().getColor(R.color.red));
        }

        barData = new BarData(barDataSet);


        barData.setBarWidth(0.5f);

        barData.setValueTextColor(Color.WHITE);
        barData.setValueTextSize(14f);

        chart.getDescription().setEnabled(false);
        chart.setData(barData);
        chart.setPinchZoom(false);
        // IndexAxisValueFormatter labels x value n with datewise[n]. Slots 0 and 8 stay blank, and
        // bar j+1 gets the day-of-month digits, the first two characters of its dd-MM-yyyy date.
        String[] datewise = {"", dates[0].substring(0, 2), dates[1].substring(0, 2), dates[2].substring(0, 2), dates[3].substring(0, 2), dates[4].substring(0, 2), dates[5].substring(0, 2), dates[6].substring(0, 2), ""};
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(datewise));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        // The 0 to 8 range leaves an empty slot on each side, so the end bars at 1 and 7 are not
        // cut off.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(8);

        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        // Forces a redraw so the new data shows at once.
        chart.invalidate();

    }


    /**
     * Returns the date previousDays before now as dd-MM-yyyy. Calendar.add carries across month
     * and year ends, so getDate(6) early in a month gives a date in the previous month.
     */
    public String getDate(int previousDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -previousDays);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * The lists are created here, so a new view starts with empty ones.
     */
    private void findControl() {
        chart = getView().findViewById(R.id.barChart);
        date = new ArrayList<>();
        step = new ArrayList<>();
        txtAverage = getView().findViewById(R.id.txtaveragestep);
        txtTotal = getView().findViewById(R.id.txttotalstep);


        drawerMenu = getActivity().findViewById(R.id.drawerMenu);
        drawerMenu.setVisibility(View.GONE);

    }

    /**
     * Same as ReferFragment's handler: the bottom bar returns to its home state and navigation
     * goes to homeFragement.
     */
    private void onBackPressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                ImageView home_image, profile_image, trend_image, refer_image;
                TextView home_txt, profile_txt, trend_txt, refer_txt;

                home_image = getActivity().findViewById(R.id.home_Image_View);
                profile_image = getActivity().findViewById(R.id.profile_Image_View);
                trend_image = getActivity().findViewById(R.id.trends_Image_View);
                refer_image = getActivity().findViewById(R.id.refer_Image_View);

                home_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_active));
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile));
                trend_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_trends));
                refer_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_refer));

                home_txt = getActivity().findViewById(R.id.home_TextView);
                profile_txt = getActivity().findViewById(R.id.profile_TextView);
                trend_txt = getActivity().findViewById(R.id.trends_textview);
                refer_txt = getActivity().findViewById(R.id.refer_textview);

                home_txt.setTextColor(getResources().getColor(R.color.gold));
                refer_txt.setTextColor(Color.WHITE);
                trend_txt.setTextColor(Color.WHITE);
                profile_txt.setTextColor(Color.WHITE);

                Navigation.findNavController(getView()).navigate(R.id.homeFragement);


            }
        };

        // The view owns the callback, so it goes with this fragment's view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

    }
}
