/*
 * Packs the booking fields into a form map and POSTs it to Constants.payment from an AsyncTask. On
 * the main thread the reply is parsed as JSON and its "msg" is shown as a toast. Only a "code" of
 * 1 opens ActivityHome and finishes the calling activity, when the context is an Activity. A reply
 * that does not parse, such as the "" postdata returns on a failed request, only prints a stack
 * trace and leaves the user where they are.
 */
package com.garvira.user.kaamwalibais.CallingClasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class sendBookingData {

    /**
     * Sends a booking to the server; on success tells so and opens the home screen.
     */
    public static void sendData(Context context, String userID, String maidID, String serviceTypeID, String serviceArea,
                                String fromDate, String noOfMonth, String amount, String advancePayment, String notes,
                                String paymentMode, String transactionId, String taxID) {
        // Keys are the form field names the server reads; postdata sends a null value as an empty
        // string.
        HashMap<String, String> data = new HashMap<>();
        data.put("userID", userID);
        data.put("maidID", maidID);
        data.put("serviceTypeID", serviceTypeID);
        data.put("serviceArea", serviceArea);
        data.put("fromDate", fromDate);
        data.put("noOfMonth", noOfMonth);
        data.put("amount", amount);
        data.put("advancePayment", advancePayment);
        data.put("notes", notes);
        data.put("paymentMode", paymentMode);
        data.put("transactionId", transactionId);
        data.put("taxID", taxID);
        sendDataResult(context, data);
    }

    @SuppressLint("StaticFieldLeak")
    private static void sendDataResult(final Context context, final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return new sendDataToServer().postdata(Constants.payment, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("booking", s);
                try {
                    // getString("msg") throws when "msg" is missing, so no toast shows; with "msg"
                    // present but "code" missing, the toast shows and then the exception skips the
                    // navigation.
                    JSONObject jsonObject = new JSONObject(s);
                    CallToastMessage.showToast(context, jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 1) {
                        // Home starts before finish() so there is no gap with no screen; finishing
                        // removes the booking screen so Back does not return into it.
                        context.startActivity(new Intent(context, ActivityHome.class));
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
