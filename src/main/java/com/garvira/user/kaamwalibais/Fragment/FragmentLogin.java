/*
 * Runs the login screen. Login validates the mobile and password locally and posts them to the
 * login service. On success it opens ActivityHome, finishes the host and writes the returned
 * profile to shared preferences. Forgot-password asks the same service to send an OTP, and on
 * success shows FragmentRegisterTwo with "forReg" set to "Forgot". Register opens
 * FragmentRegisterOne. Both screens replace container_body_login and are pushed on a back stack
 * entry named "FragmentLogin", so Back returns here. inputMobile is static, so it always holds the
 * most recently created view's field.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLogin extends Fragment {


    Button inputLogin, inputRegister;
    public static EditText inputMobile;
    TextView inputForgot;
    EditText inputPassword;
    /**
     * Only the forgot-password path uses this field.
     */
    FragmentTransaction transaction;
    View fragmentLogin;
    ProgressDialog pd;

    SharedPreferences sharedPreferences;

    /**
     * Filled from the server's reply on a successful login, not from the typed text.
     */
    String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        inputLogin = rootView.findViewById(R.id.inputLogin);
        inputRegister = rootView.findViewById(R.id.inputRegister);
        inputMobile = rootView.findViewById(R.id.inputMobile);
        inputPassword = rootView.findViewById(R.id.inputPassword);
        inputForgot = rootView.findViewById(R.id.inputForgot);
        fragmentLogin = rootView.findViewById(R.id.fragmentLogin);

        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);

        inputLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty mobile, then length, then empty password. For example
                // "98765" gets the 10-digit message, and any 10 characters pass the length check.
                if (!inputMobile.getText().toString().equals("")) {
                    if (inputMobile.getText().length() == 10) {
                        if (!inputPassword.getText().toString().equals("")) {
                            checkLoginStatus();
                        } else {
                            CallToastMessage.showToast(getActivity(), "Enter the password");
                        }
                    } else {
                        CallToastMessage.showToast(getActivity(), "Enter your 10 digit mobile no");
                    }
                } else {
                    CallToastMessage.showToast(getActivity(), "Enter the mobile no");
                }
            }
        });

        inputRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new FragmentRegisterOne();
                // Added to the back stack so Back returns to this login screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body_login, fragment).addToBackStack("FragmentLogin").commit();
            }
        });

        inputForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enabled and focused first, so that an empty or short number can be corrected
                // right after the message.
                inputMobile.setEnabled(true);
                inputMobile.requestFocus();

                if (!inputMobile.getText().toString().equals("")) {
                    if (inputMobile.getText().length() == 10) {
                        getForgot();
                    } else {
                        CallToastMessage.showToast(getActivity(), "Enter your 10 digit mobile no");
                    }
                } else {
                    CallToastMessage.showToast(getActivity(), "Enter your mobile no");
                }
            }
        });

        return rootView;
    }

    private void getForgot() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "forgotOTP");
        data.put("mobile", inputMobile.getText().toString());
        // Besides the number, the request carries user_id "0" and type "forgot" with the forgotOTP
        // action.
        data.put("user_id", "0");
        data.put("type", "forgot");
        getForgotResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getForgotResult(final HashMap<String, String> data) {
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
                String url = "https://www.service-portal.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A reply is handled only while the dialog is still up.
                if (pd.isShowing()) {
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        // code 1 means the OTP request succeeded; any other code shows the
                        // server's "msg".
                        if (code == 1) {
                            Fragment fragment = new FragmentRegisterTwo();
                            Bundle bun = new Bundle();
                            // Passes "Forgot" under key "forReg" for the next fragment to read.
                            bun.putString("forReg", "Forgot");
                            fragment.setArguments(bun);

                            transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_body_login, fragment).addToBackStack("FragmentLogin");
                            transaction.commit();
                        } else {
                            String msg = jsonObject.getString("msg");
                            CallToastMessage.showToast(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or lacks "code", shows a snackbar
                        // anchored on the login layout.
                        CallToastMessage.SnakeBar(fragmentLogin);
                    }
                }
            }
        }.execute();
    }

    private void checkLoginStatus() {
        HashMap<String, String> data = new HashMap<>();
        // The typed mobile number is sent under the key "mobileEmail".
        data.put("mobileEmail", inputMobile.getText().toString());
        data.put("password", inputPassword.getText().toString());
        data.put("action", "login");
        getLoginStatus(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getLoginStatus(final HashMap<String, String> data) {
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
                String url = "https://www.service-portal.example/admin/ws/LoginRegistration/login.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Login", "" + s);
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Both "msg" and "code" are required in every reply; if either is missing,
                        // a snackbar is shown instead.
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        Log.d("Code",""+code);
                        if (code == 1) {
                            // All five profile fields must be present. A missing one throws before
                            // navigation, so nothing is stored and the user stays on this screen.
                            String first_name = jsonObject.getString("first_name");
                            String last_name = jsonObject.getString("last_name");
                            mobile = jsonObject.getString("mobile");
                            String email = jsonObject.getString("email");
                            String userID = jsonObject.getString("userID");

                            // The activity is started and the host finished before the preferences
                            // are written. The writes below still run, because this method
                            // continues and the preferences object is held in a field.
                            startActivity(new Intent(getActivity(), ActivityHome.class));
                            getActivity().finish();

                            // The "status" flag and the server-returned mobile are written without
                            // removing them first.
                            sharedPreferences.edit().putBoolean("status", true).apply();
                            sharedPreferences.edit().putString("mobile", mobile).apply();


                            // Each profile key is removed and then written back through separate
                            // apply() calls.
                            sharedPreferences.edit().remove("first_name").apply();
                            sharedPreferences.edit().putString("first_name", first_name).apply();

                            sharedPreferences.edit().remove("last_name").apply();
                            sharedPreferences.edit().putString("last_name", last_name).apply();

                            sharedPreferences.edit().remove("email").apply();
                            sharedPreferences.edit().putString("email", email).apply();

                            sharedPreferences.edit().remove("userID").apply();
                            sharedPreferences.edit().putString("userID", userID).apply();

                        } else {
                            CallToastMessage.showToast(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CallToastMessage.SnakeBar(fragmentLogin);
                    }
                }
            }
        }.execute();
    }
}
