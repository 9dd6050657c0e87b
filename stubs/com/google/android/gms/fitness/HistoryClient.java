// Stand-in for Google Fit history (not served here): today's total from the local step counts.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {
    private final Context appContext;

    HistoryClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Task<DataSet> readDailyTotal(DataType type) {
        return Tasks.forResult(DataSet.ofSteps(StepStore.todayTotal(appContext)));
    }
}
