/*
 * Shows the user's profile as read-only text and offers a button that opens the edit screen.
 * onCreateView binds the text views and calls setDrawerEnabled(false) on the host. It also hides
 * the home screen's myJob view, sets the title and starts getAllProfileData. That method reads the
 * stored mobile number and hands a request map to getAllProfileDataResult. The map is posted off
 * the main thread, and back on it the views are filled from the JSON array the server returns. The
 * progress dialog field is shared between the pre- and post-execute steps, and it decides whether
 * the result is used at all.
 */
package com.garvira.user.kaamwalibais.Fragment;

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
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentMyProfileOne extends Fragment {

    /**
     * Created in onPreExecute; onPostExecute applies the response only while this dialog is still
     * showing.
     */
    ProgressDialog pd;

    TextView myProfileOneName;
    TextView myProfileMobile;
    TextView myProfileOneEmailID;
    TextView myProfileOnePassword;
    TextView myProfileOneAddress;
    TextView myProfileOneCity;
    TextView myProfileOneState;
    TextView myProfileOneCountry;
    TextView myProfileOnePincode;
    TextView myProfileOneGender;

    /**
     * Assigned in onCreateView before getAllProfileData runs, because that method reads the
     * "mobile" entry from it.
     */
    SharedPreferences sharedPreferences;

    public FragmentMyProfileOne() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_my_profile_one, container, false);
        myProfileOneName=rootView.findViewById(R.id.myProfileOneName);
        myProfileMobile=rootView.findViewById(R.id.myProfileMobile);
        myProfileOneEmailID=rootView.findViewById(R.id.myProfileOneEmailID);
        myProfileOnePassword=rootView.findViewById(R.id.myProfileOnePassword);
        myProfileOneAddress=rootView.findViewById(R.id.myProfileOneAddress);
        myProfileOneCity=rootView.findViewById(R.id.myProfileOneCity);
        myProfileOneState=rootView.findViewById(R.id.myProfileOneState);
        myProfileOneCountry=rootView.findViewById(R.id.myProfileOneCountry);
        myProfileOnePincode=rootView.findViewById(R.id.myProfileOnePincode);
        myProfileModify=rootView.findViewById(R.id.myProfileModify);
        myProfileOneGender=rootView.findViewById(R.id.myProfileOneGender);
        // Both calls reach into the hosting activity: myJob is a static view on ActivityHome, and
        // the cast throws ClassCastException unless the host implements DrawerLocker.
        ActivityHome.myJob.setVisibility(View.GONE);
        ((DrawerLocker)getActivity()).setDrawerEnabled(false);
        sharedPreferences=getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        // Opens FragmentMyProfileTwo in the same container. Because the transaction is added to
        // the back stack, Back returns here, the view is rebuilt and the profile is fetched again.
        myProfileModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment=new FragmentMyProfileTwo();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body,fragment).addToBackStack("FragmentLogin").commit();
            }
        });
        ActivityHome.titleMain.setText("My Profile");
        // Called last, after every view is bound, since the result is written straight into these
        // views.
        getAllProfileData();
        return rootView;

    }

    /**
     * Declared after onCreateView but bound there like the other views, so it is null until
     * onCreateView has run.
     */
    Button myProfileModify;

    /**
     * With no stored mobile number, getString falls back to "", and that empty value is sent as
     * the mobile entry.
     */
    private void getAllProfileData()
    {

        HashMap<String, String> data = new HashMap<>();
        data.put("action", "getProfile");
        data.put("mobile",sharedPreferences.getString("mobile",""));

        getAllProfileDataResult(data);
    }

    private void getAllProfileDataResult(final HashMap<String, String> data) {

        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                // Cancelable, so the user can close the dialog with Back; a response that arrives
                // afterwards is then dropped by the isShowing check below.
                pd.setCancelable(true);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String url= "https://www.homeservices.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // These defaults are what the views get when the array is empty: every field shows
                // an empty string and the name view a single space.
                String first_name="",last_name="",email="",mobile="",password="",address="",state="",city="",gender="",country="",pincode="";
                // The response carries the password, so only its length is logged
                Log.d("profileOne","response length: "+s.length());
                // If the dialog was cancelled, both the dismissal and the view update are skipped.
                if (pd.isShowing())
                {
                    pd.dismiss();
                    try {
                        JSONArray jsonArray=new JSONArray(s);
                        // Each element overwrites the same locals, so when several rows come back
                        // only the last one is shown.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The views are
                            // only set after the loop, so one missing key leaves every view
                            // unchanged.
                            first_name=jsonObject.getString("first_name");
                            last_name=jsonObject.getString("last_name");
                            password=jsonObject.getString("password");
                            mobile=jsonObject.getString("mobile");
                            email=jsonObject.getString("email");
                            address=jsonObject.getString("address");
                            city=jsonObject.getString("city");
                            state=jsonObject.getString("state");
                            gender=jsonObject.getString("gender");
                            country=jsonObject.getString("country");
                            pincode=jsonObject.getString("pincode");
                        }

                        // Joins first and last name with one space, e.g. "A" and "B" become "A B".
                        myProfileOneName.setText(first_name+" "+last_name);
                        myProfileMobile.setText(mobile);
                        myProfileOneEmailID.setText(email);
                        myProfileOnePassword.setText(password);
                        myProfileOneAddress.setText(address);
                        myProfileOneCity.setText(city);
                        myProfileOneState.setText(state);
                        myProfileOneCountry.setText(country);
                        myProfileOnePincode.setText(pincode);
                        myProfileOneGender.setText(gender);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute();
    }
}
