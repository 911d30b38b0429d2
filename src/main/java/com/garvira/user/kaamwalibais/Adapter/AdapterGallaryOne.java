/*
 * Supplies an AdapterView with one text row per ModelHome entry, showing that entry's name. The
 * adapter holds the caller's list by reference, so getCount and getView read its current contents
 * each time they run.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;

import java.util.ArrayList;

public class AdapterGallaryOne extends BaseAdapter{
    Context context;
    ArrayList<ModelHome> arrayListHome;

    public AdapterGallaryOne(FragmentActivity activity, ArrayList<ModelHome> modelHomeArrayList) {
        context=activity;
        arrayListHome=modelHomeArrayList;
    }


    @Override
    public int getCount() {
        return arrayListHome.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, the parent's layout params are applied to the row root without
        // adding it, and the list attaches the returned view itself. A new row is built on every
        // call.
        View rowView = inflater.inflate(R.layout.row_gallary_one, viewGroup, false);
        TextView GallayTypTxt = rowView.findViewById(R.id.GallayTypTxt);

        GallayTypTxt.setText(arrayListHome.get(position).getName());

        return rowView;
    }
}
