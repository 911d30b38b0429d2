/*
 * Runs the first step of registration. It collects the user's details, checks them in a fixed
 * order, and then asks the server to generate an OTP for the entered email and mobile. If the
 * server replies with code 1, this fragment is replaced by FragmentRegisterTwo. The input widgets,
 * gender and city are public static, so other classes can reach them and the values outlive this
 * fragment instance. Listeners on the radio group and the city spinner write gender and city as
 * the user picks, and validation reads them later. Control flows from the Continue button to
 * ValidationRegisterOne, then checkStatusRegisterOne, getEmailMobileStatus and finally
 * onPostExecute.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterOne extends Fragment {

    /**
     * These static references are reassigned on every onCreateView, so they point at the widgets
     * of the most recently created view.
     */
    public static EditText inputFirstNameReg, inputLasttNameReg,
            inputEmailReg, inputMobileReg, inputPasswordReg, inputConfPassReg,
            inputAddress, inputPincode, inputCity;

    public static TextView inputState, inputCountry;

    public static int OTP = 0;
    public static String board = "";
    /**
     * Empty until a radio button is chosen. Because it is static and never reset in onCreateView,
     * a choice made in an earlier instance is still set when the view is rebuilt.
     */
    public static String gender = "";
    public static String string_date = "";
    /**
     * An empty string means no real city has been chosen, including when the prompt entry is
     * selected.
     */
    public static String city = "";


    ArrayAdapter<String> dataAdapter;

    Button ContinueReg;

    TextView registerUrself;

    ProgressDialog pd;

    View fragmentRegisterOne;

    RadioGroup radioGroup;

    int pos;

    Spinner spinnerCity;

    public static Spinner inputCourseRegSpin, inputGenderRegSpin;

    String[] str_board;
    private String[] str_board1;

    StringBuilder stringBuilder;

    int mYear, mMonth, mDay;

    FragmentTransaction transaction;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    List<String> cityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate( R.layout.fragment_register_one, container, false);

        inputFirstNameReg = rootView.findViewById(R.id.inputFirstNameReg);
        inputLasttNameReg = rootView.findViewById(R.id.inputLasttNameReg);
        inputEmailReg = rootView.findViewById(R.id.inputEmailReg);
        inputMobileReg = rootView.findViewById(R.id.inputMobileReg);
        inputPasswordReg = rootView.findViewById(R.id.inputPasswordReg);
        inputConfPassReg = rootView.findViewById(R.id.inputConfPassReg);
        inputAddress = rootView.findViewById(R.id.inputAddress);
        inputState = rootView.findViewById(R.id.inputState);
        inputCountry = rootView.findViewById(R.id.inputCountry);
        inputPincode = rootView.findViewById(R.id.inputPincode);
        spinnerCity = rootView.findViewById(R.id.spinnerCity);

        radioGroup = rootView.findViewById(R.id.radioGroup);

        ContinueReg = rootView.findViewById(R.id.ContinueReg);

        registerUrself = rootView.findViewById(R.id.registerUrself);

        fragmentRegisterOne = rootView.findViewById(R.id.fragmentRegisterOne);

        // Continue only starts validation. The network call begins only after every check passes.
        ContinueReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidationRegisterOne();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // The listener gets the checked view's ID, and indexOfChild turns it into a
                // position. Position 0 gives "Male" and position 1 gives "Female". Any other
                // position leaves gender unchanged.
                pos = radioGroup.indexOfChild(rootView.findViewById(i));

                switch (pos) {
                    case 0:
                        gender = "Male";
                        break;

                    case 1:
                        gender = "Female";
                        break;
                }

            }
        });

        // The first entry is a prompt, not a city. Choosing it clears city, so validation rejects
        // it.
        cityList = new ArrayList<String>();
        cityList.add("Please select city");
        cityList.add("Mumbai");
        cityList.add("Navi Mumbai");
        cityList.add("Thane");

        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cityList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCity.setAdapter(dataAdapter);

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The prompt is recognised by its text, not its position. Any other entry is
                // copied as shown, for example "Navi Mumbai".
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("Please select city"))
                {
                    city = "";
                }
                else
                {
                    city = parent.getItemAtPosition(position).toString();
                }

                Log.e("usertype", city);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        return rootView;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, with one toast for that field.
     * Most fields are only tested for being non-empty, so mobile and pincode accept any text.
     * checkStatusRegisterOne runs only after all checks pass.
     */
    private void ValidationRegisterOne() {

        if (!inputFirstNameReg.getText().toString().equals(""))  {

            if (!inputLasttNameReg.getText().toString().equals("")) {

                if (!inputEmailReg.getText().toString().equals("")) {

                    // matches tests the whole text against the pattern, so trailing characters
                    // after a valid address fail.
                    if (inputEmailReg.getText().toString().matches(emailPattern))
                    {

                        if (!inputMobileReg.getText().toString().equals(""))
                        {

                            if (!inputPasswordReg.getText().toString().equals(""))
                            {

                               if (!inputConfPassReg.getText().toString().equals(""))
                                {

                                    // The comparison is exact, including case and spaces. For
                                    // example, "abc" and "abc " count as a mismatch.
                                    if (inputPasswordReg.getText().toString().equals(inputConfPassReg.getText().toString()))
                                    {

                                        if (!inputAddress.getText().toString().equals(""))
                                        {

                                            // city comes from the spinner listener, not directly
                                            // from a widget.
                                            if (!city.equalsIgnoreCase(""))
                                            {

                                                if (!inputState.getText().toString().equals(""))
                                                {

                                                    if (!inputCountry.getText().toString().equals(""))
                                                    {

                                                        if (!inputPincode.getText().toString().equals(""))
                                                        {

                                                            // gender comes from the radio group listener. It is
                                                            // still empty if neither button has been chosen.
                                                            if (!gender.equals(""))
                                                            {


                                                                checkStatusRegisterOne();


                                                            }else
                                                            {
                                                                CallToastMessage.showToast(getActivity(), "Enter the gender");
                                                            }

                                                        }else
                                                        {
                                                            CallToastMessage.showToast(getActivity(), "Enter the pincode");
                                                        }

                                                    }else
                                                    {
                                                        CallToastMessage.showToast(getActivity(), "Enter the country");
                                                    }

                                                }else
                                                {
                                                    CallToastMessage.showToast(getActivity(), "Enter the state");
                                                }

                                            }else
                                            {
                                                CallToastMessage.showToast(getActivity(), "Select city");
                                            }


                                        }else
                                        {
                                            CallToastMessage.showToast(getActivity(), "Enter the address");
                                        }


                                    }else
                                    {
                                        CallToastMessage.showToast(getActivity(), "Password mismatch");
                                    }


                                }else
                                {
                                    CallToastMessage.showToast(getActivity(), "Enter the confirm password");
                                }

                            }else
                            {
                                CallToastMessage.showToast(getActivity(), "Enter the password");
                            }
                        }else
                        {
                            CallToastMessage.showToast(getActivity(), "Enter the mobile no");
                        }
                        
                    }else
                    {
                        CallToastMessage.showToast(getActivity(),
                                "incorrect emailId");
                    }

                }else {
                    CallToastMessage.showToast(getActivity(),
                            "Enter the email");

                }

            } else {
                CallToastMessage.showToast(getActivity(),
                        "Enter the last name");
            }

        } else {
            CallToastMessage.showToast(getActivity(),
                    "Enter the first name");
        }

    }

    /**
     * Only the email and mobile are sent at this step. The other entered values stay in the static
     * widgets.
     */
    private void checkStatusRegisterOne() {
      

        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("email", inputEmailReg.getText().toString());
        data.put("mobile", inputMobileReg.getText().toString());
        // These three entries are fixed and sent the same way on every call.
        data.put("user_id", "0");
        data.put("type", "Register");
        data.put("action", "otp_generate");

        getEmailMobileStatus(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getEmailMobileStatus(final HashMap<String, String> data) {

        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                // The dialog is stored in pd so onPostExecute can check and dismiss it.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {

                String url = "https://www.app-backend.example/admin/ws/LoginRegistration/login.php";

                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.d("OTP", s.toString());

                // The response is handled only while the dialog is still showing.
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {

                        // The response must be a JSON object with an integer code. Non-JSON text
                        // or a missing key throws JSONException and shows a snackbar on the layout
                        // root.
                        JSONObject jsonObject = new JSONObject(s);

                        int code = jsonObject.getInt("code");

                        Log.d("Code", code + "");

                        // Code 1 moves on. Any other value shows the server's msg text and keeps
                        // the user on this form.
                        if (code == 1) {

                            Fragment fragment = new FragmentRegisterTwo();
                            Bundle bun = new Bundle();
                            // The next fragment receives "Register" under the key "forReg".
                            bun.putString("forReg", "Register");
                            fragment.setArguments(bun);
                            // Replaces the content of container_body_login and records the change
                            // on the back stack under "FragmentRegisterOne", so back navigation
                            // returns to this form.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container_body_login, fragment).addToBackStack("FragmentRegisterOne").commit();


                        } else {
                            String msg = jsonObject.getString("msg");
                            CallToastMessage.showToast(getActivity(),
                                    msg);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The layout root view anchors the snackbar.
                        CallToastMessage.SnakeBar(fragmentRegisterOne);
                    }
                }

            }
        }.execute();
    }



}
