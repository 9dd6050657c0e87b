// Stand-in for Firebase Auth (not served here): a local phone sign-in service; one instance per process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Any credential that is not a phone credential, or a wrong code, fails here with a plain
     * FirebaseException; real Firebase Auth signs in other credential types and reports a bad code
     * as FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String phone = null;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
            phone = PhoneAuthProvider.phoneFor(phoneCredential.getVerificationId(), phoneCredential.getSmsCode());
        }
        final String number = phone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    source.setException(new FirebaseException(
                            "The sms verification code used to create the phone auth credential is invalid."));
                    return;
                }
                final FirebaseUser user = new FirebaseUser(number);
                synchronized (FirebaseAuth.this) {
                    currentUser = user;
                }
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }
}
