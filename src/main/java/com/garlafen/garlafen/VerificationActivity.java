/*
 * Verifies a phone number by SMS code through Firebase phone auth, then finds or creates the
 * user's record under tblUser, keyed by phone number, and can apply a referral code.
 * sendVerificationCode starts in onCreate. mCallbacks stores verificationId and resendToken, or
 * signs in directly on auto-verification, and the submit button signs in with the typed code.
 * After sign-in, storeUserInfo chooses between storeNewUser for an unknown key and getRefferalCode
 * for a known one, and both can lead to the referral dialog. A valid referral runs
 * checkRefferalCode, updateRefferalCoin, updateUserCoin and finalUpdate in that order, each
 * started from the previous step's callback, and MainActivity then replaces this task.
 */
package com.garlafen.garlafen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VerificationActivity extends AppCompatActivity {

    private EditText otp;
    /**
     * verificationId stays null until mCallbacks.onCodeSent stores the id the typed code is
     * checked against. number is the phone number from the launching intent and is used for both
     * sending and resending.
     */
    private String verificationId, number;
    private Button submit;

    private FirebaseAuth mAuth;

    private TextView resend;
    /**
     * Instance-id token filled asynchronously in onCreate. It stays null until that task succeeds,
     * and storeNewUser writes whatever it holds at that moment.
     */
    private String userToken;
    private SharedPreferences spstepgo;
    private SqliteDatabase sqliteDatabase;
    private EditText editTextRefferalCode;
    private Button btnGet;
    private TextView txtSkip;
    /**
     * Set by onCodeSent and passed to resendotp so Firebase can force a new SMS for the same
     * number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private ProgressBar progressBar;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Set to 1 by checkRefferalCode when another user holds the entered code; 0 after a scan means
     * no match.
     */
    int found = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verification);

        otp = findViewById(R.id.otp);
        submit = findViewById(R.id.submit);
        resend = findViewById(R.id.resend);
        progressBar = findViewById(R.id.progressbar);
        sqliteDatabase = new SqliteDatabase(this);
        spstepgo = getSharedPreferences("GARLAFEN", Context.MODE_PRIVATE);

        mAuth = FirebaseAuth.getInstance();
        number = getIntent().getExtras().getString("number");
        sendVerificationCode();

        // Fetches the token in parallel with verification; a failed task simply leaves userToken
        // null.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        userToken = task.getResult().getToken();
                    }
                });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Rejects empty input first, then requires exactly six characters once spaces are
                // removed; for example, "123 456" becomes "123456" and passes.
                if (TextUtils.isEmpty(otp.getText().toString())) {
                    Toast.makeText(VerificationActivity.this, "Enter Otp", Toast.LENGTH_SHORT).show();
                } else {
                    if (otp.getText().toString().replace(" ", "").length() != 6) {
                        Toast.makeText(VerificationActivity.this, "Enter right otp", Toast.LENGTH_SHORT).show();
                    } else {
                        // The submit button is hidden while sign-in runs so it cannot be pressed
                        // twice. The failure branch below and the one in
                        // signInWithPhoneAuthCredential show it again.
                        progressBar.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.GONE);

                        // Without a verificationId, onCodeSent has not run yet, so no credential
                        // can be built and the entry is treated as wrong.
                        if (verificationId != null) {
                            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(
                                    verificationId, otp.getText().toString().replace(" ", ""));

                            signInWithPhoneAuthCredential(credential);

                        } else {
                            Toast.makeText(VerificationActivity.this, "Otp Wrong", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });


        // Uses the resendToken saved by onCodeSent. The view is disabled while a countdown runs,
        // so it can be tapped only after the previous 60 seconds end.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendotp(number, resendToken);
            }
        });
    }

    /**
     * Receives verification events on the main thread and is shared by the first send and every
     * resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                // Called when Firebase verifies without the user typing. The SMS code, if present,
                // is shown in the box, and sign-in starts without pressing submit.
                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {

                    String code = credential.getSmsCode();
                    if (code != null) {
                        otp.setText(code);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    signInWithPhoneAuthCredential(credential);
                }

                // Hides the spinner and shows Firebase's error message.
                @Override
                public void onVerificationFailed(FirebaseException e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Stores the verification id and resend token that submit and resendotp depend on.
                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    super.onCodeSent(s, forceResendingToken);

                    verificationId = s;
                    resendToken = forceResendingToken;
                }
            };

    /**
     * Does the same as sendVerificationCode but passes the resend token, and restarts the
     * 60-second countdown on the resend view.
     */
    private void resendotp(String number, PhoneAuthProvider.ForceResendingToken token) {

        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, so 45000 ms remaining gives "0:45". The view stays
                // disabled until onFinish relabels it "Resend".
                resend.setText("0:" + millisUntilFinished / 1000);
                resend.setEnabled(false);
            }

            public void onFinish() {
                resend.setText("Resend");
                resend.setEnabled(true);
            }
        }.start();

        // Firebase times this verification out after 60 seconds, matching the countdown, and
        // delivers callbacks on the main thread.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks,
                token);
    }

    /**
     * Starts the first verification for number and locks the resend view for 60 seconds.
     */
    private void sendVerificationCode() {

        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                resend.setText("0:" + millisUntilFinished / 1000);
                resend.setEnabled(false);
            }

            public void onFinish() {
                resend.setText("Resend");
                resend.setEnabled(true);
            }
        }.start();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);
    }

    /**
     * Signs in with a credential built from either the typed code or auto-verification. Success
     * continues to storeUserInfo; failure restores the submit button. The listener is bound to
     * this activity, so it is dropped once the activity stops.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(VerificationActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            storeUserInfo();

                        } else {
                            progressBar.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                            Toast.makeText(VerificationActivity.this, "Verification Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Subscribes to the messaging topic, whose result is ignored and blocks nothing. It then reads
     * all of tblUser to learn whether the signed-in phone number already has a record.
     */
    private void storeUserInfo() {
        FirebaseMessaging.getInstance().subscribeToTopic("garlafen")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {

                            return;
                        }

                    }
                });

        // A one-element array lets the anonymous listener change a value declared outside it.
        final int[] count = {0};
        FirebaseDatabase.getInstance().getReference("tblUser")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // Each child key is a phone number. Trimming it before comparing with
                            // the signed-in number lets keys with stray whitespace still match.
                            if (ds.getKey().trim().equals(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())) {
                                count[0] = 1;
                            }
                        }

                        // An existing record goes on to the referral check; an unknown number gets
                        // a new record first.
                        if (count[0] == 1) {

                            getRefferalCode();

                        } else {

                            storeNewUser();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        Toast.makeText(VerificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the user's fromrefferalcode. "0" means no referral has been applied, so the dialog is
     * offered. Any other value sends the user straight to MainActivity and clears this task, so
     * Back does not return here.
     */
    private void getRefferalCode() {

        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            String code = String.valueOf(dataSnapshot.child("fromrefferalcode").getValue());

                            if (code.trim().equals("0")) {
                                progressBar.setVisibility(View.GONE);
                                displayRefferalDialogue();

                            } else {
                                startActivity(new Intent(VerificationActivity.this, MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();

                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(VerificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the record again and builds the dialog only while fromrefferalcode is still "0", so a
     * user who already applied a code never sees it.
     */
    private void displayRefferalDialogue() {

        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            String code = String.valueOf(dataSnapshot.child("fromrefferalcode").getValue());

                            if (code.equals("0")) {
                                // Not cancelable, so the user leaves the dialog only through Skip
                                // or a successful Get.
                                dialogBuilder = new AlertDialog.Builder(VerificationActivity.this)
                                        .setCancelable(false);
                                LayoutInflater layoutInflater = getLayoutInflater();
                                dialogBuilder.setView(layoutInflater.inflate(R.layout.reffereal_code_layout, null));
                                alertDialog = dialogBuilder.create();

                                // Shows the dialog only while the activity is not finishing, and
                                // swallows a BadTokenException from a window that is gone. If the
                                // dialog did not show, the method returns before looking up views
                                // that exist only in a shown dialog.
                                try {
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                } catch (WindowManager.BadTokenException e) {

                                }
                                if (!alertDialog.isShowing()) {
                                    return;
                                }

                                txtSkip = alertDialog.findViewById(R.id.txtSkip);

                                btnGet = alertDialog.findViewById(R.id.btnGet);
                                editTextRefferalCode = alertDialog.findViewById(R.id.txtReffearalCode);


                                // Skip opens MainActivity with fromrefferalcode still "0", so the
                                // dialog is offered again on a later sign-in.
                                txtSkip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(VerificationActivity.this, MainActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();

                                    }
                                });

                                btnGet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Codes are eight characters, the same length generateCode
                                        // produces. A wrong length marks the field with an error
                                        // and keeps the dialog open.
                                        if (editTextRefferalCode.getText().toString().trim().length() != 8) {
                                            editTextRefferalCode.setError("Please enter valid Refferal code");
                                            editTextRefferalCode.setFocusable(true);
                                        } else {
                                            // Continues only when CheckConnection reports a
                                            // connection; otherwise the click does nothing. The
                                            // dialog is dismissed before the lookup, and
                                            // checkRefferalCode reopens it if no match is found.
                                            if (new CheckConnection(VerificationActivity.this).check()) {

                                                if (editTextRefferalCode.getText().toString().trim().length() == 8) {
                                                    alertDialog.dismiss();
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    checkRefferalCode();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        submit.setVisibility(View.VISIBLE);
                        Toast.makeText(VerificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads every user to find one whose refferalcode equals the entered code.
     */
    private void checkRefferalCode() {

        FirebaseDatabase.getInstance().getReference("tblUser")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            // found becomes 1 once another user with the entered code is found
                            found = 0;

                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                String refferalcode = String.valueOf(dataSnapshot1.child("refferalcode").getValue(String.class)).trim();

                                // The key must differ from the signed-in number, so a user cannot
                                // redeem their own code.
                                if (editTextRefferalCode.getText().toString().trim().equals(refferalcode)
                                        && !dataSnapshot1.getKey().equals(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())) {
                                    found = 1;
                                    String coin = String.valueOf(dataSnapshot1.child("coin").getValue());
                                    String total_refferral = String.valueOf(dataSnapshot1.child("totalreffered").getValue(String.class));
                                    String key = String.valueOf(dataSnapshot1.getKey());

                                    updateRefferalCoin(Float.parseFloat(coin), total_refferral, key);
                                }
                            }

                            // No match: shows the dismissed dialog again so the user can retry or
                            // skip.
                            if (found == 0) {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                } catch (WindowManager.BadTokenException e) {

                                }
                                Toast.makeText(VerificationActivity.this, "Please Enter Valid Refferal code", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(VerificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Credits the referrer with 5 coins and one more referral while their count is at most 100;
     * for example, coin 12.5 and totalreffered "3" become "17.5" and "4". Past that limit the
     * referrer gets nothing. Either way the signed-in user is credited next through
     * updateUserCoin, which on the credit path waits for the referrer's write to succeed.
     */
    private void updateRefferalCoin(float coin, String total_refferal, String key) {

        if (Integer.parseInt(total_refferal) <= 100) {
            HashMap<String, Object> refferalmap = new HashMap<>();
            refferalmap.put("coin", String.valueOf(coin + 5));
            refferalmap.put("totalreffered", String.valueOf(Integer.parseInt(total_refferal) + 1));

            FirebaseDatabase.getInstance().getReference("tblUser")
                    .child(key)
                    .updateChildren(refferalmap).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    updateUserCoin();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            updateUserCoin();
        }
    }

    /**
     * Reads the signed-in user's coin string and adds 5, so "0.0" becomes "5.0", then hands the
     * new total to finalUpdate.
     */
    private void updateUserCoin() {
        progressBar.setVisibility(View.VISIBLE);
        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            final String coin = String.valueOf(dataSnapshot.child("coin").getValue(String.class));
                            finalUpdate(String.valueOf(Float.parseFloat(coin) + 5));
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(VerificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Writes the new coin total, the time of change and the entered code as fromrefferalcode.
     * Storing the code replaces the "0" marker, so getRefferalCode skips the dialog on later
     * sign-ins.
     */
    private void finalUpdate(String coin) {

        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("updatedatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        map.put("fromrefferalcode", editTextRefferalCode.getText().toString().trim());
        map.put("coin", coin);

        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(VerificationActivity.this, "Refferal code added Successfully", Toast.LENGTH_SHORT).show();

                // Clears the task so Back does not return to verification.
                startActivity(new Intent(VerificationActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the record for a first-time number with default profile values, keyed by phone
     * number. Once the write succeeds, the referral dialog is offered.
     */
    private void storeNewUser() {
        //generating refferalcode for each user so when they join stepgoapp they can share to get extra coin.
        StringBuilder refferalcode = generateCode();

        Map<String, Object> map = new HashMap<>();

        map.put("refferalcode", refferalcode.toString());
        map.put("name", "Hello User");
        map.put("weight", "0");
        map.put("height", "0");
        map.put("dob", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
        map.put("gender", "Male");
        map.put("coin", "0.0");
        map.put("step", "0");
        map.put("image", "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/userimages%2Fdefaule_profile_image.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        map.put("level", "BRONZE");
        map.put("totalreffered", "0");
        // "0" marks that no referral code has been applied; getRefferalCode and
        // displayRefferalDialogue both test for it.
        map.put("fromrefferalcode", "0");
        map.put("daily_step", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + "_0");
        map.put("joindatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        map.put("updatedatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        map.put("userToken", userToken);
        // updateChildren treats the slash as a path, so this writes today's date as a child of
        // datestep rather than as a key containing a slash.
        map.put("datestep/" + new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()), "0");

        FirebaseDatabase.getInstance().getReference().child("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                progressBar.setVisibility(View.GONE);
                displayRefferalDialogue();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressBar.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an eight-character code, picking each character at random from characters.
     * Math.random() is below 1, so the scaled index truncates to a value from 0 through length -
     * 1.
     */
    private StringBuilder generateCode() {

        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" +
                "abcdefghijklmnopqrstuvxyz";
        int char_length = 8;
        StringBuilder refferal_code = new StringBuilder(char_length);
        for (int i = 0; i < char_length; i++) {
            refferal_code.append(characters.charAt((int) (characters.length() * Math.random())));
        }

        return refferal_code;
    }
}
