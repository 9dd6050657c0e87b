/*
 * Shows a step count as progress across four tier bars (bronze, silver, gold, daimond). The count
 * arrives in the launching intent's "step" extra, and setValue fills each bar as a percentage of
 * its own tier. Touch listeners make all four bars display-only. findControl must run before
 * setValue and the listener setup, because both use the fields it fills.
 */
package com.garlafen.garlafen;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

public class UnderstandingLevelActivity extends AppCompatActivity {

    ImageButton btnBack;
    SeekBar seekBarBronze, seekBarSilver, seekBarGold, seekBarDaimond;
    /**
     * Step count read once in onCreate and used only by setValue.
     */
    int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_understanding_level);

        findControl();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Read after findControl so that setValue, called next, can write to the bars.
        step = getIntent().getExtras().getInt("step");

        setValue();

        // Each listener returns true, consuming every touch so the user cannot drag a bar; the
        // bars only show what setValue set.
        seekBarBronze.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        seekBarSilver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        seekBarGold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        seekBarDaimond.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void findControl() {

        btnBack = findViewById(R.id.btnBack);
        seekBarBronze = findViewById(R.id.seekbarBronze);
        seekBarSilver = findViewById(R.id.seekbarSilver);
        seekBarGold = findViewById(R.id.seekbarGold);
        seekBarDaimond = findViewById(R.id.seekbarDaimond);
    }

    /**
     * Maps step onto the tier bars with integer percent math. Tiers below the active one get 100
     * and higher tiers keep their layout value. For example, step 20000 falls in the gold range:
     * bronze and silver get 100 and gold gets (5000 * 100) / 15000 = 33. A negative step matches
     * no branch and leaves every bar untouched.
     */
    private void setValue() {

        if (step >= 0 && step <= 5000) {
            seekBarBronze.setProgress((step * 100) / 5000);
        }

        // 5000 to 15000
        if (step > 5000 && step <= 15000) {
            seekBarBronze.setProgress(100);
            seekBarSilver.setProgress(((step - 5000) * 100) / 10000);
        }

        // 15000 to 30000
        if (step > 15000 && step <= 30000) {
            seekBarBronze.setProgress(100);
            seekBarSilver.setProgress(100);
            seekBarGold.setProgress(((step - 15000) * 100) / 15000);
        }

        // 30000 to 50000, and full above 50000
        if (step > 30000) {
            seekBarBronze.setProgress(100);
            seekBarSilver.setProgress(100);
            seekBarGold.setProgress(100);
            // Capped at 100 so that counts past 50000 still show a full bar; for example, step
            // 70000 gives (40000 * 100) / 20000 = 200, clamped to 100.
            seekBarDaimond.setProgress(Math.min(((step - 30000) * 100) / 20000, 100));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
