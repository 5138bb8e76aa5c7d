/*
 * Backs a grid with one cell per entry of a File array and draws each cell by a fixed intent type
 * string. Images and videos get a Glide thumbnail of the file itself. Audio gets a music icon, and
 * any other file gets an icon chosen by its extension; these two also show the file name as a
 * caption. A separate set of selected positions, changed through toggleSelection and
 * removeSelection, decides whether each cell's selection flag is shown, and every change redraws
 * the grid through notifyDataSetChanged.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.aldevan.vault.hidephoto.R;

import java.io.File;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private File[] mThumbIds;
    /**
     * Holds only selected positions, each mapped to true. Deselected positions are deleted rather
     * than stored as false, so size() is the selection count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private String mIntentType; // image / video / audio / other files
    /**
     * Parallel to mArrayFileType: the icon at index i belongs to the extension at index i, so both
     * arrays must keep the same length and order. For example, docx at index 2 maps to the doc
     * icon.
     */
    private int[] mArrayFileTypeImage = {R.drawable.ic_filetype_pdf, R.drawable.ic_filetype_doc, R.drawable.ic_filetype_doc, R.drawable.ic_filetype_text, R.drawable.ic_filetype_apk, R.drawable.ic_filetype_music, R.drawable.ic_filetype_img
            , R.drawable.ic_filetype_img, R.drawable.ic_filetype_img, R.drawable.ic_filetype_video, R.drawable.ic_filetype_video};
    private String[] mArrayFileType = {"pdf", "doc", "docx", "txt", "apk", "mp3", "jpg", "jpeg", "png", "mp4", "mkv"};


    /**
     * Takes the lowercase text after the last dot, after first dropping any query part, then cuts
     * it at a percent sign or slash. For example, a/b.Doc?x=1 becomes a/b.Doc and yields doc,
     * while dir.v2/file yields v2 because its last dot lies in a folder name. Returns null when
     * there is no dot, and null matches no entry in mArrayFileType.
     */
    private String fileExt(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }


    public ImageAdapter(Context context, File[] mThumbIds, String intentType) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        mIntentType = intentType;
        mSelectedItemsIds = new SparseBooleanArray();

    }

    /**
     * The array must be non-null; its length is the number of cells.
     */
    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    @Override
    @SuppressLint("InflateParams")

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // The layout is picked only when a new cell is inflated, and a recycled cell keeps its
        // layout. This works because mIntentType is set only in the constructor.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolderItem();
            if (mIntentType.equalsIgnoreCase("image")) {
                convertView = inflater.inflate(R.layout.gridview_item, null);
            } else if (mIntentType.equalsIgnoreCase("video")) {
                convertView = inflater.inflate(R.layout.gridview_item, null);
            } else if (mIntentType.equalsIgnoreCase("audio")) {
                convertView = inflater.inflate(R.layout.gridview_item_file, null);
            } else {
                convertView = inflater.inflate(R.layout.gridview_item_file, null);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        RequestBuilder requestBuilder;
        // Child views are looked up again on every bind. The Glide request is built per type, and
        // a single shared call further down loads it into the cell's image view.
        if (mIntentType.equalsIgnoreCase("image")) {
            viewHolder.imageView = convertView.findViewById(
                    R.id.img_gridview_item);
            viewHolder.ic_gridview_item_video_play = convertView.findViewById(
                    R.id.img_gridview_item_video_play);
            requestBuilder = Glide.with(context).load(mThumbIds[position].getPath()).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
        } else if (mIntentType.equalsIgnoreCase("video")) {
            viewHolder.imageView = convertView.findViewById(
                    R.id.img_gridview_item);
            viewHolder.ic_gridview_item_video_play = convertView.findViewById(
                    R.id.img_gridview_item_video_play);
            // Only video cells show the play marker. Their thumbnail is decoded at 100 by 100 and
            // has no cross-fade.
            viewHolder.ic_gridview_item_video_play.setVisibility(View.VISIBLE);
            requestBuilder = Glide.with(context).load(mThumbIds[position].getPath()).apply(new RequestOptions().centerCrop().override(100, 100));
        } else {
            if (mIntentType.equalsIgnoreCase("audio")) {
                viewHolder.imageView = convertView.findViewById(
                        R.id.img_gridview_item);
                viewHolder.txt_file_title = convertView.findViewById(
                        R.id.txt_gridview_item_title);
                // The caption is the text after the last slash of the path, which is the file
                // name.
                viewHolder.txt_file_title.setText(mThumbIds[position].getPath().substring(mThumbIds[position].getPath().lastIndexOf("/")  + 1));
                requestBuilder = Glide.with(context).load(R.drawable.ic_filetype_music).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
            } else {

                viewHolder.imageView = convertView.findViewById(
                        R.id.img_gridview_item);
                viewHolder.txt_file_title = convertView.findViewById(
                        R.id.txt_gridview_item_title);
                viewHolder.txt_file_title.setText(mThumbIds[position].getPath().substring(mThumbIds[position].getPath().lastIndexOf("/") + 1));
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);


                // j stays -1 when the extension is missing or not listed, and that selects the
                // generic icon.
                int j = -1;

                for (int iCtr = 0; iCtr < mArrayFileType.length; iCtr++) {
                    if (mArrayFileType[iCtr].equals(fileExt(mThumbIds[position].getPath()))) {
                        j = iCtr;
                        break;
                    }
                }
                if (j == -1) {
                    requestBuilder = Glide.with(context).load(R.drawable.ic_filetype_other).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
                } else {
                    requestBuilder = Glide.with(context).load(mArrayFileTypeImage[j]).apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade());
                }

            }

        }
        requestBuilder.into(viewHolder.imageView);

        viewHolder.lout_item_flag = convertView.findViewById(
                R.id.lout_item_flag);
        // Positions absent from the array read as false, so unselected cells hide the flag.
        // INVISIBLE keeps the flag's space in the layout.
        viewHolder.lout_item_flag.setVisibility(
                mSelectedItemsIds.get(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    //Selection
    public void toggleSelection(int position) {
        // Flips the stored state of one position; selectView stores true or removes the entry.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Clear all selections

    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference returned earlier by
        // getSelectedIds keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    //Item checked on selection
    private void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, true);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy, so later toggles show through it until
        // removeSelection swaps the instance.
        return mSelectedItemsIds;
    }

    //ViewHolder
    private static class ViewHolderItem {
        ImageView imageView, ic_gridview_item_video_play;
        TextView txt_file_title;
        RelativeLayout lout_item_flag;

    }
}
