/*
 * Puts the mobile, push token, email and device id in a form map and POSTs it to Constants.Fcm
 * from an AsyncTask. The server's reply is only logged under the "Token" tag.
 */
package com.garvira.user.kaamwalibais.CallingClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

public class CallTokenId {

    /**
     * Sends the push token of this device to the server.
     */
    public void UpdateTokenId(Context context, String mobile, String tokenId, String email, String deviceId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("tokenId", tokenId);
        data.put("email", email);
        data.put("deviceId", deviceId);
        UpdateTokenIdResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void UpdateTokenIdResult(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // Runs on a background thread because postdata blocks on the network; postdata
                // returns "" on any failure, so the log then shows an empty message.
                return new sendDataToServer().postdata(Constants.Fcm, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Token", s);
            }
        }.execute();
    }
}
