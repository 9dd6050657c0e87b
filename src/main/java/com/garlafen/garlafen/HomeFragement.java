/*
 * Shows today's step count read from Google Fit, turns steps into coins at one coin per thousand
 * steps, and mirrors coins, lifetime steps, level and today's count into the Firebase Realtime
 * Database record under "tblUser" keyed by the signed-in user's phone number. onCreate prepares
 * fitness options and asks for activity-recognition permission. onViewCreated binds the views,
 * shows a banner ad, attaches the database listener through setValue and subscribes to step
 * recording. onActivityCreated builds two polling threads that the listener starts after the first
 * snapshot parses: one reads the Fit daily total every half second, the other credits new steps
 * every twenty seconds. The shared step and coin fields link these paths, and onDestroyView
 * detaches the listener and interrupts both threads.
 */
package com.garlafen.garlafen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * All UI writes happen on the main thread: the two polling threads only sleep and post runnables
 * through runOnUiThread, and the Firebase and Fit callbacks deliver their results to listeners
 * that touch the views.
 */
public class HomeFragement extends Fragment {
    /**
     * Passed to GoogleSignIn.requestPermissions and matched in onActivityResult, so that subscribe
     * runs only after the Fit consent screen returns RESULT_OK.
     */
    private static final int REQUEST_OAUTH_REQUEST_CODE = 0x1001;

    private TextView txtTodayStep, txtTodayCoin, txtCalories, txtDistance, txtTotalCoin, txtLevel;
    ImageView drawerMenu;
    CircularSeekBar progress_bar;
    /**
     * Declares read access to step-count deltas. It is used to look up the Fit account, to check
     * consent in onViewCreated and on every half-second tick before readData runs.
     */
    private FitnessOptions fitnessOptions;
    public static final String TAG = "StepCounter";
    /**
     * Created in onActivityCreated but not started there; setValue starts them together, once, on
     * the first snapshot that parses, and onDestroyView interrupts them.
     */
    Thread updateStepCoin, updateStep;
    GoogleSignInAccount account;
    SqliteDatabase sqliteDatabase;
    /**
     * lastUpdateStep is the part of today's steps already credited as coins, userTodayStep is the
     * latest Fit daily total, and databaseUserTodayStep is the count stored under datestep for
     * today. All three start at 0 as instance fields.
     */
    int lastUpdateStep, userTodayStep, databaseUserTodayStep = 0;
    /**
     * Lifetime steps from the "step" child. It drives the level progress ring and is passed to
     * UnderstandingLevelActivity when the level row is tapped.
     */
    private int userTotalStep = 0;
    String userLevel;
    /**
     * Null until a snapshot's "coin" value is parsed. The threads that add to it are started only
     * after that assignment, so the additions in updateUserStepCoin and addUserRemainigStep see a
     * value.
     */
    private Float userTotalCoin;
    /**
     * The reference and the listener are kept as fields so that onDestroyView can remove exactly
     * this listener from this path.
     */
    DatabaseReference userReference;
    ValueEventListener userListener;

    TextView txtLevelTitle, txtLevelDescription;
    LinearLayout linearLeval;
    Button btnDailyReward;
    AdView adView;
    com.google.android.gms.ads.AdView mAdView;
    Boolean permission = false;


    private View mRootView;
    private TextView txtEndCoin, txtStartCoin;
    /**
     * Becomes true once any snapshot holds a datestep entry for today and is never reset, so later
     * snapshots do not write today's entry back to "0".
     */
    private Boolean updateToadayStep = false;
    public HomeFragement() {

    }

