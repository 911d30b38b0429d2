/*
 * Completes password recovery once the OTP screen has accepted the code. A click is validated
 * locally: both fields must be non-empty and equal. The mobile number from FragmentLogin's static
 * input and the new password are then posted in an AsyncTask. On code 1 the server's message is
 * toasted, the back-stack entries named "FragmentLogin" and "FragmentRegisterOne" are popped
 * inclusively, and a fresh FragmentLogin replaces the content. Any other code toasts the message,
 * and an unparsable reply goes to CallToastMessage.SnakeBar.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentResetPassword extends Fragment {
    View fragmentResetPassword;
    Button resetPswrdBtn;
    EditText inputPasswordReset;
    EditText inputCnfPasswordReset;
    FragmentTransaction transaction;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        inputPasswordReset = rootView.findViewById(R.id.inputPasswordReset);
        inputCnfPasswordReset = rootView.findViewById(R.id.inputCnfPasswordReset);
        resetPswrdBtn = rootView.findViewById(R.id.resetPswrdBtn);
        // Kept only as the view handed to CallToastMessage.SnakeBar when the reply cannot be
        // parsed.
        fragmentResetPassword = rootView.findViewById(R.id.fragmentResetPassword);

        resetPswrdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (password empty, confirm empty, mismatch), and only the
                // first failure is toasted. For example, "abc" and "abd" gives "Password
                // mismatch"; "abc" and "abc" calls passwordReset.
                if (!inputPasswordReset.getText().toString().equals("")) {
                    if (!inputCnfPasswordReset.getText().toString().equals("")) {
                        if (inputPasswordReset.getText().toString().equals(inputCnfPasswordReset.getText().toString())) {
                            passwordReset();
                        } else {
                            CallToastMessage.showToast(getActivity(), "Password mismatch");
                        }
                    } else {
                        CallToastMessage.showToast(getActivity(), "Enter the confirm password");
                    }
                } else {
                    CallToastMessage.showToast(getActivity(), "Enter the password");
                }

            }
        });
        return rootView;
    }

    private void passwordReset() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", FragmentLogin.inputMobile.getText().toString());
        // The confirm field is sent; the click handler has already proved it equals the password
        // field.
        data.put("password", inputCnfPasswordReset.getText().toString());
        // Same action string as the OTP check in FragmentRegisterTwo, but this payload has a
        // password and no OTP or type.
        data.put("action", "resetForgotOTP");


        ResetForgotPassword(data);

    }

    private void ResetForgotPassword(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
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
                // The reply is handled only while the dialog shows, and the dialog is dismissed
                // before parsing.
                if (pd.isShowing()) {
                    pd.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int code = jsonObject.getInt("code");
                        Log.d("Code", "" + code);
                        if (code == 1) {
                            CallToastMessage.showToast(getActivity(), msg);
                            // POP_BACK_STACK_INCLUSIVE removes the named entry and everything
                            // above it, clearing the OTP and reset screens from either flow. The
                            // pops are queued before the replace commits.
                            getActivity().getSupportFragmentManager().popBackStack("FragmentLogin", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            getActivity().getSupportFragmentManager().popBackStack("FragmentRegisterOne", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment fragment = new FragmentLogin();
                            transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_body_login, fragment).commit();

                        } else {
                            CallToastMessage.showToast(getActivity(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that lacks "msg" or "code", or is not JSON, ends here rather
                        // than in a toast.
                        CallToastMessage.SnakeBar(fragmentResetPassword);
                    }
                }
            }
        }.execute();
    }
}
