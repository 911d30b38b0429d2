/*
 * Shows open bookings with service, start date, months and helper name, and lets the user cancel
 * one. Tapping a row's cancel text opens a Yes/No dialog. Yes builds a delete request with the
 * booking id and the user id from preferences and posts it on a background thread. A reply code of
 * 1 removes that booking from the shared list and redraws; any other code shows the server's msg
 * as a toast.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.Model.ModelMyBooking;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMyBookingOpen extends BaseAdapter {
    Context context;
    ArrayList<ModelMyBooking> modelMyBookingArrayList;
    /**
     * Reread from preferences on every getView, so delete sends the value read when the most
     * recent row was drawn.
     */
    String userID="";
    SharedPreferences sharedPreferences;

    public AdapterMyBookingOpen(FragmentActivity activity, ArrayList<ModelMyBooking> modelMyBookingArrayList) {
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
        View rowView = inflater.inflate(R.layout.row_my_booking_open, viewGroup, false);
        TextView openServiceType = rowView.findViewById(R.id.openServiceType);
        TextView openStartDate = rowView.findViewById(R.id.openStartDate);
        TextView openNoOfMonth = rowView.findViewById(R.id.openNoOfMonth);
        TextView openHelperName = rowView.findViewById(R.id.openHelperName);
        TextView OpenCancel = rowView.findViewById(R.id.OpenCancel);
        sharedPreferences = context.getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);


        openServiceType.setText(modelMyBookingArrayList.get(position).getServiceName());
        openStartDate.setText(modelMyBookingArrayList.get(position).getFromDate());
        openNoOfMonth.setText(modelMyBookingArrayList.get(position).getNoOfMonth());
        openHelperName.setText(modelMyBookingArrayList.get(position).getHelperFirstName()+" "+ modelMyBookingArrayList.get(position).getHelperSecondName());
        userID = sharedPreferences.getString("userID", "");
        // Captures position so the dialog acts on the row whose cancel text was tapped.
        OpenCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Popup("are you sure you want to cancel",position);
            }
        });

        return rowView;
    }

    /**
     * The builder is cancelable, but the shown dialog is then set non-cancelable, so it closes
     * only through Yes or No, not Back or an outside tap.
     */
    public void Popup(String s, final int pos) {
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage(s);
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                       // Pressing the button closes the dialog by itself; the request then targets
                       // the index captured when the row was built.
                       delete(pos);

                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.setCancelable(false);
    }

    private void delete(final int pos) {
        final HashMap<String,String> data=new HashMap<>();
        data.put("action","delete");
        data.put("id",modelMyBookingArrayList.get(pos).getId());
        data.put("userID",userID);
        deleteResult(data,pos);
    }

    private void deleteResult(final HashMap<String, String> data, final int pos) {
        // Captured before the request starts, so onPostExecute removes this exact object through
        // equals rather than by index. It still hits the right booking if the list shifted
        // meanwhile.
        final ModelMyBooking booking = modelMyBookingArrayList.get(pos);
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {

                String url = "https://api.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url,data);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try{
                    JSONObject jsonObject = new JSONObject(s);

                    // A code of 1 is treated as success. getInt throws if code is missing or not
                    // numeric, which lands in the catch with no toast.
                    int code = jsonObject.getInt("code");
                    if (code==1){
                        modelMyBookingArrayList.remove(booking);
                        // Redraws without the removed row. The list is the caller's own, so the
                        // caller sees the removal too.
                        notifyDataSetChanged();
                        CallToastMessage.showToast(context,"Successfully deleted");
                    }else {
                        CallToastMessage.showToast(context,jsonObject.getString("msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


}
