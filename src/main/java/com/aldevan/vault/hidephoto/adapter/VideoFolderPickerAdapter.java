/*
 * Lists media folders in a RecyclerView and reports a tapped folder to the supplied listener. Each
 * row shows a thumbnail of the folder's first item, the folder name and its item count. The list
 * is supplied and replaced through setData, which redraws every row.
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
import com.aldevan.vault.hidephoto.listeners.OnFolderClickListener;
import com.aldevan.vault.hidephoto.utils.Folder;

import java.util.List;

public class VideoFolderPickerAdapter extends RecyclerView.Adapter<VideoFolderPickerAdapter.FolderViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData runs. getItemCount dereferences it, so setData must be called before the
     * list is laid out.
     */
    private List<Folder> folders;
    private final OnFolderClickListener folderClickListener;

    public VideoFolderPickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        this.context = context;
        this.folderClickListener = folderClickListener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        // The folder's first entry supplies the cover, so every folder needs at least one item.
        // The cover is decoded centre-cropped at 100 by 100.
        Glide.with(context).load(folder.getImages().get(0).getPath()).apply(new RequestOptions().centerCrop().override(100, 100)).into(holder.image);
        holder.name.setText(folders.get(position).getFolderName());
        // The count is the size of the folder's item list, shown as text.
        holder.number.setText(String.valueOf(folders.get(position).getImages().size()));
        // The listener may be null, in which case taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderClickListener != null) {
                    folderClickListener.onFolderClick(folder);
                }
            }
        });


    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView can add the row
        // itself.
        View view = inflater.inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public void setData(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private TextView number;

        FolderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
        }
    }
}
