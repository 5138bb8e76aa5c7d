/*
 * Backs a list or grid of image files, one row per File in the array given at construction. Each
 * row shows its file loaded by Glide with a center crop and a cross-fade, under a label cut from
 * the first 19 characters of the file's name. Rows are recycled through a ViewHolderItem stored as
 * the view tag.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.aldevan.vault.hidephoto.R;

import java.io.File;

public class BreakInAlertImageAdapter extends BaseAdapter {
    private Context context;
    private File[] mThumbIds;

    public BreakInAlertImageAdapter(Context context, File[] mThumbIds) {
        this.context = context;
        this.mThumbIds = mThumbIds;
    }

    public int getCount() {
        return this.mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;

        if (convertView == null) {
            // Inflating with no parent matches the lint suppression.
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_break_in_alert_list, null);
            viewHolder = new ViewHolderItem();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Looked up on every call, so the holder is filled the same way for new and recycled rows.
        viewHolder.imageView = convertView.findViewById(R.id.img_breakinalert_thumb);
        viewHolder.txt_title = convertView.findViewById(R.id.txt_breakinalert_datetime);

        // Keeps the part after the last '/', that is the file name; the label below needs it to be
        // at least 19 characters long, or substring throws.
        String dateTime = this.mThumbIds[position].getPath().substring(mThumbIds[position].getPath().lastIndexOf("/") + 1);
        viewHolder.txt_title.setText(dateTime.substring(0, 19));

        // Loaded by path, so Glide reads the file itself from storage.
        Glide.with(this.context).load(this.mThumbIds[position].getPath()).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
        return convertView;
    }

    static class ViewHolderItem {
        ImageView imageView;
        TextView txt_title;

        ViewHolderItem() {
        }
    }
}
