/*
 * Shows the signed-in user's referral code and the users who joined with it. onViewCreated binds
 * the views, adds a banner ad, starts setValue's lasting listener on the user's own record and
 * registers a back handler. The listener keeps refferalCode current and triggers showRefferal,
 * which scans every user once and lists those whose fromrefferalcode equals that code. The Invite
 * button opens a dialog that shows the code and offers to share or copy it, both reading the state
 * the listener filled. onDestroyView releases the banner and the listener, so no callback runs
 * against a destroyed view.
 */
package com.garlafen.garlafen;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ReferFragment extends Fragment {

    Button btnInvite;
    TextView txtRefferalcode;
    Button btnInviteNow;
    ImageButton btnCopy;
    /**
     * Filled only by the user-record listener. It is null until the first callback, and null again
     * if the record has no refferalcode child. The dialog, the share text and the list filter all
     * read it.
     */
    String refferalCode;
    /**
     * Kept so onDestroyView can remove userListener from the same reference it was added to.
     */
    DatabaseReference userReference;
    ValueEventListener userListener;
    ImageView drawerMenu;
    RecyclerView recyclerViewRefer;
    ReferListAdapter referListAdapter;
    /**
     * Created once in findControl and reused by every showRefferal call, which clears it first;
     * each adapter built there holds this same list.
     */
    ArrayList<ReferList> referLists;
    com.google.android.gms.ads.AdView mAdView;
    AdView adView;

    public ReferFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the ad SDK before onViewCreated creates the banner.
        AudienceNetworkAds.initialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_refer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before setValue, because the listener callback reads recyclerViewRefer and
        // showRefferal fills referLists, both set up here.
        findControl();

        // The banner goes into banner_container from this fragment's layout, and onDestroyView
        // releases it.
        adView = new AdView(getContext(),getString(R.string.banner_adId4),AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainerimage = getView().findViewById(R.id.banner_container);


        adContainerimage.addView(adView);
        adView.loadAd();

        // Starts a lasting listener that fills refferalCode. Its first callback starts the one-time
        // read of the list, so each user is compared against the known code.
        setValue();

        // Registers the back handler against the view's lifecycle, so each recreated view
        // registers a fresh one.
        onBackPressed();


        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogue();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        if (userListener != null) {
            // Removing the listener stops later callbacks that would call showRefferal and touch
            // the RecyclerView of a view that no longer exists.
            userReference.removeEventListener(userListener);
        }
    }

    /**
     * Builds a new dialog on each tap and rebinds txtRefferalcode, btnInviteNow and btnCopy to its
     * views, so copyText always reads the dialog opened last.
     */
    private void openDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(getLayoutInflater().inflate(R.layout.alertdialogue_layout,null));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The dialog's content is inflated when it is shown, so these lookups must follow show();
        // before it they find nothing. If the user record has not arrived yet, refferalCode is
        // still null here and the field shows no text.
        txtRefferalcode = alertDialog.findViewById(R.id.txtRefferalcodeRefer);
        txtRefferalcode.setText(refferalCode);

        btnInviteNow = alertDialog.findViewById(R.id.btnInviteNow);
        btnInviteNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteFriend();
            }
        });

        btnCopy = alertDialog.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                copyText();
            }
        });



    }


    /**
     * Reads the whole tblUser node once and keeps, in node order, each user whose fromrefferalcode
     * equals refferalCode, taking that user's name and image for the list.
     */
    private void showRefferal()
    {
        FirebaseDatabase.getInstance().getReference("tblUser").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {
                    // Clearing first lets a repeat call rebuild the list instead of appending
                    // duplicates.
                    referLists.clear();

                    referListAdapter = null;
                    for (DataSnapshot dataSnapshot : snapshot.getChildren())
                    {

                        String refferal = dataSnapshot.child("fromrefferalcode").getValue(String.class);

                        // A user without fromrefferalcode is skipped, and a null refferalCode
                        // matches nobody. Example: if this user's code is R7, only children whose
                        // fromrefferalcode is exactly R7 are listed, so case and spacing must
                        // match.
                        if (refferal != null && refferal.equals(refferalCode))
                        {
                            ReferList referList;

                            String name = dataSnapshot.child("name").getValue(String.class);
                            String imageName = dataSnapshot.child("image").getValue(String.class);

                            referList = new ReferList(name,imageName);
                            referLists.add(referList);


                        }



                    }

                    // An empty result still falls through and gets an empty adapter, so the
                    // setValue listener sees an adapter and does not read the table again.
                    if (referLists.size() == 0)
                    {
                        Toast.makeText(getContext(),"No Refferal Found",Toast.LENGTH_SHORT).show();
                    }


                    referListAdapter = new ReferListAdapter(referLists,getContext());


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                    recyclerViewRefer.setLayoutManager(linearLayoutManager);
                    recyclerViewRefer.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewRefer.setAdapter(referListAdapter);
                }
                else
                {
                    // No adapter is set on this path, so the next change to the user's record
                    // starts another read.
                    Toast.makeText(getContext(),"No Referal Found",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity, whose toolbar title this sets.
        MainActivity activity = (MainActivity) getActivity();
        TextView txtToolbarName = activity.findViewById(R.id.txtToolbarName);
        txtToolbarName.setText("Reffer Friend");
    }

    /**
     * Shares plain text holding the code and a store link built from this app's package name, and
     * lets the user pick the target app. A null code is joined in as the text null.
     */
    private void inviteFriend() {
        String packageName = getActivity().getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,"Refferal code : "+refferalCode+"\nDownload Step Go App : https://play.google.com/store/apps/details?id="+packageName);
        startActivity(Intent.createChooser(shareIntent, "Share via"));


    }
    /**
     * Copies the trimmed text of the dialog's code field, so it works only after openDialogue has
     * bound txtRefferalcode.
     */
    private void copyText() {

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied", txtRefferalcode.getText().toString().trim());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getContext(), "Refferal Code Copied", Toast.LENGTH_SHORT).show();
    }

    private void setValue()
    {
        // User records are keyed by the signed-in Firebase user's phone number, so a signed-in
        // user with a phone number is required. The value listener updates refferalCode on every
        // change to that record until the view is destroyed, and lists the referrals on the first
        // callback for this view, when the list has no adapter yet.
        userReference = FirebaseDatabase.getInstance().getReference("tblUser").child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        userListener = userReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing refferalcode child yields null.
                refferalCode = snapshot.child("refferalcode").getValue(String.class);
                if (recyclerViewRefer.getAdapter() == null) {
                    showRefferal();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Looks up this view's controls and hides the activity's drawerMenu icon while this screen is
     * shown; nothing here shows it again.
     */
    private void findControl() {

        btnInvite = getView().findViewById(R.id.btnInvite);
        recyclerViewRefer = getView().findViewById(R.id.recycleview_refer);
        referLists = new ArrayList<>();

        drawerMenu = getActivity().findViewById(R.id.drawerMenu);
        drawerMenu.setVisibility(View.GONE);


    }

    /**
     * On back press, resets the bottom bar to its home state: the home icon becomes active and the
     * home label gold, while the other three revert. It then navigates to homeFragement instead of
     * popping the back stack.
     */
    private void onBackPressed() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                ImageView home_image, profile_image, trend_image, refer_image;
                TextView home_txt, profile_txt, trend_txt, refer_txt;

                home_image = getActivity().findViewById(R.id.home_Image_View);
                profile_image = getActivity().findViewById(R.id.profile_Image_View);
                trend_image = getActivity().findViewById(R.id.trends_Image_View);
                refer_image = getActivity().findViewById(R.id.refer_Image_View);

                home_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_active));
                profile_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile));
                trend_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_trends));
                refer_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_refer));

                home_txt = getActivity().findViewById(R.id.home_TextView);
                profile_txt = getActivity().findViewById(R.id.profile_TextView);
                trend_txt = getActivity().findViewById(R.id.trends_textview);
                refer_txt = getActivity().findViewById(R.id.refer_textview);

                home_txt.setTextColor(getResources().getColor(R.color.gold));
                refer_txt.setTextColor(Color.WHITE);
                trend_txt.setTextColor(Color.WHITE);
                profile_txt.setTextColor(Color.WHITE);

                // The handler is removed with the view's lifecycle, so getView() here refers to a
                // view that is still attached.
                Navigation.findNavController(getView()).navigate(R.id.homeFragement);


            }
        };

        // The view owns the callback, so it goes with this fragment's view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

    }
}
