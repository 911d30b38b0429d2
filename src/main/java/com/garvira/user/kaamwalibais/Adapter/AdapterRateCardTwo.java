/*
 * Shows one rate card row per ModelRateCardTwo entry with three prices, each prefixed by the rupee
 * sign. The prices come from getEightHoursRate, getTenHouorsRate and getTwentyFourHoursRate.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Model.ModelRateCardTwo;
import com.garvira.user.kaamwalibais.R;

import java.util.ArrayList;

public class AdapterRateCardTwo extends BaseAdapter {
    Context context;
    ArrayList<ModelRateCardTwo> modelRateCardTwoArrayList;
    /**
     * These view fields are shared by all rows. getView overwrites the three rate fields on each
     * call, so after a layout pass they point at the last row built; only the returned rowView
     * ties views to a position.
     */
    TextView Details1;
    TextView Details2;
    TextView Details3;
    TextView Details4;
    TextView Details5;
    TextView hours;
    TextView rupees;
    TextView textViewEightHoursRateValue;
    TextView textViewTenHoursRateValue;
    TextView textViewTwentyHoursRateValue;

    public AdapterRateCardTwo(FragmentActivity activity, ArrayList<ModelRateCardTwo> modelRateCardTwoArrayList) {
        context=activity;
        this.modelRateCardTwoArrayList=modelRateCardTwoArrayList;
    }

    @Override
    public int getCount() {
        return modelRateCardTwoArrayList.size();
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
        View rowView = inflater.inflate(R.layout.row_rate_card_two, viewGroup, false);
        RelativeLayout lin4 = rowView.findViewById(R.id.lin4);

        textViewEightHoursRateValue = rowView.findViewById(R.id.textViewEightHoursRateValue);
        textViewTenHoursRateValue = rowView.findViewById(R.id.textViewTenHoursRateValue);
        textViewTwentyHoursRateValue = rowView.findViewById(R.id.textViewTwentyHoursRateValue);


        // Concatenation turns the rate into text, e.g. a rate of 500 shows as "₹ 500" and a null
        // rate as "₹ null".
        textViewEightHoursRateValue.setText("₹ "+modelRateCardTwoArrayList.get(position).getEightHoursRate());
        textViewTenHoursRateValue.setText("₹ "+modelRateCardTwoArrayList.get(position).getTenHouorsRate());
        // The view named for twenty hours is filled with the twenty-four-hour rate.
        textViewTwentyHoursRateValue.setText("₹ "+modelRateCardTwoArrayList.get(position).getTwentyFourHoursRate());


        return rowView;
    }

}
