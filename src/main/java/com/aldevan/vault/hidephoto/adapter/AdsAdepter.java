/*
 * Shows a RecyclerView list of ads, one card per Ad.AdData entry, with the title, star rating,
 * download count and description filled in as text. Each icon is loaded by Glide from the
 * Preferences.getADRes base followed by the entry's icon value, with a default icon shown while
 * loading and on failure. A tap on the card reports the position to the OnItemClickListener given
 * at construction.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.Ad;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class AdsAdepter extends RecyclerView.Adapter<AdsAdepter.MyViewHolder> {
   private final Context context;
   /**
    * Kept as given, not copied; getItemCount and bind read this list directly.
    */
   private List<Ad.AdData> ads;
   private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AdsAdepter(Context context, List<Ad.AdData> ads, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.ads = ads;
    }

   @Override
   public int getItemCount() {
       return this.ads.size();
   }

   @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(listener, position);
   }

   @NonNull
   @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Inflated against the parent with attachToRoot false, so the card keeps its layout params
       // and RecyclerView adds the view itself.
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
       return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView card_disc;
        TextView txtTitle, disc,downloadCount,txtRate;
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle =  itemView.findViewById(R.id.txt);
            card_disc = itemView.findViewById(R.id.card_disc);
            imageView = itemView.findViewById(R.id.img);
            disc = itemView.findViewById(R.id.Disc);
            downloadCount = itemView.findViewById(R.id.downloadCount);
            txtRate = itemView.findViewById(R.id.txtRate);
        }

        void bind(final OnItemClickListener listener, final int position) {
            this.txtTitle.setText(ads.get(position).getAdTitle());
            this.txtRate.setText(ads.get(position).getAdStar());
            this.downloadCount.setText(ads.get(position).getAdDownload());
            this.disc.setText(ads.get(position).getAdDesc());

            // The full address is the base string from Preferences with the icon value appended as
            // is, with no separator added between them.
            Glide.with(context).load(Preferences.getADRes(context) +ads.get(position).getAdIcon()).apply(new RequestOptions().placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(this.imageView);

            this.card_disc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reports the position that was passed in when this row was bound.
                    listener.onItemClick(position);
                }
            });
        }
    }
}
