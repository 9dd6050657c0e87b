/*
 * Screen that only sets the activity_reward_video layout as its content.
 */
package com.garlafen.garlafen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RewardVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
    }
}
