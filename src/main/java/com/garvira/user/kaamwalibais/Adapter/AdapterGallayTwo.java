/*
 * RecyclerView adapter that shows one image per ModelGallery entry, with Glide loading the entry's
 * image URL. onCreateViewHolder inflates row_gallary_two and wraps it in
 * HomePageRecycleViewHolder, which looks up the ImageView once. onBindViewHolder then fills that
 * cached view for whichever position a recycled holder is given. The item count follows the
 * caller's list directly.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvira.user.kaamwalibais.Model.ModelGallery;
import com.garvira.user.kaamwalibais.R;

import java.util.ArrayList;

public class AdapterGallayTwo extends  RecyclerView.Adapter{
    ArrayList<ModelGallery> images;
    Context context;

    public AdapterGallayTwo(FragmentActivity activity, ArrayList<ModelGallery> modelGalleryArrayList) {
        context=activity;
        images=modelGalleryArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gallary_two, parent, false);

        return new HomePageRecycleViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns HomePageRecycleViewHolder.
        final HomePageRecycleViewHolder mainHolder = (HomePageRecycleViewHolder) holder;
        String url = images.get(position).getImage();
        Glide.with(context).load(url).into(mainHolder.imageRecycle);

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Keeps the row's ImageView so that binding a recycled row needs no further findViewById.
     */
    public class HomePageRecycleViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageRecycle;


        public HomePageRecycleViewHolder(View itemView) {
            super(itemView);
            imageRecycle = itemView.findViewById(R.id.imageRecycle);

        }
    }


}
