// Stand-in for Google Fit history (not served here): today's total from the local step counts.
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HistoryClient {
    private final Context appContext;

    HistoryClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Task<DataSet> readDailyTotal(DataType type) {
        final TaskCompletionSource<DataSet> source = new TaskCompletionSource<>();
        final DataSet result = DataSet.ofSteps(StepStore.todayTotal(appContext));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
