/*
 * Loads the user's profile into editable fields, checks the edited values and posts them back as
 * an update. onCreate reads the shared preferences. onCreateView binds the views and starts the
 * profile fetch before it registers the update and gender listeners; the fetch result lands later
 * on the main thread, so both listeners are in place by then. The gender field is shared state:
 * the fetch writes it, the radio listener overwrites it, ValidationRegisterOne requires it and
 * updateProfile sends it. A successful update pops every back stack entry.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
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
public class FragmentMyProfileTwo extends Fragment {

    /**
     * Shared by the fetch task and the update task. Each onPostExecute handles its response only
     * while this dialog is showing, and both tasks make it non-cancelable.
     */
    ProgressDialog pd;

    EditText myProfileTwoFirstName;
    EditText myProfileTwolastName;
    EditText myProfileTwoEmailId;
    EditText myProfileTwoMobile;
    EditText myProfileTwoPassword;
    EditText myProfileTwoConfirmPassword;
    EditText myProfileTwoAddress;
    EditText myProfileTwoCity;
    EditText myProfileTwoState;
    EditText myProfileTwoCountry;
    EditText myProfileTwoPincode;
    Button myProfileTwoUpdate;

    RadioGroup radioGroup;
    RadioButton rd1,rd2;
    /**
     * Position of the checked radio button among radioGroup's children, as stored by the listener.
     */
    int pos;
    /**
     * Stays empty until the fetch or a radio check sets it; validation refuses to call
     * updateProfile while it is empty.
     */
    String gender="";

    SharedPreferences sharedPreferences;

    public FragmentMyProfileTwo() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate rather than in onCreateView, so it is ready before getAllProfileData
        // needs the stored mobile number.
        sharedPreferences=getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final  View rootView=inflater.inflate(R.layout.fragment_my_profile_two, container, false);
        myProfileTwoFirstName=rootView.findViewById(R.id.myProfileTwoFirstName);
        myProfileTwolastName=rootView.findViewById(R.id.myProfileTwolastName);
        myProfileTwoMobile=rootView.findViewById(R.id.myProfileTwoMobile);
        myProfileTwoEmailId=rootView.findViewById(R.id.myProfileTwoEmailId);
        myProfileTwoPassword=rootView.findViewById(R.id.myProfileTwoPassword);
        myProfileTwoConfirmPassword=rootView.findViewById(R.id.myProfileTwoConfirmPassword);
        myProfileTwoAddress=rootView.findViewById(R.id.myProfileTwoAddress);
        myProfileTwoCity=rootView.findViewById(R.id.myProfileTwoCity);
        myProfileTwoState=rootView.findViewById(R.id.myProfileTwoState);
        myProfileTwoCountry=rootView.findViewById(R.id.myProfileTwoCountry);
        myProfileTwoPincode=rootView.findViewById(R.id.myProfileTwoPincode);

        radioGroup=rootView.findViewById(R.id.radioGroup);
        rd1=rootView.findViewById(R.id.rd1);
        rd2=rootView.findViewById(R.id.rd2);

        myProfileTwoUpdate=rootView.findViewById(R.id.myProfileTwoUpdate);
        // Started before the listeners below are set. The result still only arrives after
        // onCreateView returns, because onPostExecute runs on this same main thread.
        getAllProfileData();
        ((DrawerLocker)getActivity()).setDrawerEnabled(false);
        ActivityHome.myJob.setVisibility(View.GONE);
        myProfileTwoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationRegisterOne();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild returns the button's position in the group, or -1 when the view is
                // not a direct child. Position 0 maps to "Male" and 1 to "Female"; any other value
                // keeps the previous gender.
                pos = radioGroup.indexOfChild(rootView.findViewById(checkedId));
                switch (pos) {
                    case 0:
                        gender = "Male";
                        break;
                    case 1:
                        gender = "Female";
                        break;
                    default:
                        break;
                }
            }
        });
        return rootView;
    }

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * Same request as the read-only profile screen: action getProfile plus the stored mobile
     * number, or "" when none is stored.
     */
    private void getAllProfileData()
    {

        HashMap<String, String> data = new HashMap<>();
        data.put("action", "getProfile");
        data.put("mobile",sharedPreferences.getString("mobile","") );

        getAllProfileDataResult(data);
    }

    private void getAllProfileDataResult(final HashMap<String, String> data) {

        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it, and the
                // isShowing check below passes.
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String url="https://www.homeservices.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                String first_name="",last_name="",email="",mobile="",password="",address="",state="",city="",country="",pincode="";
                // The response carries the password, so only its length is logged
                Log.d("profile","response length: "+s.length());
                if (pd.isShowing())
                {
                    pd.dismiss();
                    try {
                        JSONArray jsonArray=new JSONArray(s);
                        // With several rows the last one wins. With none, the text fields are set
                        // to empty strings, while gender keeps whatever value it already held.
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            first_name=jsonObject.getString("first_name");
                            last_name=jsonObject.getString("last_name");
                            password=jsonObject.getString("password");
                            mobile=jsonObject.getString("mobile");
                            email=jsonObject.getString("email");
                            address=jsonObject.getString("address");
                            city=jsonObject.getString("city");
                            state=jsonObject.getString("state");
                            // Writes the field rather than a local, so the server value reaches
                            // the gender check below.
                            gender=jsonObject.getString("gender");
                            country=jsonObject.getString("country");
                            pincode=jsonObject.getString("pincode");
                        }

                        myProfileTwoFirstName.setText(first_name);
                        myProfileTwolastName.setText(last_name);
                        myProfileTwoMobile.setText(mobile);
                        myProfileTwoEmailId.setText(email);
                        myProfileTwoPassword.setText(password);
                        // The confirm field gets the same password, so an untouched form passes
                        // the mismatch check in validation.
                        myProfileTwoConfirmPassword.setText(password);
                        myProfileTwoAddress.setText(address);
                        myProfileTwoCity.setText(city);
                        myProfileTwoState.setText(state);
                        myProfileTwoCountry.setText(country);
                        myProfileTwoPincode.setText(pincode);
                        // Any value other than exactly "Male", including an empty one, checks rd2.
                        // Checking a button fires the listener above, which can replace gender
                        // with the label for that button's position.
                        if (gender.equals("Male"))
                            rd1.setChecked(true);
                        else
                            rd2.setChecked(true);

                    } catch (JSONException e) {
                        // A parse error or a missing key skips every setText above, so the fields
                        // keep whatever the layout gave them.
                        e.printStackTrace();
                    }
                }

            }
        }.execute();
    }

    /**
     * Runs the checks in a fixed order and shows only the toast of the first one that fails;
     * updateProfile is reached only when every check passes. Emptiness is an exact comparison with
     * "", so text made only of spaces counts as filled.
     */
    private void ValidationRegisterOne() {
        if (!myProfileTwoFirstName.getText().toString().equals("")) {
            if (!myProfileTwolastName.getText().toString().equals("")) {
                if (!myProfileTwoEmailId.getText().toString().equals("")) {
                    // Tested only after the non-empty check, so an empty email gets "Enter the
                    // email" rather than the format message.
                    if (myProfileTwoEmailId.getText().toString().matches(emailPattern)) {
                        if (!myProfileTwoMobile.getText().toString().equals("")) {
                            if (!myProfileTwoPassword.getText().toString().equals("")) {
                                if (!myProfileTwoConfirmPassword.getText().toString().equals("")) {
                                    // The two passwords are compared exactly, including case and
                                    // spaces.
                                    if (myProfileTwoPassword.getText().toString().equals(myProfileTwoConfirmPassword.getText().toString())) {
                                        if (!myProfileTwoAddress.getText().toString().equals("")) {
                                            if (!myProfileTwoCity.getText().toString().equals("")) {
                                                if (!myProfileTwoState.getText().toString().equals("")) {
                                                    if (!myProfileTwoCountry.getText().toString().equals("")) {
                                                        if (!myProfileTwoPincode.getText().toString().equals("")) {
                                                            if (!gender.equals("")) {
                                                                updateProfile();
                                                            } else
                                                                CallToastMessage.showToast(getActivity(), "Enter the gender");
                                                        } else
                                                            CallToastMessage.showToast(getActivity(), "Enter the pincode");
                                                    } else
                                                        CallToastMessage.showToast(getActivity(), "Enter the country");
                                                } else
                                                    CallToastMessage.showToast(getActivity(), "Enter the state");
                                            } else
                                                CallToastMessage.showToast(getActivity(), "Enter the city");
                                        } else
                                            CallToastMessage.showToast(getActivity(), "Enter the address");
                                    } else
                                        CallToastMessage.showToast(getActivity(), "Password mismatch");
                                } else
                                    CallToastMessage.showToast(getActivity(), "Enter the confirm password");
                            } else
                                CallToastMessage.showToast(getActivity(), "Enter the password");
                        } else
                            CallToastMessage.showToast(getActivity(), "Enter the mobile no");
                    } else
                        CallToastMessage.showToast(getActivity(), "incorrect emailId");
                } else
                    CallToastMessage.showToast(getActivity(), "Enter the email");
            } else
                CallToastMessage.showToast(getActivity(), "Enter the last name");
        } else
            CallToastMessage.showToast(getActivity(), "Enter the first name");
    }

    /**
     * Builds the update request from the current field text. The mobile value comes from the
     * editable field, not from the stored preference the fetch used. The pincode key is sent as
     * "pinCode", unlike the "pincode" key read from the fetch response.
     */
    private void updateProfile()
    {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "updateMyProfile");

        data.put("firstName",  myProfileTwoFirstName.getText().toString());
        data.put("lastName",  myProfileTwolastName.getText().toString());
        data.put("email",  myProfileTwoEmailId.getText().toString());
        data.put("mobile",  myProfileTwoMobile.getText().toString());
        data.put("password",  myProfileTwoPassword.getText().toString());
        data.put("address",  myProfileTwoAddress.getText().toString());
        data.put("city",  myProfileTwoCity.getText().toString());
        data.put("state",  myProfileTwoState.getText().toString());
        data.put("country",  myProfileTwoCountry.getText().toString());
        data.put("pinCode",  myProfileTwoPincode.getText().toString());
        data.put("gender",gender);

        updateUserData(data);
    }

    /**
     * Posts to the same URL as the fetch; the only difference in the request is the map, whose
     * action is updateMyProfile.
     */
    private void updateUserData(final HashMap<String, String> data)
    {
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String url="https://www.homeservices.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Two",s.toString());
                if (pd.isShowing())
                {
                    pd.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // If the response is not a JSON object or lacks an integer "code", an
                        // exception is thrown and handled by the catch below.
                        if (jsonObject.getInt("code")==1)
                        {
                            // popBackStack only enqueues a pop, so the entry count does not change
                            // during the loop and one pop is queued per entry. For example, with
                            // two entries both are popped, which returns the container to its
                            // state before any back stack transaction.
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            for(int i = 0; i < fm.getBackStackEntryCount(); i++) {
                                fm.popBackStack();
                            }
                            CallToastMessage.showToast(getActivity(),"Profile updated successfully");
                        }
                        else
                            CallToastMessage.showToast(getActivity(),jsonObject.getString("msg"));
                    } catch (Exception e) {
                        // Catches any exception, not only JSONException, including a missing "msg"
                        // in the failure branch. The snackbar is attached to this fragment's root
                        // view.
                        e.printStackTrace();
                        CallToastMessage.SnakeBar(getView());
                    }
                }

            }
        }.execute();
    }

}
