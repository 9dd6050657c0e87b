/*
 * Adapts a list of image file names to rows of the image_detail_item layout. Each bind asks
 * Firebase Storage for that file's download URL. When the URL arrives, Picasso loads it into the
 * row's ImageView. The list itself is only read.
 */
package com.garlafen.garlafen;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows a product's images in a row; each is looked up under productimages/ in Firebase Storage
 * and loaded by Picasso.
 */
public class ImageDetailAdapter extends RecyclerView.Adapter<ImageDetailAdapter.ViewHolder> {

    private ArrayList<ImageDetail> imageDetailList;
    private Context mContext;

    public ImageDetailAdapter(ArrayList<ImageDetail> imageDetailList, Context mContext) {
        this.imageDetailList = imageDetailList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_detail_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A fresh URL lookup runs on every bind, including when a row scrolls back into view; a
        // failed lookup has no listener and leaves the view unchanged.
        FirebaseStorage.getInstance().getReference("productimages/").child(imageDetailList.get(position).getImageName()).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // holder is final so the callback can reach it; Picasso fetches the image in the
                // background and sets it on this holder's view.
                Picasso.get().load(uri).into(holder.imageviewDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageDetailList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageviewDetail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageviewDetail = itemView.findViewById(R.id.imageviewDetail);
        }
    }
}
