package com.garlafen.garlafen;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The arguments of bazarFragment in the navigation graph (written by hand: no Safe Args plugin
 * here). bottom: scroll the Bazaar to its daily rewards; false unless given.
 */
public class BazarFragmentArgs {

    private boolean bottom = false;

    private BazarFragmentArgs() {
    }

    @NonNull
    public static BazarFragmentArgs fromBundle(@NonNull Bundle bundle) {
        BazarFragmentArgs args = new BazarFragmentArgs();
        args.bottom = bundle.getBoolean("bottom", false);
        return args;
    }

    public boolean getBottom() {
        return bottom;
    }
}
