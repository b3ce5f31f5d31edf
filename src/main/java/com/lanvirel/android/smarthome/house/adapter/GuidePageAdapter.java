/*
 * Supplies a ViewPager with three guide pages, inflated once in the constructor and reused for the
 * adapter's lifetime. Before the pages are stored, their images are switched to the English set
 * when the saved language setting is 2, and the third page's login button gets a click handler
 * that opens the next screen. instantiateItem and destroyItem add and remove the same cached
 * views, and isViewFromObject compares by identity because each page view is its own key object.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwLoadingActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;
import com.lanvirel.android.smarthome.house.util.MmwChangeLang;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:引导页面的adapter
 */

public class GuidePageAdapter extends PagerAdapter {

    private List<View> mList;
    private Context mContext;

    public GuidePageAdapter(Context context) {
        this.mContext = context;
        this.mList = initGuideViews();
    }

    private List<View> initGuideViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v1 = inflater.inflate(R.layout.guide_1, null);
        View v2 = inflater.inflate(R.layout.guide_2, null);
        View v3 = inflater.inflate(R.layout.guide_3, null);
        changeLayoutByLanguage(v1, v2, v3);
        List<View> list = new ArrayList<>();
        list.add(v1);
        list.add(v2);
        list.add(v3);
        v3.findViewById(R.id.guide_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is MmwMainActivity when MmwMainTestActivity.LOAD_MODE is true and
                // MmwLoadingActivity otherwise. The extra carries the class name of the activity
                // that launched it.
                Intent intent = new Intent(mContext, MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class : MmwLoadingActivity.class);
                // The cast requires the Context passed to the constructor to be an Activity. Any
                // other Context makes the cast throw when the button is tapped.
                intent.putExtra("className", ((Activity) mContext).getComponentName().getClassName());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_left_out);
            }
        });
        return list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        // Only the view is detached; it stays in mList, so instantiateItem can add the same view
        // back when the page returns.
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }


    private void changeLayoutByLanguage(View v1, View v2, View v3) {
        MmwChangeLang.getSystemLanguageCode(mContext);
        SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(mContext);
        if (instance.getLanguage() == 2) {
            ((ImageView) v1.findViewById(R.id.guide_1)).setImageResource(R.mipmap.guide_1_en);
            ((ImageView) v2.findViewById(R.id.guide_2)).setImageResource(R.mipmap.guide_2_en);
            ((ImageView) v3.findViewById(R.id.guide_3)).setImageResource(R.mipmap.guide_3_en);
            ((ImageView) v3.findViewById(R.id.guide_login)).setImageResource(R.mipmap.guide_login_en);
        }
    }

}
