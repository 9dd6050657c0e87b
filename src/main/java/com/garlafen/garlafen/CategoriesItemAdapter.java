/*
 * Adapts a list of CategoriesItem to rows of the categories_item layout, one icon and one name per
 * entry. Each ViewHolder looks up both views once, when its row is inflated. Binding then fills
 * them from the item at that position.
 */
package com.garlafen.garlafen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The Bazaar's category strip: an icon and a name for each category.
 */
public class CategoriesItemAdapter extends RecyclerView.Adapter<CategoriesItemAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes to this list appear only after the owner notifies the adapter.
     */
    private ArrayList<CategoriesItem> categoriesItemList;
    private Context mContext;

    public CategoriesItemAdapter(ArrayList<CategoriesItem> categoriesItemList, Context mContext) {
        this.categoriesItemList = categoriesItemList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image is a drawable resource id set directly, so this row loads nothing over the
        // network.
        holder.imageCategory.setImageResource(categoriesItemList.get(position).getImage());
        holder.txtCategoryName.setText(categoriesItemList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return categoriesItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageCategory;
        TextView txtCategoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageCategory = itemView.findViewById(R.id.imageCategory);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
