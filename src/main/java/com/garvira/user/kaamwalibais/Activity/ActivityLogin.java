/*
 * Launcher that stores the device's ANDROID_ID in a static field and shows a snackbar when there
 * is no connection. It then either forwards to ActivityHome, when the saved "status" flag is true,
 * or shows FragmentLogin.
 */
package com.garvira.user.kaamwalibais.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.Fragment.FragmentLogin;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.CheckInternet;
import com.garvira.user.kaamwalibais.Util.Constants;

/**
 * The launcher: opens the home screen for a logged in user, else shows the login.
 */
public class ActivityLogin extends AppCompatActivity {

    public static String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (!new CheckInternet(this).isConnectingToInternet()) {
            CallToastMessage.SnakeBar(findViewById(R.id.container_body_login));
        }

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        // "status" defaults to false, so with nothing saved the login shows; finish() removes this
        // screen so Back from home does not land on it.
        if (sharedPreferences.getBoolean("status", false)) {
            startActivity(new Intent(this, ActivityHome.class));
            finish();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body_login, new FragmentLogin()).commit();
        }
    }
}
