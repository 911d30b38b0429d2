/*
 * Fills an AdapterView with one tile per ModelHome, showing its name and a square image whose side
 * is half the screen width. The width is read once in the constructor. It sets both the
 * ImageView's size and Glide's decode size, so tiles stay square and images are decoded no larger
 * than they are shown.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;

import java.util.ArrayList;

public class AdapterHome extends BaseAdapter {

    Context context;
    ArrayList<ModelHome> arrayListHome;
    /**
     * Pixel width of the default display at construction time; it is not updated afterwards.
     */
    private final int width;


    public AdapterHome(FragmentActivity activity, ArrayList<ModelHome> modelHomeArrayList) {
        context=activity;
        arrayListHome=modelHomeArrayList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
    }

    @Override
    public int getCount() {
        return arrayListHome.size();
    }

    @Override
    public Object getItem(int i) {
        // Item and id are both the position itself, e.g. position 3 gives item 3 and id 3.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_home, viewGroup, false);
        TextView nameHome = rowView.findViewById(R.id.nameHome);
        ImageView imageHome = rowView.findViewById(R.id.imageHome);

        nameHome.setText(arrayListHome.get(position).getName());
        // The side is width/2, e.g. a 1080 px display gives a 540 x 540 image.
        imageHome.setLayoutParams(new RelativeLayout.LayoutParams(width/2, width/2));

        // centerCrop fills the square by trimming the longer side, and override decodes at the
        // same half-width size. The placeholder shows until the load ends, and
        // DiskCacheStrategy.ALL keeps the fetched image on disk for later rows.
        Glide.with(context).load(arrayListHome.get(position).getImage())
                .placeholder(R.drawable.ic_place_holder)
                .centerCrop()
                .override(width/2, width/2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHome);

        return rowView;
    }

}
