/*
 * Decides at launch whether the phone-number screen is needed at all. If a Firebase user is
 * already signed in, it opens MainActivity and finishes before any layout is set. Otherwise, Send
 * OTP passes the trimmed number to VerificationActivity as the "number" extra. The only check on
 * the number is that it is not empty.
 */
package com.garlafen.garlafen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher: asks for the phone number and sends it to VerificationActivity; a user who is
 * already signed in goes straight to MainActivity.
 */
public class PhoneNumberActivity extends AppCompatActivity {

    EditText txtPhoneNumber;
    Button btnSendOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(PhoneNumberActivity.this, MainActivity.class));
            finish();
            // The return is required: without it, findControl and the listener setup would run
            // with no content view and find null views.
            return;
        }

        setContentView(R.layout.activity_phone_number);
        findControl();

        btnSendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = txtPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(PhoneNumberActivity.this, "Enter Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    // This activity is not finished, so Back from verification returns here with
                    // the number still typed.
                    startActivity(new Intent(PhoneNumberActivity.this, VerificationActivity.class).putExtra("number", number));
                }
            }
        });
    }

    private void findControl() {
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        btnSendOtp = findViewById(R.id.btnSendOtp);
    }
}
