/*
 * Builds the navigation action from the home screen to the Bazaar. It carries one boolean that
 * BazarFragmentArgs.fromBundle reads back under the same "bottom" key. A caller gets the builder,
 * may call setBottom, and passes it to NavController.navigate, which reads getActionId and
 * getArguments.
 */
package com.garlafen.garlafen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

/**
 * The navigation actions that start at homeFragement (written by hand: no Safe Args plugin here).
 */
public class HomeFragementDirections {

    private HomeFragementDirections() {
    }

    @NonNull
    public static ActionHomeFragementToBazarFragment actionHomeFragementToBazarFragment() {
        return new ActionHomeFragementToBazarFragment();
    }

    public static class ActionHomeFragementToBazarFragment implements NavDirections {

        private boolean bottom = false;

        private ActionHomeFragementToBazarFragment() {
        }

        /**
         * Returns this so the call can be chained straight into navigate(...).
         */
        @NonNull
        public ActionHomeFragementToBazarFragment setBottom(boolean bottom) {
            this.bottom = bottom;
            return this;
        }

        @Override
        public int getActionId() {
            return R.id.action_homeFragement_to_bazarFragment;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call and always holds "bottom", so the receiver's
            // default applies only when another route is used.
            Bundle bundle = new Bundle();
            bundle.putBoolean("bottom", bottom);
            return bundle;
        }
    }
}
