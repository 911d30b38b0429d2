/*
 * Lists maids with photo, name, age, a fixed "Available" status and the service name saved in
 * preferences. Each row's buttons open a booking screen or a details screen for that maid, passing
 * its id and salary. A separate path posts a tax request for a price, keeps the returned price,
 * tax id and advance payment in fields, then sends a booking built from them. bookMaid reads those
 * fields, so it only gets real values when called from the tax reply.
 */
package com.garvira.user.kaamwalibais.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvira.user.kaamwalibais.CallingClasses.sendBookingData;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidBook;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidDetails;
import com.garvira.user.kaamwalibais.Model.ModelMaidList;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMaidList extends BaseAdapter {

    Context context;
    ArrayList<ModelMaidList> modelMaidListArrayList;
    /**
     * Assigned only in getView, so bookMaid and the tax reply rely on at least one row having been
     * drawn first.
     */
    SharedPreferences sharedPreferences;
    /**
     * These three start empty and are overwritten only when a tax reply parses fully in
     * getAmountResult, which then calls bookMaid.
     */
    String taxID="";
    String totalAmount="";
    String advance_payment="";


    public AdapterMaidList(FragmentActivity activity, ArrayList<ModelMaidList> modelMaidListArrayList) {
        context=activity;
        this.modelMaidListArrayList= modelMaidListArrayList;
    }

    @Override
    public int getCount() {
        return modelMaidListArrayList.size();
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
        final View rowView = inflater.inflate(R.layout.row_maid_list, viewGroup, false);
        ImageView imageMaidList = rowView.findViewById(R.id.imageMaidList);
        ImageView bookNow = rowView.findViewById(R.id.bookNow);
        TextView viewProfile = rowView.findViewById(R.id.viewProfile);
        TextView maidListStatus = rowView.findViewById(R.id.maidListStatus);
        TextView maidListName = rowView.findViewById(R.id.maidListName);
        TextView maidListServiceType = rowView.findViewById(R.id.maidListServiceType);
        TextView maidListAge = rowView.findViewById(R.id.maidListAge);

        sharedPreferences = context.getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);




        // Position is captured when the row is built, but the list is read at click time, so the
        // click uses whatever maid then sits at that index.
        bookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment mFragment = new FragmentMaidBook(modelMaidListArrayList.get(position).getId()
                        ,modelMaidListArrayList.get(position).getSalary());
                FragmentManager fragmentManager  = ((FragmentActivity)context).getSupportFragmentManager();
                // replace swaps out the fragment in container_body_filter, and addToBackStack lets
                // Back return to this list. The hosting activity must contain that container.
                fragmentManager.beginTransaction()
                        .replace(R.id.container_body_filter, mFragment)
                        .addToBackStack("AdapterMaidList")
                        .commit();
            }
        });

        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment mFragment = new FragmentMaidDetails(modelMaidListArrayList.get(position).getId()
                        ,modelMaidListArrayList.get(position).getSalary());
                FragmentManager fragmentManager  = ((FragmentActivity)context).getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.container_body_filter, mFragment)
                        .addToBackStack("AdapterMaidList")
                        .commit();



            }
        });
        maidListStatus.setText("Available");
        maidListName.setText(modelMaidListArrayList.get(position).getName());
        // The age is appended as text, e.g. 25 shows as "25 yrs old".
        maidListAge.setText(modelMaidListArrayList.get(position).getAge()+" yrs old");
        // Taken from preferences rather than the maid model, so every row shows the same value, or
        // an empty string if none was saved.
        maidListServiceType.setText(sharedPreferences.getString("serviceName",""));

        Glide.with(context).load(modelMaidListArrayList.get(position).getImage()).into(imageMaidList);

        return rowView;
    }

    /**
     * Sends a booking for the given maid dated today with a fixed day value of "1" and cash
     * payment. It uses the user, service type and area from preferences and the price, advance and
     * tax id fields from the last tax reply.
     */
    private void bookMaid(String maidID) {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);


        // Keeps only the date part as four-digit year, month and day, in the device's default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        final String day = "1";




        String userID = sharedPreferences.getString("userID", "");
        Log.e("userID", userID);
        String service_type_id = sharedPreferences.getString("service_type_id", "");
        String service_area_name = sharedPreferences.getString("service_area_name", "");
        String payment_mode = "Cash";


        sendBookingData bookingData = new sendBookingData();
        bookingData.sendData(context,userID,maidID,service_type_id,service_area_name,formattedDate,day,totalAmount,advance_payment,""
                , payment_mode, "", taxID);

    }

    /**
     * The price comes from the static FragmentMaidBook.salary, so that must be set before this
     * runs. The maidID is carried through to the booking once the reply arrives.
     */
    private void getAmount(String maidID) {

        final HashMap<String,String> data=new HashMap<>();
        data.put("action","tax");
        data.put("price", FragmentMaidBook.salary);

        getAmountResult(data,maidID);

    }
    /**
     * The anonymous AsyncTask holds this adapter and its context until it finishes; the lint
     * warning about that is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private void getAmountResult(final HashMap<String, String> data, final String maidID) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... strings) {
                String url = "https://api.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url,data);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("amount",s.toString());
                try{
                        JSONObject jsonObject = new JSONObject(s);
                        totalAmount = jsonObject.getString("price");
                        // Requires a tax key. As with the other getString calls, a missing key
                        // throws JSONException and no booking is sent.
                        jsonObject.getString("tax");
                        taxID = jsonObject.getString("taxID");
                        // Saved before advance_payment is parsed, so a reply without
                        // advance_payment still stores the new taxID but sends no booking.
                        sharedPreferences.edit().putString("taxID",taxID).apply();
                        advance_payment = jsonObject.getString("advance_payment");
                        bookMaid(maidID);



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
