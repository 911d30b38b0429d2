/*
 * Runs the one-time-password step for both new registration and forgotten-password recovery, with
 * the "forReg" argument choosing the mode. In register mode, submitting posts every field from
 * FragmentRegisterOne's static views plus the typed OTP. On code 1 the reply's profile is saved to
 * shared preferences and ActivityHome starts. In forgot mode, the mobile number from FragmentLogin
 * and the OTP are posted, and code 1 moves on to FragmentResetPassword. Resend requests a new OTP
 * and swaps in a fresh copy of this fragment in the same mode. Each request runs in an AsyncTask
 * posting to one endpoint through sendDataToServer and reads "code" and "msg" from the JSON reply.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.gsm.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Activity.ActivityLogin;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterTwo extends Fragment {
    /**
     * System broadcast action for an incoming SMS; onResume registers the receiver with a filter
     * on exactly this action.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    View fragmenRegisterTwo;
    Button inputSubmitOTP;
    EditText inputOTP;
    SharedPreferences sharedPreferences;
    TextView registerTwoMobile;
    /**
     * Copied from the "forReg" argument; only the exact value "Forgot" selects recovery, and any
     * other value selects registration.
     */
    String forgot = "";
    ProgressDialog pd;
    /**
     * Filled from the "mobile" key of the registration reply, then written to shared preferences
     * under the same key.
     */
    String mobile = "";
    TextView inputResend;
    FragmentTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_register_two, container, false);
        inputSubmitOTP = rootView.findViewById(R.id.inputSubmitOTP);
        inputOTP = rootView.findViewById(R.id.inputOTP);
        registerTwoMobile = rootView.findViewById(R.id.registerTwoMobile);
        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);

        // The fragment must be created with an arguments bundle holding "forReg", as both creators
        // in this file do; without it forgot becomes null and the equals call below throws
        // NullPointerException.
        forgot = getArguments().getString("forReg");
        inputResend = rootView.findViewById(R.id.inputResend);


        if (forgot.equals("Forgot")) {

            // The number is read from FragmentLogin's static input field, so that view must still
            // hold the number the OTP was sent to.
            registerTwoMobile.setText("+91 " + FragmentLogin.inputMobile.getText().toString());

            inputSubmitOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked; any non-empty text, whatever its length, is sent
                    // to the server.
                    if (!inputOTP.getText().toString().equals("")) {

                        sendOTPMobileForgot();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputSubmitOTP.getWindowToken(), 0);

                    } else {
                        CallToastMessage.showToast(getActivity(), "Enter the OTP");
                    }

                }
            });


        } else {

            // Registration mode displays the number from FragmentRegisterOne's static field, the
            // same value sendOTPMobile submits.
            registerTwoMobile.setText("+91 " + FragmentRegisterOne.inputMobileReg.getText().toString());

            inputSubmitOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!inputOTP.getText().toString().equals("")) {

                        sendOTPMobile();

                    } else {
                        CallToastMessage.showToast(getActivity(), "Enter the OTP");

                    }

                }
            });

        }


        // Resend follows the same mode flag: recovery requests a new OTP for the login number,
        // registration one for the registration email and mobile.
        inputResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forgot.equals("Forgot")) {
                    getForgot();
                } else {
                    checkStatusRegisterOne();
                }
            }
        });

        return rootView;
    }


    /**
     * Builds the full registration payload with action "insertRegister" and type "Register". city
     * and gender come from FragmentRegisterOne's static strings; the other fields come from its
     * static views, so that fragment's views must still exist.
     */
    private void sendOTPMobile() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "insertRegister");
        data.put("deviceId", ActivityLogin.deviceId);
        data.put("firstName", FragmentRegisterOne.inputFirstNameReg.getText().toString());
        data.put("lastName", FragmentRegisterOne.inputLasttNameReg.getText().toString());
        data.put("email", FragmentRegisterOne.inputEmailReg.getText().toString());
        data.put("mobile", FragmentRegisterOne.inputMobileReg.getText().toString());
        data.put("password", FragmentRegisterOne.inputPasswordReg.getText().toString());
        data.put("address", FragmentRegisterOne.inputAddress.getText().toString());
        data.put("city", FragmentRegisterOne.city);
        data.put("state", FragmentRegisterOne.inputState.getText().toString());
        data.put("country", FragmentRegisterOne.inputCountry.getText().toString());
        data.put("pinCode", FragmentRegisterOne.inputPincode.getText().toString());
        data.put("gender", FragmentRegisterOne.gender);
        data.put("OTP", inputOTP.getText().toString());
        data.put("type", "Register");


        CheckOTPMobile(data);
    }

    /**
     * Shows a non-cancellable progress dialog before posting and handles the reply on the main
     * thread; pd is a shared field that each request in this class overwrites.
     */
    @SuppressLint("StaticFieldLeak")
    private void CheckOTPMobile(final HashMap<String, String> data) {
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
            protected String doInBackground(String... strings) {
                String url = "https://www.app-host.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Two", s.toString());
                // The reply is parsed only while the dialog is still showing, and the dismissal
                // comes first so it happens whatever the reply holds.
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        // All seven keys are read before code is checked, and getString or getInt
                        // throw JSONException on a missing key. A reply without, say, "userID"
                        // therefore lands in the catch: no toast and no navigation, even when it
                        // carries a "msg".
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        FragmentRegisterTwo.this.mobile = jsonObject.getString("mobile");
                        String first_name = jsonObject.getString("first_name");
                        String last_name = jsonObject.getString("last_name");
                        String email = jsonObject.getString("email");
                        String userID = jsonObject.getString("userID");

                        if (code == 1) {
                            // Each value is written in its own edit and apply. status=true, mobile
                            // and the four profile strings from the reply go into the preferences
                            // file named by Constants.shrdPfrnc.
                            sharedPreferences.edit().putBoolean("status", true).apply();
                            sharedPreferences.edit().putString("mobile", mobile).apply();
                            sharedPreferences.edit().remove("first_name").apply();
                            sharedPreferences.edit().putString("first_name", first_name).apply();
                            sharedPreferences.edit().remove("last_name").apply();
                            sharedPreferences.edit().putString("last_name", last_name).apply();
                            sharedPreferences.edit().remove("email").apply();
                            sharedPreferences.edit().putString("email", email).apply();
                            sharedPreferences.edit().remove("userID").apply();
                            sharedPreferences.edit().putString("userID", userID).apply();


                            Intent i = new Intent(getActivity(), ActivityHome.class);
                            startActivity(i);
                            // Finishing the hosting activity after starting ActivityHome keeps the
                            // back button from returning to this screen.
                            getActivity().finish();
                        } else {
                            CallToastMessage.showToast(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }.execute();
    }


    /**
     * Recovery payload: the login screen's mobile number, the typed OTP, type "forgot" and action
     * "resetForgotOTP".
     */
    private void sendOTPMobileForgot() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", FragmentLogin.inputMobile.getText().toString());

        data.put("OTP", inputOTP.getText().toString());
        data.put("type", "forgot");
        data.put("action", "resetForgotOTP");


        UpdateForgotOTP(data);
    }


    /**
     * Follows the CheckOTPMobile pattern, but only "msg" and "code" must be present in the reply.
     */
    private void UpdateForgotOTP(final HashMap<String, String> data) {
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
            protected String doInBackground(String... strings) {
                String url = "https://www.app-host.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Two", s.toString());
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");

                        if (code == 1) {
                            Fragment fragment = new FragmentResetPassword();
                            transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // The back-stack name "FragmentRegisterOne" matters:
                            // FragmentResetPassword pops that name inclusively after a successful
                            // reset.
                            transaction.replace(R.id.container_body_login, fragment).addToBackStack("FragmentRegisterOne");
                            transaction.commit();
                        } else {
                            CallToastMessage.showToast(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }.execute();
    }

    // An incoming SMS submits the entered OTP automatically
    BroadcastReceiver sms = new BroadcastReceiver() {
        // Fires for any SMS received while this fragment is resumed. It submits what is already
        // typed in the OTP field, and only when that field is non-empty.
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            Log.d("bundle", "" + bundle);
            //does bundle contain any data?
            if (bundle != null && !inputOTP.getText().toString().equals("")) {
                Log.i("test", "smsReceiver : Reading Bundle");
                //get sms objects
                SmsMessage.createFromPdu((byte[]) ((Object[]) bundle.get("pdus"))[0]);
                // Chooses the submit path by the same mode flag the button uses, so an SMS behaves
                // like pressing submit.
                if (forgot.equals("Forgot")) {
                    sendOTPMobileForgot();
                } else {
                    sendOTPMobile();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause. Unregistering a receiver
        // that was never registered throws IllegalArgumentException, so the two must stay matched.
        getActivity().registerReceiver(sms, new IntentFilter(ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(sms);
    }


    /**
     * Asks for a fresh registration OTP with action "otp_generate", user_id "0" and the email and
     * mobile from FragmentRegisterOne.
     */
    private void checkStatusRegisterOne() {
        HashMap<String, String> data = new HashMap<>();
        data.put("email", FragmentRegisterOne.inputEmailReg.getText().toString());
        data.put("mobile", FragmentRegisterOne.inputMobileReg.getText().toString());
        data.put("user_id", "0");
        data.put("type", "Register");
        data.put("action", "otp_generate");

        getEmailMobileStatus(data);
    }

    private void getEmailMobileStatus(final HashMap<String, String> data) {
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
            protected String doInBackground(String... strings) {
                String url = "https://www.app-host.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("OTP", s.toString());
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        Log.d("Code", "" + code);

                        // On code 1 the current entry is popped and a new Register-mode copy is
                        // pushed under the same name. Only one OTP screen stays on the back stack,
                        // and the typed OTP is cleared. Any other code is ignored without a
                        // message.
                        if (code == 1) {
                            Fragment fragment = new FragmentRegisterTwo();
                            Bundle bun = new Bundle();
                            bun.putString("forReg", "Register");
                            fragment.setArguments(bun);
                            getActivity().getSupportFragmentManager().popBackStack();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body_login, fragment).addToBackStack("FragmentRegisterOne").commit();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }


    private void getForgot() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "forgotOTP");
        data.put("mobile", FragmentLogin.inputMobile.getText().toString());

        data.put("user_id", "0");
        data.put("type", "forgot");

        getForgotResult(data);
    }

    /**
     * Unlike the other requests, no progress dialog is shown, and the reply is parsed
     * unconditionally; "msg" is read only when code is not 1.
     */
    private void getForgotResult(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.app-host.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Fragment fragment1 = new FragmentRegisterTwo();
                        Bundle bun = new Bundle();
                        bun.putString("forReg", "Forgot");
                        fragment1.setArguments(bun);
                        // Pops the current OTP screen and pushes a Forgot-mode copy named
                        // "FragmentLogin", the name FragmentResetPassword later pops inclusively.
                        getActivity().getSupportFragmentManager().popBackStack();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_body_login, fragment1).addToBackStack("FragmentLogin");
                        transaction.commit();

                    } else {
                        String msg = jsonObject.getString("msg");
                        CallToastMessage.showToast(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }.execute();

    }
}
