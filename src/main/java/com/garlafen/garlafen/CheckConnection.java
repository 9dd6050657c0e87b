package com.garlafen.garlafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a connected network, and says so with a Toast when it has none.
 */
public class CheckConnection {

    Context mContext;

    public CheckConnection(Context context) {
        mContext = context;
    }

    public boolean check() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
        return false;
    }
}
