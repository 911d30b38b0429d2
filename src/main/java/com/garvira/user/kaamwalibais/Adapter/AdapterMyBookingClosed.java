/*
 * Shows closed bookings, one row per ModelMyBooking, with the service name, start date, number of
 * months and the helper's full name. It uses the same model as the open-bookings adapter but sets
 * no click listeners, so rows offer no actions.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Model.ModelMyBooking;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.ArrayList;

public class AdapterMyBookingClosed extends BaseAdapter {
    Context context;
    ArrayList<ModelMyBooking> modelMyBookingArrayList;
    SharedPreferences sharedPreferences;

    public AdapterMyBookingClosed(FragmentActivity activity, ArrayList<ModelMyBooking> modelMyBookingArrayList) {
        context=activity;
        this.modelMyBookingArrayList= modelMyBookingArrayList;
    }

    @Override
    public int getCount() {
        return modelMyBookingArrayList.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row_my_booking_closed with attachToRoot false. convertView is
        // not used, so no text from an earlier position carries over.
        View rowView = inflater.inflate(R.layout.row_my_booking_closed, viewGroup, false);
        TextView openServiceType = rowView.findViewById(R.id.openServiceType);
        TextView openStartDate = rowView.findViewById(R.id.openStartDate);
        TextView openNoOfMonth = rowView.findViewById(R.id.openNoOfMonth);
        TextView openHelperName = rowView.findViewById(R.id.openHelperName);
        sharedPreferences = context.getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);




        openServiceType.setText(modelMyBookingArrayList.get(position).getServiceName());
        openStartDate.setText(modelMyBookingArrayList.get(position).getFromDate());
        openNoOfMonth.setText(modelMyBookingArrayList.get(position).getNoOfMonth());
        // Joins the first and second name with one space, e.g. "first" and "second" become "first
        // second". A null part prints as the word null through string concatenation.
        openHelperName.setText(modelMyBookingArrayList.get(position).getHelperFirstName()+" "+ modelMyBookingArrayList.get(position).getHelperSecondName());


        return rowView;
    }
}
