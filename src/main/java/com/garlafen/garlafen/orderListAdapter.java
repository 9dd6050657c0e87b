/*
 * Binds each orderList entry to a vieworder_item card. The card shows the uppercased name
 * (shortened past 25 characters), status, date and coin text, plus the product image. For the
 * image it asks Firebase Storage for a download URL under productimages/, then loads it with
 * Picasso. The adapter keeps a reference to the caller's list rather than copying it, so
 * getItemCount reflects that list's current size.
 */
package com.garlafen.garlafen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class orderListAdapter extends RecyclerView.Adapter<orderListAdapter.ViewHolder> {

    private ArrayList<orderList> orderListData;
    private Intent i;
    private Context mContext;

    public orderListAdapter(ArrayList<orderList> orderListData, Context mContext) {
        this.orderListData = orderListData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.vieworder_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Names over 25 characters show their first 25 uppercased characters plus "..", e.g. a
        // 30-character name shows as 27 characters; exactly 25 is shown whole.
        if (orderListData.get(position).getProductName().length() > 25) {
            holder.txtProductName.setText(orderListData.get(position).getProductName().toUpperCase().substring(0, 25) + "..");
        } else {
            holder.txtProductName.setText(orderListData.get(position).getProductName().toUpperCase());
        }
        holder.txtStatus.setText("status: " + orderListData.get(position).getStatus());
        holder.txtDate.setText("Date:" + orderListData.get(position).getDate());
        holder.txtCoin.setText(orderListData.get(position).getCoin());

        final String imageName = orderListData.get(position).getImageName();
        // A recycled holder may still have a load pending for its previous row, so that load is
        // cancelled and the placeholder shown before the new fetch starts.
        Picasso.get().cancelRequest(holder.productimage);
        holder.productimage.setImageResource(R.drawable.placeholder_image);
        // The tag records which image this holder now expects, so the async callback below can
        // tell whether the holder was rebound meanwhile.
        holder.productimage.setTag(imageName);
        // Only success is handled; if the URL lookup fails, the placeholder stays.
        FirebaseStorage.getInstance().getReference("productimages/").child(imageName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // If the holder was rebound to another row before this URL arrived, its tag no
                // longer matches and this stale image is dropped instead of appearing on the wrong
                // row.
                if (imageName.equals(holder.productimage.getTag())) {
                    Picasso.get().load(uri).into(holder.productimage);
                }
            }

        });

    }


    @Override
    public int getItemCount() {
        return orderListData.size();
    }


    /**
     * Looks up each card's views once, when the holder is created, so binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtProductName, txtStatus, txtDate, txtCoin;
        public ImageView productimage;
        public CardView card_order;

        public ViewHolder(View itemView) {
            super(itemView);
            card_order = itemView.findViewById(R.id.cardOrder);
            productimage = itemView.findViewById(R.id.imageviewProduct);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtCoin = itemView.findViewById(R.id.txtCoin);

        }
    }
}
