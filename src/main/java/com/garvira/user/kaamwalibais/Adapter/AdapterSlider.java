/*
 * PagerAdapter with one page per ModelHome entry, each page a centre-cropped ImageView that Glide
 * fills from the entry's image url. The page view itself is the key object returned by
 * instantiateItem. That is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;

import java.util.ArrayList;

public class AdapterSlider extends PagerAdapter {

    Context context;
    ArrayList<ModelHome> arrayListSlider;

    public AdapterSlider(FragmentActivity activity, ArrayList<ModelHome> arrayListSlider) {
        context = activity;
        // The list is kept by reference, so a caller that changes it must call
        // notifyDataSetChanged for the pager to see the new count.
        this.arrayListSlider = arrayListSlider;
    }

    @Override
    public int getCount() {
        return arrayListSlider.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageSlider = new ImageView(context);
        imageSlider.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder drawable shows until Glide has loaded the image.
        Glide.with(context).load(arrayListSlider.get(position).getImage())
                .placeholder(R.drawable.ic_place_holder)
                .into(imageSlider);
        container.addView(imageSlider);
        return imageSlider;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
