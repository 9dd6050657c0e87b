/*
 * Loads the signed-in user's profile into the edit boxes once and, on Save, writes the edited
 * values back with an update time. setValue and updateProfile both key the tblUser record by the
 * current Firebase user's phone number, so both need someone signed in. The referral code comes
 * from the intent and is only displayed, never saved. A successful save closes the screen. A
 * failed one toasts the error and keeps the edits.
 */
package com.garlafen.garlafen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Edits the signed-in user's name, weight, height, date of birth and gender in tblUser/<phone>.
 */
public class EditProfileActivity extends AppCompatActivity {

    ImageButton btnBack;
    TextView txtRefferalCode;
    EditText editName, editWeight, editHeight, editDob, editGender;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        findControl();

        // Needs a "refferalcode" extra; getExtras() is not null-checked.
        txtRefferalCode.setText(getIntent().getExtras().getString("refferalcode"));
        setValue();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * This is a one-time read, not a live listener, so later database changes do not refresh the
     * boxes. If the record does not exist, the boxes keep the text the layout gives them.
     */
    private void setValue() {
        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            editName.setText(snapshot.child("name").getValue(String.class));
                            editWeight.setText(snapshot.child("weight").getValue(String.class));
                            editHeight.setText(snapshot.child("height").getValue(String.class));
                            editDob.setText(snapshot.child("dob").getValue(String.class));
                            editGender.setText(snapshot.child("gender").getValue(String.class));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(EditProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateProfile() {
        // updateChildren changes only these keys, so any other keys in the user's record, such as
        // coins or steps, are left as they are.
        HashMap<String, Object> map = new HashMap<>();
        // Values are trimmed but not validated: an empty box is saved as an empty string.
        map.put("name", editName.getText().toString().trim());
        map.put("weight", editWeight.getText().toString().trim());
        map.put("height", editHeight.getText().toString().trim());
        map.put("dob", editDob.getText().toString().trim());
        map.put("gender", editGender.getText().toString().trim());
        // Uses the device clock and default time zone, formatted as day-month-year and then
        // 24-hour time.
        map.put("updatedatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));

        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(EditProfileActivity.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                // The screen closes only after the write is confirmed, so a failed save leaves the
                // user's edits in place.
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(EditProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findControl() {
        btnBack = findViewById(R.id.btnBack);
        txtRefferalCode = findViewById(R.id.txtRefferalCode);
        editName = findViewById(R.id.editName);
        editWeight = findViewById(R.id.editWeight);
        editHeight = findViewById(R.id.editHeight);
        editDob = findViewById(R.id.editDob);
        editGender = findViewById(R.id.editGender);
        btnSave = findViewById(R.id.btnSave);
    }
}
