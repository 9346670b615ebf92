/*
 * Backs the photo grid. Cells are a quarter of the screen width square, and each has a tap area
 * half that size that toggles a photo's selection, up to maxCount. The adapter keeps its own
 * selectedCount, starting from the value passed in, and changes it on each toggle. After a toggle
 * it redraws only that cell's check mark through refreshItem and notifies the hosting context,
 * which must implement OnSelectListener. Selection state lives on the shared PhotoItem objects, so
 * other holders of the same list see the changes.
 */
package com.netease.pangu.ww.util.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.util.image.ImageUtil;
import com.netease.pangu.ww.util.imagepicker.listener.PickerListeners.OnSelectListener;
import com.netease.pangu.ww.util.model.PhotoItem;

import im.yixin.device.util.ScreenUtil;

import java.util.List;

/**
 * 功能：相册GridView的Adapter
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> photos;
    private LayoutInflater inflater;
    private GridView gridView;
    private boolean showCheckbox;
    private int maxCount;
    /**
     * Changed only by taps; it must equal the number of already selected items when passed in, or
     * the cap check drifts.
     */
    private int selectedCount = 0;
    /**
     * For example, a 1080 px wide screen gives 270 px cells and a 135 px tap area.
     */
    private int itemSize;

    private OnSelectListener listener;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos, GridView gridView, boolean showCheckbox, int selectedCount, int maxCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemSize = ScreenUtil.getScreenWidth(context)/4;
        this.photos = photos;
        this.gridView = gridView;
        this.showCheckbox = showCheckbox;
        this.selectedCount = selectedCount;
        this.maxCount = maxCount;
        // listener is always null at this point, so the context is always cast; a context that
        // does not implement OnSelectListener throws ClassCastException.
        if (this.listener == null) {
            this.listener = (OnSelectListener) context;
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the adapter position to a child index: position 10 with first visible 8 is child 2.
     * Call it only for visible positions, because getChildAt returns null otherwise.
     */
    public void refreshItem(int position) {
        int start = gridView.getFirstVisiblePosition();
        GridViewHolder holder = (GridViewHolder) gridView.getChildAt(position - start).getTag();
        holder.select.setSelected(photos.get(position).isSelected());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.picker_photo_grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.picker_photo_grid_item_img);
            holder.select = (ImageView) convertView.findViewById(R.id.picker_photo_grid_item_select);
            holder.selectArea = (RelativeLayout) convertView.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        if (showCheckbox) {
            holder.selectArea.setVisibility(View.VISIBLE);
        } else {
            holder.selectArea.setVisibility(View.GONE);
        }

        // The tap area is resized to half the cell on every bind.
        ViewGroup.LayoutParams params = holder.selectArea.getLayoutParams();
        params.width = itemSize / 2;
        params.height = itemSize / 2;
        holder.selectArea.setLayoutParams(params);

        // A new listener is set on every bind so a recycled cell acts on its current position.
        holder.selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoItem photo = photos.get(position);

                // Deselecting is always allowed. Selecting at the cap, for example 9 selected with
                // maxCount 9, only shows the toast; it changes no state and does not notify the
                // listener.
                if (photo.isSelected()) {
                    photo.setSelected(false);
                    selectedCount--;
                } else {
                    if (selectedCount >= maxCount) {
                        Toast.makeText(context, String.format(context.getResources().getString(R.string.picker_image_exceed_max_image_select), maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        photo.setSelected(true);
                        selectedCount++;
                    }
                }

                // The cell is redrawn before the listener runs, so the check mark is already
                // current when it does.
                refreshItem(position);

                listener.onSelect(photo);

            }
        });
        // 重设Size
        ViewGroup.LayoutParams param = holder.image.getLayoutParams();
        param.width = itemSize;
        param.height = itemSize;
        holder.image.setLayoutParams(param);
        // 载入图片
        final PhotoItem photo = photos.get(position);
        // A null photo shows unchecked and starts no image load.
        holder.select.setSelected(photo != null && photo.isSelected());
        if (photo != null) {
            final String imagePath = ImageUtil.getImageUrl(photo.getIndex(), photo.getPath());
            Glide.with(parent.getContext()).load(imagePath).placeholder(R.drawable.g_image_load_default_icon).into(holder.image);
        }

        return convertView;
    }

    public class GridViewHolder {
        public ImageView image;
        public ImageView select;
        public RelativeLayout selectArea;
    }
}
