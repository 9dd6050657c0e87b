package com.garlafen.garlafen;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Counts the reward wait down: started with the int extra "second" (milliseconds), it broadcasts
 * the milliseconds left as "countdown" each second and "finish" = "true" at the end, then stops.
 */
public class BroadCastService extends Service {

    public static final String COUNTDOWN_BR = "com.garlafen.garlafen.countdown_br";
    CountDownTimer countDownTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        countDownTimer = new CountDownTimer(intent.getIntExtra("second", 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendBroadcast(new Intent(COUNTDOWN_BR).putExtra("countdown", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                sendBroadcast(new Intent(COUNTDOWN_BR).putExtra("finish", "true"));
                stopSelf();
            }
        };
        countDownTimer.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
