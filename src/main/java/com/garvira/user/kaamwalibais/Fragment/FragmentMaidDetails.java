/*
 * Shows one helper's profile fetched from the server and books that helper when the button is
 * tapped. The profile request starts as soon as the view is created, behind a non-cancelable
 * progress dialog, and its response fills the text views and the image. Booking is two chained
 * steps. getAmount posts the static salary with action "tax", and a parseable response sets
 * totalAmount, taxID and advance_payment and then calls bookMaid. bookMaid reads those fields
 * together with the user and service ids from shared preferences. Both requests go through
 * sendDataToServer on an AsyncTask, and their results are handled on the main thread.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.CallingClasses.sendBookingData;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentMaidDetails extends Fragment {
    TextView maidDetailsReligion, maidDetailsMarried, maidDetailsEcpctdSalary, maidDetailsName, maidDetailsServicetypes,
            maidDetailsLanguage, maidDetailsSkill, maidDetailsAge, maidDetailsGender, maidDetailsJobTime,maidDetailsworkinghour;
    ImageView maidDetailsImage;
    Button BookMaiddetails;
    SharedPreferences sharedPreferences;
    ProgressDialog pd;
    /**
     * totalAmount, taxID and advance_payment are set by the tax response and read by bookMaid,
     * which is only called after they have been assigned; workinghour comes from the details
     * response.
     */
    String maidID = "",taxID = "",totalAmount ="",advance_payment="",workinghour="";
    /**
     * Static, so every instance and any class reading FragmentMaidDetails.salary share one value,
     * and the latest constructor call or onCreate overwrites it.
     */
    public static String salary = "";

    public FragmentMaidDetails() {
    }

    @SuppressLint("ValidFragment")
    public FragmentMaidDetails(String maidId, String amount) {
        // The values are also stored in the arguments Bundle, because a fragment recreated with
        // the no-argument constructor keeps only its arguments, and onCreate reads them back from
        // there.
        this.maidID = maidId;
        salary = amount;
        Bundle arguments = new Bundle();
        arguments.putString("maidID", maidId);
        arguments.putString("salary", amount);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, so this fragment has to be created
        // through the two-argument constructor.
        maidID = getArguments().getString("maidID");
        salary = getArguments().getString("salary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_maid_details, container, false);

        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        maidDetailsName = rootView.findViewById(R.id.maidDetailsName);
        maidDetailsServicetypes = rootView.findViewById(R.id.maidDetailsServicetypes);
        maidDetailsLanguage = rootView.findViewById(R.id.maidDetailsLanguage);
        maidDetailsSkill = rootView.findViewById(R.id.maidDetailsSkill);
        maidDetailsAge = rootView.findViewById(R.id.maidDetailsAge);
        maidDetailsGender = rootView.findViewById(R.id.maidDetailsGender);
        maidDetailsMarried = rootView.findViewById(R.id.maidDetailsMarried);
        maidDetailsReligion = rootView.findViewById(R.id.maidDetailsReligion);
        maidDetailsJobTime = rootView.findViewById(R.id.maidDetailsJobTime);
        maidDetailsEcpctdSalary = rootView.findViewById(R.id.maidDetailsEcpctdSalary);
        maidDetailsworkinghour = rootView.findViewById(R.id.maidDetailsworkinghour);
        maidDetailsImage = rootView.findViewById(R.id.maidDetailsImage);
        // Hides views owned by the host activities through their static fields while the details
        // are shown.
        ActivityHome.myJob.setVisibility(View.GONE);
        BookMaiddetails = rootView.findViewById(R.id.BookMaiddetails);
        ActivityFilter.filter.setVisibility(View.GONE);

        BookMaiddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * fetch the payable amount, then book the helper.
                 */
                getAmount(maidID);
            }
        });

        ActivityFilter.titleFilter.setText("Helper Details");
        // Removing and then re-putting leaves the preferences holding this helper's id under
        // "maidID", replacing the id of any earlier helper.
        sharedPreferences.edit().remove("maidID").apply();
        sharedPreferences.edit().putString("maidID",maidID).apply();
        /****
         * initiate maid details from here
         *****/
        maidDetails();
        return rootView;
    }

    /**
     * initiate amount details from here
     *****/
    private void getAmount(String maidID) {
        // The server's "tax" action receives the helper's salary under "price"; maidID is not sent
        // and is only carried through to bookMaid.
        HashMap<String, String> data = new HashMap<>();
        data.put("action","tax");
        data.put("price",salary);
        getAmountResult(data,maidID);
    }

    /**
     * Connection code is done here
     *****/
    @SuppressLint("StaticFieldLeak")
    private void getAmountResult(final HashMap<String, String> data, final String maidID) {
        // Unlike getMaidDetails, this request shows no progress dialog while it runs.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... val) {
                String url = "https://www.helpers.example/admin/ws/Home/category.php";
                // postdata runs on the worker thread, and the string it returns is handed to
                // onPostExecute on the main thread.
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.d("amount", s.toString());

                try {
                    // getString throws JSONException for a missing key, so bookMaid is reached
                    // only when price, tax, taxID and advance_payment are all present; otherwise a
                    // snackbar is shown on the booking button.
                    JSONObject jsonObject = new JSONObject(s);
                    totalAmount      = jsonObject.getString("price");
                    String tax       = jsonObject.getString("tax");
                    taxID     = jsonObject.getString("taxID");
                    // taxID is kept in preferences and also passed to sendData through the field.
                    sharedPreferences.edit().putString("taxID",taxID).apply();
                    advance_payment = jsonObject.getString("advance_payment");

                    bookMaid(maidID);

                } catch (JSONException e) {
                    e.printStackTrace();
                    CallToastMessage.SnakeBar(BookMaiddetails);
                }
            }
        }.execute();
    }

    /**
     * initiate book maid from here
     *****/
    private void bookMaid(String maidID) {
        //Current date
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // The booking date is today on the device clock, written as a four-digit year, two-digit
        // month and two-digit day joined by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);

        // A preference that is not stored is sent as "".
        String userID = sharedPreferences.getString("userID","");
        String serviceTypeID = sharedPreferences.getString("service_type_id","");
        String serviceAreaName = sharedPreferences.getString("service_area_name","");

        // The arguments are positional; the literals "1" and "Cash" and the empty strings are sent
        // as they stand, and the amounts sent are the server's price and advance_payment, not the
        // salary.
        sendBookingData.sendData(getActivity(),userID,maidID,serviceTypeID,serviceAreaName,formattedDate
                ,"1",totalAmount,advance_payment,"","Cash",""
                ,taxID);

    }

    /**
     * initiate maid details from here
     *****/
    private void maidDetails() {
        HashMap<String, String> data = new HashMap<>();
        // bookMaid sends the same service_type_id preference, so the details request and the
        // booking use one service type.
        String service_id = sharedPreferences.getString("service_type_id","");
        data.put("action","maidDetails");
        data.put("maidID",maidID);
        data.put("serviceTypeId",service_id);
        getMaidDetails(data);
    }

    /**
     * get maid details
     *****/
    @SuppressLint("StaticFieldLeak")
    private void getMaidDetails(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // pd is a field so that onPostExecute can dismiss it; setCancelable(false) keeps
                // the dialog up until the response arrives.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... val) {
                String url = "https://www.helpers.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                JSONObject jsonObject1;
                String language ="";
                String skillname ="";

                // The response is parsed only while the dialog is still showing, so a response
                // that arrives after the dialog was dismissed leaves the views unchanged.
                if (pd.isShowing()) {
                    pd.dismiss();
                    try {
                        Log.d("data_values", s);
                        jsonObject1 = new JSONObject(s);
                        // Only the first element of helpersDetails is read, and an empty array
                        // throws JSONException before any view is set; workinghour, language and
                        // skill are read from the top-level object.
                        JSONArray jsonArray = jsonObject1.getJSONArray("helpersDetails");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String first_name = jsonObject.getString("first_name");
                        String last_name = jsonObject.getString("last_name");
                        String image = jsonObject.getString("image");
                        String age = jsonObject.getString("age");
                        String gender = jsonObject.getString("gender");
                        String marital_status = jsonObject.getString("marital_status");
                        String job_time = jsonObject.getString("job_time");
                        String expected_salary = jsonObject.getString("expected_salary");
                        String religion_id = jsonObject.getString("religion_id");

                        /**
                         * get working hour from json object**/
                        workinghour = jsonObject1.getString("workinghour");
                        maidDetailsworkinghour.setText(workinghour +" hours");


                        JSONArray jsonArray1 = jsonObject1.getJSONArray("language");
                        JSONObject  jsonObject3 = null;
                        // Joins the languageName values with commas and no trailing comma, so
                        // names A, B and C give "A,B,C"; an empty array leaves "".
                        for(int i = 0; i < jsonArray1.length(); i++){
                            jsonObject3 = jsonArray1.getJSONObject(i);
                            if (jsonArray1.length()-1 == i ){
                                language = language +""+jsonObject3.getString("languageName");

                            }else {
                                language = language +jsonObject3.getString("languageName") +",";
                            }

                        }
                        if (jsonObject3 != null) {
                            Log.d("jsonObject3", jsonObject3.toString());
                        }

                        JSONArray jsonArray2 = jsonObject1.getJSONArray("skill");

                        // Joins skillName values the same way as languages: commas between
                        // entries, none after the last, and "" for an empty array.
                        for(int j = 0; j < jsonArray2.length(); j++){
                            JSONObject  jsonObject5 = jsonArray2.getJSONObject(j);
                            if (jsonArray2.length()-1 == j ){
                                skillname = skillname +""+jsonObject5.getString("skillName");
                            }else {
                                skillname = skillname +jsonObject5.getString("skillName") +",";
                            }
                        }

                        maidDetailsName.setText(first_name +" " +last_name);
                        // The service type text comes from FragmentFilter's static serviceName,
                        // not from this response.
                        maidDetailsServicetypes.setText(FragmentFilter.serviceName);
                        maidDetailsLanguage.setText(language);
                        maidDetailsSkill.setText(skillname);
                        maidDetailsAge.setText(age);
                        maidDetailsGender.setText(gender);
                        maidDetailsMarried.setText(marital_status);
                        maidDetailsJobTime.setText(job_time);
                        maidDetailsEcpctdSalary.setText(expected_salary);
                        // Ids "1", "2" and "3" map to fixed labels; any other value, including "",
                        // shows "Others".
                        if (religion_id.equals("1")){
                            maidDetailsReligion.setText("Hindu");
                        }
                        else if (religion_id.equals("2")){
                            maidDetailsReligion.setText("Muslims");
                        }
                        else if (religion_id.equals("3")){
                            maidDetailsReligion.setText("Christians");
                        }
                        else {
                            maidDetailsReligion.setText("Others");
                        }

                        // Glide loads the image URL from the response into the view without
                        // blocking the main thread.
                        Glide.with(getActivity()).load(image).into(maidDetailsImage);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

}
