/*
 * Shows device kinds in an AdapterView; each row has an image loaded by URL through xUtils and the
 * kind's name. Rows are recycled through a ViewHolder kept as the view's tag. notiySetUpdateUI
 * swaps in a new list and refreshes the view.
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
import com.lanvirel.android.smarthome.house.base.BitmapUtils;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceKind;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class KindAdapter extends BaseAdapter {
    private ArrayList<DeviceKind> kinds = null;
    private Context context = null;
    private BitmapUtils mBitmapUtils = new BitmapUtils();
    public KindAdapter(Context context, ArrayList<DeviceKind> cuTypes)
    {
        this.context = context;
        kinds = cuTypes;

    }

    public void notiySetUpdateUI(ArrayList<DeviceKind> kinds)
    {
        // The reference is replaced rather than copied. getCount reads kinds directly, so the list
        // must be non-null here and in the constructor.
        this.kinds = kinds;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kinds.size();
    }

    @Override
    public Object getItem(int position) {
        return kinds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kind_layout, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_device_img);
            holder.textView = (TextView) convertView.findViewById(R.id.item_device_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceKind deviceKind = kinds.get(position);

        // Loading and failure both show the mmw_c_mr_img placeholder, and images are
        // center-cropped to fill the view.
        ImageOptions optionsAutoFile = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.mmw_c_mr_img)
                .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
                .build();

        // A null entry leaves a recycled row's previous image and name in place, because neither
        // is reset on this path.
        if (deviceKind != null) {
            x.image().bind(holder.imageView, deviceKind.getImg(), optionsAutoFile);
            holder.textView.setText(deviceKind.getName());
        }

        return convertView;
    }
    class ViewHolder {
        private TextView textView = null;
        private ImageView imageView = null;
    }
}
