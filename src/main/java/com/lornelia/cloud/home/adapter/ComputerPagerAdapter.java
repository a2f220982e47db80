/*
 * Shows one page per computer in a ViewPager, and each page is a new ImageView whose icon depends
 * on that computer's online status. setComputers swaps in a new list and notifies the pager.
 * Because getItemPosition answers POSITION_NONE, the pager drops and re-creates every page, so the
 * icons follow the new statuses.
 */
package com.lornelia.cloud.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ComputerDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ComputerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ComputerDeviceBean> computers;

    public ComputerPagerAdapter(Context context) {
        this.context = context;
        computers = new ArrayList<>();
    }

    /**
     * Stores the caller's list as is. The pager reads it again on each getCount and
     * instantiateItem call.
     */
    public void setComputers(List<ComputerDeviceBean> computers) {
        this.computers = computers;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return computers.size() == 0 ? 0 : computers.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Status 1 picks the online icon, and any other value shows the label icon.
        if (computers.get(position).getOnline_status() == 1){
            imageView.setImageResource(R.mipmap.yun_img_zai_pc);
        }else {
            imageView.setImageResource(R.mipmap.ic_computer_label);
        }
        imageView.setTag(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as stale on each notify, which makes instantiateItem run again for all
        // positions.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }
}
