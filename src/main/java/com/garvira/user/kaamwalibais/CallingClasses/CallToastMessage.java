/*
 * Static message helpers: a short Toast with the given text, and a long Snackbar with a fixed
 * connection-failure text anchored on the given view.
 */
package com.garvira.user.kaamwalibais.CallingClasses;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class CallToastMessage {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells that the connection to the server failed.
     */
    public static void SnakeBar(View view) {
        Snackbar.make(view, "Connection failed. Check your internet connection", Snackbar.LENGTH_LONG).show();
    }
}
