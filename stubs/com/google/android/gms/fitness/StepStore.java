// Stand-in for Google Fit (not served here): per-day step counts kept in the app's SharedPreferences
// file "fitness_steps" (key = dd-MM-yyyy).
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class StepStore {
    static final String PREFS = "fitness_steps";

    private StepStore() {
    }

    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static synchronized void add(Context context, int steps) {
        SharedPreferences prefs = prefs(context);
        String day = today();
        prefs.edit().putInt(day, prefs.getInt(day, 0) + steps).commit();
    }

    static synchronized int todayTotal(Context context) {
        return prefs(context).getInt(today(), 0);
    }
}
