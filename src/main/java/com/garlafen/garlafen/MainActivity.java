/*
 * Wires the four tabs of the bottom bar: each passes its navigation destination and its own label
 * to selectBottom. selectBottom resets every label to white, colours the chosen one gold and swaps
 * the home icon. It then navigates the nav_host_fragment controller. The layout's navigation graph
 * decides the first screen; this class sets no tab state at startup.
 */
package com.garlafen.garlafen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

/**
 * Hosts the Home, Bazaar, Trends, Refer and Profile screens under the top bar, with the bottom bar
 * that switches between them and the right-hand drawer that ProfileFragment opens.
 */
public class MainActivity extends AppCompatActivity {

    ImageView home_Image_View;
    TextView home_TextView, trends_textview, refer_textview, profile_TextView;
    LinearLayout linearHome, linearTrends, linearRefer, linearProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findControl();

        // Each tab hands over its destination id and label, so selectBottom needs no lookup of
        // which tab was pressed.
        linearHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottom(R.id.homeFragement, home_TextView);
            }
        });
        linearTrends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottom(R.id.trendsFragment, trends_textview);
            }
        });
        linearRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottom(R.id.referFragment, refer_textview);
            }
        });
        linearProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottom(R.id.profileFragment, profile_TextView);
            }
        });
    }

    /**
     * Colours the bottom bar for the chosen screen (its text gold, the others white, the home icon
     * active only on home) and navigates to it.
     */
    private void selectBottom(int destination, TextView selected) {
        // Only the home tab has its icon swapped; the other tabs' icons are never changed here.
        if (destination == R.id.homeFragement) {
            home_Image_View.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_active));
        } else {
            home_Image_View.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white));
        }
        // All four labels are reset first so that exactly one is gold afterwards, whatever was
        // selected before.
        home_TextView.setTextColor(Color.WHITE);
        trends_textview.setTextColor(Color.WHITE);
        refer_textview.setTextColor(Color.WHITE);
        profile_TextView.setTextColor(Color.WHITE);
        selected.setTextColor(getResources().getColor(R.color.gold));
        // Navigating by destination id adds a new back-stack entry on each press, including a
        // press on the current tab.
        Navigation.findNavController(this, R.id.nav_host_fragment).navigate(destination);
    }

    private void findControl() {
        home_Image_View = findViewById(R.id.home_Image_View);
        home_TextView = findViewById(R.id.home_TextView);
        trends_textview = findViewById(R.id.trends_textview);
        refer_textview = findViewById(R.id.refer_textview);
        profile_TextView = findViewById(R.id.profile_TextView);
        linearHome = findViewById(R.id.linearHome);
        linearTrends = findViewById(R.id.linearTrends);
        linearRefer = findViewById(R.id.linearRefer);
        linearProfile = findViewById(R.id.linearProfile);
    }
}
