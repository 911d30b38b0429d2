/*
 * Invoice step of a booking. It shows the stored maid id with the date, months and notes given to
 * the constructor, then asks Constants.home (action "tax") for the taxed price of
 * FragmentMaidBook.salary. The reply fills totalAmount, taxID and advance_payment. Confirm sends
 * those three, ids from shared preferences and the payment mode "Cash" through sendBookingData. A
 * non-cancelable progress dialog covers the screen until the reply arrives. If the reply cannot be
 * parsed, the three values stay "" and Confirm sends them empty.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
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

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.CallingClasses.sendBookingData;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the booking with its price, tax and advance; Confirm sends it.
 */
@SuppressLint("ValidFragment")
public class Fragment_invoice extends Fragment {
    TextView invoiceMaidID, invoiceDate, invoiceMonths, invoiceNotes, invoicePrice, invoiceTax, invoiceAdvance;
    Button invoiceConfirm;
    SharedPreferences sharedPreferences;
    ProgressDialog pd;
    String bookDate, noOfMonth, notes;
    /**
     * Start empty; only the tax reply fills them.
     */
    String taxID = "", totalAmount = "", advance_payment = "";

    @SuppressLint("ValidFragment")
    public Fragment_invoice(String bookDate, String noOfMonth, String notes) {
        this.bookDate = bookDate;
        this.noOfMonth = noOfMonth;
        this.notes = notes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice, container, false);
        invoiceMaidID = rootView.findViewById(R.id.invoiceMaidID);
        invoiceDate = rootView.findViewById(R.id.invoiceDate);
        invoiceMonths = rootView.findViewById(R.id.invoiceMonths);
        invoiceNotes = rootView.findViewById(R.id.invoiceNotes);
        invoicePrice = rootView.findViewById(R.id.invoicePrice);
        invoiceTax = rootView.findViewById(R.id.invoiceTax);
        invoiceAdvance = rootView.findViewById(R.id.invoiceAdvance);
        invoiceConfirm = rootView.findViewById(R.id.invoiceConfirm);
        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        // The title view belongs to the hosting ActivityFilter, reached through its static field.
        ActivityFilter.titleFilter.setText("Invoice");

        invoiceMaidID.setText(sharedPreferences.getString("maidID", ""));
        invoiceDate.setText(bookDate);
        invoiceMonths.setText(noOfMonth);
        invoiceNotes.setText(notes);

        invoiceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment mode is always "Cash" and the transaction id is empty on this path.
                sendBookingData.sendData(getActivity(), sharedPreferences.getString("userID", ""),
                        sharedPreferences.getString("maidID", ""), sharedPreferences.getString("service_type_id", ""),
                        sharedPreferences.getString("service_area_name", ""), bookDate, noOfMonth, totalAmount,
                        advance_payment, notes, "Cash", "", taxID);
            }
        });

        getAmount();
        return rootView;
    }

    private void getAmount() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "tax");
        // The price sent is the static salary field of FragmentMaidBook.
        data.put("price", FragmentMaidBook.salary);
        getAmountResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getAmountResult(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancelable, so the user cannot reach Confirm before the tax reply has filled
                // the amounts.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                return new sendDataToServer().postdata(Constants.home, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("invoice", s);
                // The reply is used only while the dialog is still showing.
                if (pd.isShowing()) {
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // With a reply like
                        // {"price":"6300","tax":"300","taxID":"2","advance_payment":"1000"}, the
                        // invoice shows ₹ 6300, ₹ 300 and ₹ 1000; if a later key is missing, the
                        // earlier fields are already set, but nothing is displayed.
                        totalAmount = jsonObject.getString("price");
                        taxID = jsonObject.getString("taxID");
                        advance_payment = jsonObject.getString("advance_payment");
                        invoicePrice.setText("₹ " + totalAmount);
                        invoiceTax.setText("₹ " + jsonObject.getString("tax"));
                        invoiceAdvance.setText("₹ " + advance_payment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
