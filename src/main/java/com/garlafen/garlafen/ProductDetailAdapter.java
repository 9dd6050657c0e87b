/*
 * Binds a list of ProductDetails into RecyclerView rows that show each product's uppercased name
 * and an image fetched from Firebase Storage, and opens ViewProductActivity when a row is tapped.
 * onCreateViewHolder picks one row layout for the whole list. onBindViewHolder fills the name,
 * starts the image lookup and sets the click handler. ViewHolder keeps the looked-up views. The
 * list and context passed to the constructor are stored and read on every bind.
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
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ViewHolder> {

    private ArrayList<ProductDetails> productDetailsList;
    private Context mContext;


    public ProductDetailAdapter(ArrayList<ProductDetails> productDetailsList, Context mContext) {
        this.productDetailsList = productDetailsList;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // Every row gets the same layout, chosen by the first item's category: "Cosmetics" selects
        // bestoffer_item, and any other category selects the vertical product layout. viewType is
        // never consulted.
        if (productDetailsList.get(0).getProductCategory().equals("Cosmetics")){
            v = inflater.inflate(R.layout.bestoffer_item, parent, false);
        }
        else {
            v = inflater.inflate(R.layout.product_item_vertical_layout, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Names longer than 40 characters are cut: a 45-character name shows its first 40
        // uppercased characters followed by "..", while a 40-character name is shown whole.
        if (productDetailsList.get(position).getProductName().length() > 40){
            holder.txtProductName.setText(productDetailsList.get(position).getProductName().toUpperCase().substring(0, 40) + "..");
        }
        else {
            holder.txtProductName.setText(productDetailsList.get(position).getProductName().toUpperCase());
        }

        // Load Image
        StorageReference storageReference = FirebaseStorage.getInstance().getReference("productimages/");
        // imageName0 is a file name under productimages/ in Firebase Storage. A recycled row goes
        // back to the placeholder, and the image is set only when the URL lookup succeeds while the
        // row still shows this product.
        final String imageName = productDetailsList.get(position).getImageName0();
        // Stops any Picasso load still pending for this recycled view, so an image for the row's
        // previous product cannot arrive after the placeholder is set.
        Picasso.get().cancelRequest(holder.imageviewProduct);
        holder.imageviewProduct.setImageResource(R.drawable.placeholder_image);
        holder.imageviewProduct.setTag(imageName);
        storageReference.child(imageName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (imageName.equals(holder.imageviewProduct.getTag())) {
                    Picasso.get().load(uri).into(holder.imageviewProduct);
                }
            }
        });

        // Product Clicked
        holder.cardProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, and passes that product's id
                // to ViewProductActivity under the "productId" extra.
                mContext.startActivity(new Intent(mContext, ViewProductActivity.class).putExtra("productId", productDetailsList.get(position).getProductId()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return productDetailsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // Variable of Adapter
        CardView cardProduct;
        ImageView imageviewProduct;
        TextView txtProductName, txtProductPrice;

        /**
         * Looks up the card, image and name views; the chosen layout must define cardviewProduct,
         * productImageView and txtProductName, since onBindViewHolder uses all three.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // FindControl
            cardProduct = itemView.findViewById(R.id.cardviewProduct);
            imageviewProduct = itemView.findViewById(R.id.productImageView);
            txtProductName = itemView.findViewById(R.id.txtProductName);
        }
    }
}