    ImageView coin_ImageView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(getActivity());
        loadFbInterstitialAd();
        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, 0)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, 0)
                .build();

        // Returns an account that can carry the Fit scopes without a full sign-in;
        // GoogleSignIn.hasPermissions is later tested against it.
        account = GoogleSignIn.getAccountForExtension(getActivity(), fitnessOptions);

        // Request code 1 here is the value onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACTIVITY_RECOGNITION)
                == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
        }
    }

   /**
    * Reacts only to request code 1. A cancelled dialog gives an empty grantResults, which the
    * length check turns into no action; only a grant of the first permission shows the toast.
    */
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                // we have the permission
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_fragement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: findControl fills the view fields that setValue's listener and the
        // click handlers use, so it must run first. If any step in the block throws, the rest is
        // skipped and the exception message is shown as a toast.
        super.onViewCreated(view, savedInstanceState);

        try {
            findControl();
            // The banner is built in code and added to the banner_container layout, and is
            // released in onDestroyView.
            adView = new AdView(getContext(), getString(R.string.banner_adId1), AdSize.BANNER_HEIGHT_50);
            // Find the Ad Container
            LinearLayout adContainer = getView().findViewById(R.id.banner_container);

// Add the ad view to your activity layout
            adContainer.addView(adView);

// Request an ad
            adView.loadAd();

            // Registers the double-press exit handler against this view's lifecycle.
            onBackPressed();
            permission = true;

            // Attaches the database listener. Nothing in the step logic runs until its first
            // snapshot arrives, because that snapshot starts the threads.
            setValue();

            // Without Fit consent, the consent screen is opened and subscribe waits for
            // onActivityResult; with consent, recording starts at once.
            if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                GoogleSignIn.requestPermissions(getActivity(),
                        REQUEST_OAUTH_REQUEST_CODE,
                        account, fitnessOptions);
            } else {
                subscribe();
            }

            // Returning true consumes every touch, so the user cannot drag the circular seek bar;
            // it only displays progress.
            progress_bar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Shows the interstitial only if it has finished loading, then starts a fresh load for
            // the next tap whether or not one was shown.
            btnDailyReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                    loadFbInterstitialAd();
                    // These views belong to the activity's bottom bar, not to this fragment's
                    // layout, so they are looked up through getActivity.
                    ImageView img = getActivity().findViewById(R.id.home_Image_View);
                    TextView textView = getActivity().findViewById(R.id.home_TextView);
                    img.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_white));
                    textView.setTextColor(Color.WHITE);
                    // The generated navigation action carries a bottom flag, set to true before
                    // navigating to the bazar screen.
                    HomeFragementDirections.ActionHomeFragementToBazarFragment action = HomeFragementDirections.actionHomeFragementToBazarFragment();
                    action.setBottom(true);
                    Navigation.findNavController(view).navigate(action);

                }
            });

            linearLeval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the lifetime step count to the level screen as the "step" extra.
                    startActivity(new Intent(getContext(), UnderstandingLevelActivity.class).putExtra("step", userTotalStep));
                }
            });

        } catch (Exception es) {
            Toast.makeText(getContext(),es.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    InterstitialAd interstitialAd;

    /**
     * Replaces the interstitialAd field with a new instance on each call; the reward button calls
     * this after each tap so a loaded ad is ready next time.
     */
    private void loadFbInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext(), getString(R.string.insterial_ad));
        interstitialAd.loadAd();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView toolbarName = ((MainActivity) getActivity()).findViewById(R.id.txtToolbarName);
        toolbarName.setText("Today");

        Runnable updateStepCointRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through runOnUiThread, so the database writes and the
                // field reads in updateUserStepCoin do not race with the listener.
                updateUserStepCoin();
            }
        };
        // Loops every 20 seconds until interrupted. An interrupt during sleep throws
        // InterruptedException, which ends the loop. For example, steps taken at second 5 are
        // credited on the tick at second 20.
        updateStepCoin = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(20000);
                        // Stops the thread for good once the fragment is detached, since
                        // getActivity then returns null and there is nothing to post to.
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(updateStepCointRunnable);
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        };
        Runnable updateStepRunnable = new Runnable() {
            @Override
            public void run() {
                // Consent is checked again on each tick against the last signed-in account, so
                // readData is not called while Fit access is missing, for example after consent is
                // denied.
                if (GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(getActivity().getApplicationContext()),
                        fitnessOptions)) {
                    // Call this method only if permission is granted
                    readData();
                }
            }
        };

        // Polls about twice a second. Each tick starts an asynchronous Fit read, so several reads
        // can be in flight at once, and each success callback overwrites userTodayStep.
        updateStep = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(500);
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(updateStepRunnable);
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        };



    }

    int dailyUpdateStep = 0;

    /**
     * Attaches a persistent listener on the user's record. For each snapshot it finds today's
     * datestep count, creates a zero entry for today if none exists, resets daily_step on a new
     * day, sets the credit baseline, styles the level views from the level and total steps, reads
     * the coin total, and starts the threads once. A missing child or an unparseable value throws
     * into the empty catch, and the rest of that snapshot's handling is skipped.
     */
    private void setValue() {
        // The record path depends on the current Firebase user having a phone number. Every write
        // method below builds the same path the same way.
        userReference = FirebaseDatabase.getInstance().getReference("tblUser").child(
                FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        userListener = userReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (snapshot.exists()) {
                            try {

                                    // Entry keys under datestep are dates in dd-MM-yyyy, with the
                                    // step count stored as a string; only the key equal to today's
                                    // formatted date is used.
                                    for (DataSnapshot mDataSnapshot : snapshot.child("datestep").getChildren()) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                        String currentDate = sdf.format(Calendar.getInstance().getTime());
                                        if (mDataSnapshot.getKey().equals(currentDate)) {
                                            // The value is stored as a string, so a non-numeric
                                            // value throws NumberFormatException and ends this
                                            // snapshot's processing in the catch.
                                            databaseUserTodayStep = Integer.parseInt(mDataSnapshot.getValue(String.class));
                                            updateToadayStep = true;
                                        }
                                    }
                                // The write fires this listener again, and the next snapshot then
                                // finds today's "0" entry and sets the flag.
                                if (!updateToadayStep) {
                                    updateTodayStep();
                                }

                                // daily_step holds "<dd-MM-yyyy>_<count>": characters 0 to 9 are
                                // the date, character 10 is the underscore and the count starts at
                                // index 11.
                                String daliy_stepdate = snapshot.child("daily_step").getValue(String.class).substring(0, 10);

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String currentDate = sdf.format(Calendar.getInstance().getTime());

                                // On the first snapshot of a new day, daily_step is overwritten
                                // with today's date and a zero count.
                                if (!daliy_stepdate.equals(currentDate)) {
                                    updateDailyStep();
                                }

                                String daliy_step = String.valueOf(snapshot.child("daily_step").getValue(String.class));
                                lastUpdateStep = Integer.parseInt(daliy_step.substring(11, daliy_step.length()));
                                // The credit baseline ends up as today's stored datestep count, so
                                // updateUserStepCoin credits only the Fit steps above what the
                                // database already holds for today.
                                lastUpdateStep = databaseUserTodayStep;
                                // step, level and coin are stored as strings and parsed here. A
                                // missing child makes String.valueOf give "null", which fails to
                                // parse or matches no level.
                                userTotalStep = Integer.parseInt(String.valueOf(snapshot.child("step").getValue(String.class)));
                                userLevel = String.valueOf(snapshot.child("level").getValue(String.class));
                                int perCentage = 0;
                                //BRONZE
                                if (userLevel.trim().equals("BRONZE")) {
                                    coin_ImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_coin_bronze));
                                    txtTodayCoin.setTextColor(getContext().getResources().getColor(R.color.color));
                                    txtStartCoin.setText("0");
                                    txtEndCoin.setText("5");
                                    txtLevel.setBackground(getContext().getResources().getDrawable(R.drawable.leval_bronze));
                                    txtLevel.setText(userLevel);
                                    perCentage = userTotalStep * 100 / 5000;
                                    progress_bar.setPointerColor(getContext().getResources().getColor(R.color.color));
                                    progress_bar.setCircleProgressColor(getContext().getResources().getColor(R.color.color));
                                    progress_bar.setProgress(perCentage);
                                    txtLevelTitle.setTextColor(getContext().getResources().getColor(R.color.color));
                                    txtLevelTitle.setText(userLevel);
                                    txtLevelDescription.setText("REACH 5 COINS, TO UPGRADE TO LEVEL SILVER");
                                }

                                //SILVER
                                if (userLevel.trim().equals("SILVER")) {
                                    coin_ImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_coin_silver));
                                    txtTodayCoin.setTextColor(getContext().getResources().getColor(R.color.silver));
                                    txtStartCoin.setText("0");
                                    txtEndCoin.setText("10");
                                    txtLevel.setBackground(getContext().getResources().getDrawable(R.drawable.level_silver));
                                    txtLevel.setText(userLevel);
                                    perCentage = (userTotalStep - 5000) * 100 / 10000;
                                    progress_bar.setPointerColor(getContext().getResources().getColor(R.color.silver));
                                    progress_bar.setCircleProgressColor(getContext().getResources().getColor(R.color.silver));
                                    progress_bar.setProgress(perCentage);
                                    txtLevelTitle.setTextColor(getContext().getResources().getColor(R.color.silver));
                                    txtLevelTitle.setText(userLevel);
                                    txtLevelDescription.setText("REACH 10 COINS, TO UPGRADE TO LEVEL GOLD");

                                }

                                //GOLD
                                if (userLevel.trim().equals("GOLD")) {
                                    coin_ImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_coin_gold));
                                    txtTodayCoin.setTextColor(getContext().getResources().getColor(R.color.gold));
                                    txtStartCoin.setText("0");
                                    txtEndCoin.setText("15");
                                    txtLevel.setBackground(getContext().getResources().getDrawable(R.drawable.level_gold));
                                    txtLevel.setText(userLevel);
                                    perCentage = (userTotalStep - 15000) * 100 / 15000;
                                    progress_bar.setPointerColor(getContext().getResources().getColor(R.color.gold));
                                    progress_bar.setCircleProgressColor(getContext().getResources().getColor(R.color.gold));
                                    progress_bar.setProgress(perCentage);
                                    txtLevelTitle.setText(userLevel);
                                    txtLevelTitle.setTextColor(getContext().getResources().getColor(R.color.gold));
                                    txtLevelDescription.setText("REACH 15 COINS, TO UPGRADE TO LEVEL DAIMOND");
                                }

                                //DAIMOND
                                if (userLevel.trim().equals("DIAMOND")) {
                                    coin_ImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_coin_diamond));
                                    txtTodayCoin.setTextColor(getContext().getResources().getColor(R.color.red));
                                    txtStartCoin.setText("0");
                                    txtEndCoin.setText("20");
                                    progress_bar.setPointerColor(getContext().getResources().getColor(R.color.red));
                                    progress_bar.setCircleProgressColor(getContext().getResources().getColor(R.color.red));
                                    txtLevel.setBackground(getContext().getResources().getDrawable(R.drawable.level_diamond));
                                    txtLevel.setText(userLevel);
                                    txtLevelTitle.setText(userLevel);
                                    txtLevelTitle.setTextColor(getContext().getResources().getColor(R.color.red));
                                    txtLevelDescription.setText("ALL LEVEL COMPLETED, NOW EARN 20 COINS DAILY");
                                }

                                // The coin total is parsed as a float and shown with at most two
                                // decimals; for example, 12.3456 displays as "12.35".
                                userTotalCoin = Float.parseFloat(String.valueOf(snapshot.child("coin").getValue(String.class)));
                                txtTotalCoin.setText(new DecimalFormat("##.##").format(userTotalCoin));
                                // Later snapshots would call start on a running thread, which
                                // throws IllegalThreadStateException. The NEW check on updateStep
                                // guards both starts because the two threads are always started
                                // together.
                                if (updateStep.getState() == Thread.State.NEW) {
                                    updateStep.start();
                                    updateStepCoin.start();
                                }
                            } catch (Exception e) {

                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Uses updateChildren with a single key, so other dates under datestep stay untouched and only
     * today's entry is set to "0".
     */
    private void updateTodayStep() {
        HashMap<String, Object> hashMap = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        hashMap.put(currentDate, "0");
        FirebaseDatabase.getInstance().getReference("tblUser")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).child("datestep")
                .updateChildren(hashMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                    }
                });
    }

    /**
     * Overwrites daily_step with "<today>_0", which makes the date check in setValue match on the
     * next snapshot.
     */
    private void updateDailyStep() {
        FirebaseDatabase.getInstance().getReference("tblUser").child(
                FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).child("daily_step")
                .setValue(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + "_" + 0).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });
    }

    /**
     * Double-press to exit. The first press sets the flag and shows a toast, and a second press
     * within two seconds finishes the activity. A one-element array holds the flag because the
     * anonymous classes can only capture effectively final locals.
     */
    private void onBackPressed() {
        final Boolean[] exitPressed = {false};
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // After finish is requested, the code below still runs, so the flag is set and the
                // toast is shown on the exiting press too.
                if (exitPressed[0]) {
                    getActivity().finish();

                }
                exitPressed[0] = true;
                Toast.makeText(getContext(), "Touch again to exit", Toast.LENGTH_SHORT).show();


                // Clears the flag after 2000 ms. A second press at 1.5 seconds exits; a second
                // press at 2.5 seconds only shows the toast again and restarts the window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressed[0] = false;

                    }
                }, 2000);

            }
        };


        // Bound to the view lifecycle owner, so the callback is removed with the view and
        // registered again each time onViewCreated runs.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Needs the inflated view, since every lookup goes through getView. The drawer button lives in
     * the activity and is hidden while this screen is shown.
     */
    private void findControl() {
        txtTodayStep = getView().findViewById(R.id.txtTodayStep);
        txtTodayCoin = getView().findViewById(R.id.txtTodayCoin);
        txtCalories = getView().findViewById(R.id.txtCalories);
        txtDistance = getView().findViewById(R.id.txtDistance);
        txtTotalCoin = getView().findViewById(R.id.txtTotalCoin);
        txtLevel = getView().findViewById(R.id.txtLevel);
        progress_bar = getView().findViewById(R.id.progress_bar);
        txtLevelTitle = getView().findViewById(R.id.txtLevelName);
        txtLevelDescription = getView().findViewById(R.id.txtLevelDescription);
        linearLeval = getView().findViewById(R.id.linearLevel);
        sqliteDatabase = new SqliteDatabase(getContext());
        btnDailyReward = getView().findViewById(R.id.buttonGetReward);
        drawerMenu = getActivity().findViewById(R.id.drawerMenu);
        drawerMenu.setVisibility(View.GONE);
        txtStartCoin = getView().findViewById(R.id.txtStartCoin);
        txtEndCoin = getView().findViewById(R.id.txtEndCoin);
        coin_ImageView = getView().findViewById(R.id.coin_ImageView);

    }

    /**
     * Called every 20 seconds on the main thread. If Fit's total is above the baseline, the
     * difference is credited at 1000 steps per coin. For example, a baseline of 3000 and a Fit
     * total of 4500 add 1500 steps and 1.5 coins. The local baseline and totals are not changed
     * here; the listener refreshes them when these writes return as a new snapshot.
     */
    private void updateUserStepCoin() {
        if (lastUpdateStep < userTodayStep) {
            int userTakenStepAfter = userTodayStep - lastUpdateStep;
            Float userTakenCoinAfter = Float.valueOf(userTakenStepAfter / 1000.0f);
            int userCurrentStep = userTotalStep + userTakenStepAfter;
            HashMap<String, Object> hashMap = new HashMap<>();
            // Coin and step totals are written as strings to match how setValue parses them.
            hashMap.put("coin", String.valueOf(userTotalCoin + userTakenCoinAfter));
            hashMap.put("step", String.valueOf(userTotalStep + userTakenStepAfter));
            hashMap.put("daily_step", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + "_" + userTodayStep);
            hashMap.put("updatedatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));

            // Levels follow lifetime steps after this credit: 0 to 5000 gives BRONZE, 5001 to
            // 15000 SILVER, 15001 to 30000 GOLD, and above 30000 DIAMOND. The ranges do not
            // overlap, so at most one key is put.
            if (userCurrentStep >= 0 && userCurrentStep <= 5000) {
                hashMap.put("level", "BRONZE");
            }
            if (userCurrentStep > 5000 && userCurrentStep <= 15000) {
                hashMap.put("level", "SILVER");
            }
            if (userCurrentStep > 15000 && userCurrentStep <= 30000) {
                hashMap.put("level", "GOLD");
            }
            if (userCurrentStep > 30000) {
                hashMap.put("level", "DIAMOND");
            }
            FirebaseDatabase.getInstance().getReference("tblUser").
                    child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                    .updateChildren(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                }
            });

            // A separate write stores today's Fit total under datestep/<today>. This is the value
            // the listener turns into the next baseline.
            FirebaseDatabase.getInstance().getReference("tblUser").
                    child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).child("datestep")
                    .child(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()))
                    .setValue(String.valueOf(userTodayStep)).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                }
            });
        }

    }

    /**
     * Records step data by requesting a subscription to background step data.
     */
    public void subscribe() {
        // To create a subscription, invoke the Recording API. As soon as the subscription is
        // active, fitness data will start recording.
        Fitness.getRecordingClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getContext()))
                .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed subscription is only logged; there is no retry, and
                        // onViewCreated or onActivityResult have to call subscribe again.
                        if (task.isSuccessful()) {
                            Log.i(TAG, "Permission Give Successfully!");
                        } else {
                            Log.w(TAG, "There was a problem subscribing.", task.getException());
                        }
                    }
                });
    }

    /**
     * Reads the current daily step total, computed from midnight of the current day on the device's
     * current timezone.
     */
    private void readData() {
        // Display constants. For example, 10000 steps show as 450 kcal and 3.3 kms.
        double caloriesPerStep = 0.045;
        double meterPerStep = 0.33;
        Fitness.getHistoryClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getContext()))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        // An empty data set counts as zero steps; otherwise the steps field of the
                        // first data point is used as the day's total.
                        long total =
                                dataSet.isEmpty()
                                        ? 0
                                        : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                        userTodayStep = (int) total;
                        // Whole thousands of steps, used only to pick the coin format. Below 10 a
                        // "0" is prefixed, so 4500 steps show "04.5"; 12340 steps show "12.34".
                        int kilosteps = (int) (userTodayStep / 1000.0f);
                        int progress = 0;
                        // DIAMOND users are capped at 20000 steps a day. Past the cap, periodic
                        // crediting stops and only the remainder up to 20000 is credited.
                        // userLevel has a value here because this runs only after the threads
                        // start.
                        if (userLevel.trim().equals("DIAMOND")) {
                            if (userTodayStep > 20000 && updateStepCoin.isAlive()) {
                                // An interrupted thread ends and, being no longer NEW, is never
                                // restarted by setValue, so crediting stays off for the rest of
                                // this view.
                                updateStepCoin.interrupt();
                            }

                            if (userTodayStep <= 20000) {
                                if (userLevel.trim().equals("DIAMOND")) {
                                    progress = userTodayStep * 100 / 20000;
                                    progress_bar.setProgress(progress);
                                }
                                txtTodayStep.setText(String.valueOf(userTodayStep));
                                txtCalories.setText(new DecimalFormat("#.##").format(userTodayStep * caloriesPerStep) + "kcal");
                                txtDistance.setText(new DecimalFormat("#.##").format((userTodayStep * meterPerStep) / 1000) + "kms");
                                if (kilosteps < 10) {
                                    txtTodayCoin.setText("0" + new DecimalFormat("##.##").format(userTodayStep / 1000f)); //0.**  format
                                } else {
                                    txtTodayCoin.setText(new DecimalFormat("##.##").format(userTodayStep / 1000f)); //**.**  format
                                }
                            } else {
                                if (databaseUserTodayStep < 20000) {
                                    // Credits the gap up to the cap. For example, a stored count
                                    // of 19200 with a Fit total of 20500 credits 800 steps and 0.8
                                    // coins. The stored count becomes 20000, so the next tick
                                    // takes the display branch below.
                                    addUserRemainigStep(20000 - databaseUserTodayStep);
                                } else {
                                    txtTodayStep.setText(String.valueOf(databaseUserTodayStep));
                                    txtCalories.setText(new DecimalFormat("#.##").format(databaseUserTodayStep * caloriesPerStep) + "kcal");
                                    txtDistance.setText(new DecimalFormat("#.##").format((databaseUserTodayStep * meterPerStep) / 1000) + "kms");
                                    // At the cap this gives 20000*100/20000 = 100, so the ring
                                    // shows full.
                                    progress = databaseUserTodayStep * 100 / 20000;
                                    progress_bar.setProgress(progress);
                                    // The zero-prefix choice still uses kilosteps from the Fit
                                    // total, while the text shows the stored count.
                                    if (kilosteps < 10) {
                                        txtTodayCoin.setText("0" + new DecimalFormat("##.##").format(databaseUserTodayStep / 1000f)); //0.**  format
                                    } else {
                                        txtTodayCoin.setText(new DecimalFormat("##.##").format(databaseUserTodayStep / 1000f)); //**.**  format
                                    }
                                }
                            }
                        } else {
                            // Below DIAMOND, only the text views change. The ring keeps the
                            // lifetime-based progress that the listener set.
                            txtTodayStep.setText(String.valueOf(userTodayStep));
                            txtCalories.setText(new DecimalFormat("#.##").format(userTodayStep * caloriesPerStep) + "kcal");
                            txtDistance.setText(new DecimalFormat("#.##").format((userTodayStep * meterPerStep) / 1000) + "kms");
                            if (kilosteps < 10) {
                                txtTodayCoin.setText("0" + new DecimalFormat("##.##").format(userTodayStep / 1000f)); //0.**  format
                            } else {
                                txtTodayCoin.setText(new DecimalFormat("##.##").format(userTodayStep / 1000f)); //**.**  format
                            }
                        }

                        Log.i(TAG, "Total steps: " + total);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "There was a problem getting the step count.", e);
                    }
                });
    }

    public void addUserRemainigStep(int remainigStep) {
        // The local count is raised before writing, so the next half-second tick already sees it
        // at the cap and does not credit the gap twice while the writes are pending.
        databaseUserTodayStep += remainigStep;
        Float userTakenCoinRemain = Float.valueOf(remainigStep / 1000.0f);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coin", String.valueOf(userTotalCoin + userTakenCoinRemain));
        // Lifetime steps and coins grow by the remainder only; level is not written because
        // DIAMOND is already the top level.
        hashMap.put("step", String.valueOf(userTotalStep + remainigStep));
        hashMap.put("daily_step", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) + "_" + databaseUserTodayStep);
        hashMap.put("updatedatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
        FirebaseDatabase.getInstance().getReference("tblUser").
                child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .updateChildren(hashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });

        // Writes the capped count to today's datestep entry, so the baseline the listener reads
        // back matches the cap.
        FirebaseDatabase.getInstance().getReference("tblUser").
                child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).child("datestep")
                .child(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()))
                .setValue(String.valueOf(databaseUserTodayStep)).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_OAUTH_REQUEST_CODE) {
                subscribe();
            }
        }
    }

    /**
     * Releases the banner ad, the user's listener and the step threads when the view is destroyed;
     * the next view makes new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView stays null if onViewCreated threw before creating the banner, hence the check.
        if (adView != null) {
            adView.destroy();
        }
        // Removing the listener stops snapshots from updating views that no longer exist.
        if (userListener != null) {
            userReference.removeEventListener(userListener);
        }
        // An interrupt wakes a sleeping polling loop with InterruptedException, which ends that
        // thread's run.
        updateStep.interrupt();
        updateStepCoin.interrupt();



    }
}
