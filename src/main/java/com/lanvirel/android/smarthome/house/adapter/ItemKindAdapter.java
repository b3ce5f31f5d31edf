/*
 * Base adapter for device grids and lists. Each item is shown as a picture and a name in
 * item_kind_layout. Subclasses say only where an item's picture is and what its name is. Pictures
 * load through xUtils with one shared set of image options.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * A grid or list of devices shown as picture and name (item_kind_layout), the picture loaded from
 * its address with the default device picture while loading or when it fails.
 */
public abstract class ItemKindAdapter<T> extends BaseAdapter {

    /**
     * Shared by every instance. The picture is center-cropped, and the default device picture
     * shows both while loading and when loading fails.
     */
    private static final ImageOptions IMAGE_OPTIONS = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.mmw_c_mr_img)
            .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
            .build();

    protected final Context context;
    protected List<T> items;

    protected ItemKindAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The picture address for item, passed as is to the xUtils loader.
     */
    protected abstract String imageOf(T item);

    protected abstract String nameOf(T item);

    @Override
    public int getCount() {
        // A null list shows no items.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given, without attaching it to parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kind_layout, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_device_img);
        TextView name = (TextView) convertView.findViewById(R.id.item_device_name);
        T item = items.get(position);
        // Rebinding a recycled view requests the new item's picture for that same ImageView.
        x.image().bind(image, imageOf(item), IMAGE_OPTIONS);
        name.setText(nameOf(item));
        return convertView;
    }
}
