// Stand-in for Firebase Auth phone verification (not served here): "sends" a random six-digit code by
// writing it to the log (tag FirebaseAuth, "<code> is your verification code for <number>").
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;
    private static final Map<String, String[]> sent = new HashMap<>(); // id -> {number, code}
    private static final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The phone number when code is the one sent for verificationId, else null. */
    static synchronized String phoneFor(String verificationId, String code) {
        String[] entry = verificationId == null ? null : sent.get(verificationId);
        if (entry == null || code == null || !entry[1].equals(code)) {
            return null;
        }
        return entry[0];
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, executor, callbacks, null);
    }

    /**
     * The timeout, unit and resend token are ignored and the number is never checked, so
     * onVerificationFailed and onVerificationCompleted are never called; real Firebase reports
     * malformed numbers through onVerificationFailed and may complete verification automatically.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        final String code = String.valueOf(100000 + random.nextInt(900000));
        final String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("FirebaseAuth", code + " is your verification code for " + phoneNumber);
        final ForceResendingToken newToken = new ForceResendingToken();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, newToken);
            }
        });
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
