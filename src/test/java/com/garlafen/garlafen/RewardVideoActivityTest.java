/*
 * Checks that starting RewardVideoActivity puts a visible content root on screen with at least one
 * child view in it.
 */
package com.garlafen.garlafen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class RewardVideoActivityTest extends AppTestBase {

    @Test
    public void opensItsScreen() {
        RewardVideoActivity activity = start(RewardVideoActivity.class, new Intent(app, RewardVideoActivity.class));
        assertTrue(shown(activity.findViewById(android.R.id.content)));
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
