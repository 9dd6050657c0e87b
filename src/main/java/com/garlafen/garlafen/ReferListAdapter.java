/*
 * Feeds a RecyclerView one row per ReferList entry, inflating refer_item and filling its name text
 * and circular image. Picasso fetches the image from the entry's image value. The adapter uses the
 * caller's list directly, so clearing or refilling that list changes what it reports, with no copy
 * made.
 */
package com.garlafen.garlafen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferListAdapter extends RecyclerView.Adapter<ReferListAdapter.ViewHolder> {


    private ArrayList<ReferList> referLists;

    private Context mContext;

    public ReferListAdapter(ArrayList<ReferList> referList, Context context) {
        referLists = referList;
        mContext = context;
    }



    /**
     * Holds the two child views found once per row, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        CircleImageView imageViewRefer;

        public ViewHolder(View view) {
            super(view);


            imageViewRefer  = view.findViewById(R.id.image_refer);
            txtName = view.findViewById(R.id.txtName);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.refer_item, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtName.setText(referLists.get(position).getName());
        Picasso.get().load(referLists.get(position).getImageName()).into(holder.imageViewRefer);



    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size.
        return referLists.size();
    }



}
