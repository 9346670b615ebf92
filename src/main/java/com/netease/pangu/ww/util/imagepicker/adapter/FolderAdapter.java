/*
 * Backs the album-folder list: one row per ImageFolder, showing a cover image, the directory path
 * and a formatted photo count. Rows reuse inflated views through a FolderViewHolder kept in each
 * view's tag. The folder list is held by reference, so the caller must call notifyDataSetChanged
 * after changing it.
 */
package com.netease.pangu.ww.util.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.util.image.ImageUtil;
import com.netease.pangu.ww.util.imagepicker.ImageFolder;

import java.util.List;

/**
 * 功能：相册文件夹Adapter
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;
    private List<ImageFolder> folders;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference; a null list would fail in getCount.
     */
    public FolderAdapter(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        // Inflate and look up child views only for a new row; a recycled row gets its cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new FolderViewHolder();
            // A null parent means the layout's root LayoutParams from XML are not applied.
            convertView = inflater.inflate(R.layout.picker_photofolder_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.picker_photofolder_cover);
            holder.info = (TextView) convertView.findViewById(R.id.picker_photofolder_info);
            holder.num = (TextView) convertView.findViewById(R.id.picker_photofolder_num);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        ImageFolder folder = folders.get(position);
        // The cover URL is built from the folder id and folder name.
        final String coverPath = ImageUtil.getImageUrl(folder.getFolderId(), folder.getFolderName());
        // The placeholder shows until Glide finishes loading, and the request is tied to the
        // parent view's context.
        Glide.with(parent.getContext()).load(coverPath).placeholder(R.drawable.g_image_load_default_icon).into(holder.cover);
        holder.info.setText(folder.getDirPath());
        // The count comes from the folder's image list, so getImages must be non-null.
        holder.num.setText(String.format(context.getResources().getString(R.string.picker_image_folder_info), folders.get(position).getImages().size()));
        return convertView;
    }

    public class FolderViewHolder {
        public ImageView cover;
        public TextView info;
        public TextView num;
    }
}
