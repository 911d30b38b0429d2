/*
 * Fetches the rate card for one service type from the server on a background thread and shows the
 * returned rows in a list. The service type ID travels in the fragment's argument bundle and is
 * read back in onCreate, so it is restored when the framework re-creates the fragment through the
 * empty constructor. onCreateView prepares an empty list and starts the request. getRateCard
 * builds the request map and getRateCardResult posts it. onPostExecute runs on the main thread,
 * turns the JSON array into models and binds a new adapter. The field pd links the dialog opened
 * before the request to its dismissal afterwards.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvira.user.kaamwalibais.Adapter.AdapterRateCardTwo;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.Model.ModelRateCardTwo;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentRateCardTwo extends Fragment {

    ProgressDialog pd;

    CardView cardView;

    ListView rateCardTwoList;

    ArrayList<ModelRateCardTwo> modelRateCardTwoArrayList;

    /**
     * Set by the one-argument constructor and then overwritten in onCreate from the arguments, so
     * onCreate needs arguments to be present.
     */
    int serviceTypeID;

    /**
     * The framework uses this constructor when it re-creates the fragment, and the ID then comes
     * only from the saved arguments.
     */
    public FragmentRateCardTwo() {
    }

    @SuppressLint("ValidFragment")
    public FragmentRateCardTwo(int serviceTypeID) {
        this.serviceTypeID = serviceTypeID;
        // Keeping the ID in the argument bundle lets it survive re-creation, which a plain field
        // alone would not.
        Bundle arguments = new Bundle();
        arguments.putInt("serviceTypeID", serviceTypeID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the bundle lacks the key, getInt gives 0.
        serviceTypeID = getArguments().getInt("serviceTypeID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rate_card_two, container, false);

        rateCardTwoList = rootView.findViewById(R.id.rateCardTwoList);

        // The list must exist before the request, because onPostExecute clears and refills it.
        modelRateCardTwoArrayList = new ArrayList<>();

        ((DrawerLocker) getActivity()).setDrawerEnabled(false);

        getRateCard();

        return rootView;
    }

    private void getRateCard() {

        Log.d("serviceTypeID","" + serviceTypeID);

        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("action", "rateCard");
        // Values are sent as strings, so an ID of 3 goes out as "3".
        data.put("serviceTypeID", ""+serviceTypeID );

        getRateCardResult(data);

    }

    @SuppressLint("StaticFieldLeak")
    private void getRateCardResult(final HashMap<String, String> data) {

        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is not cancelable, so the user waits until onPostExecute dismisses
                // it.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();

            }

            @Override
            protected String doInBackground(String... strings) {

                String url = "https://www.app-backend.example/admin/ws/Home/category.php";

                // Runs off the main thread. The server's text response is what onPostExecute
                // receives.
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                Log.d("rateCard", s.toString());

                // The literal text "null" means no entries. The list is emptied and an empty
                // adapter is bound, which removes rows from any earlier load.
                if (s.equals("null")) {
                    pd.dismiss();

                    modelRateCardTwoArrayList.clear();

                    AdapterRateCardTwo adapterRateCardTwo = new AdapterRateCardTwo(getActivity(), modelRateCardTwoArrayList);
                    rateCardTwoList.setAdapter(adapterRateCardTwo);
                    adapterRateCardTwo.notifyDataSetChanged();
                } else {
                    // Parsing happens only while the dialog is still showing.
                    if (pd.isShowing()) {
                        pd.dismiss();

                        try {
                            modelRateCardTwoArrayList.clear();

                            // Each element must be an object with id and the three rate keys. A
                            // missing key throws JSONException, so no new adapter is bound and a
                            // snackbar is shown instead.
                            JSONArray jsonArray = new JSONArray(s);

                            for ( int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                ModelRateCardTwo modelRateCardTwo = new ModelRateCardTwo();
                                modelRateCardTwo.setId(jsonObject.getString("id"));
                                modelRateCardTwo.setEightHoursRate(jsonObject.getString("eight_hours_rate"));
                                modelRateCardTwo.setTenHouorsRate(jsonObject.getString("ten_hours_rate"));
                                modelRateCardTwo.setTwentyFourHoursRate(jsonObject.getString("twenty_four_hours_rate"));

                                modelRateCardTwoArrayList.add(modelRateCardTwo);

                            }

                            // A fresh adapter is bound over the same list each time the data
                            // loads.
                            AdapterRateCardTwo adapterRateCardTwo = new AdapterRateCardTwo(getActivity(), modelRateCardTwoArrayList);
                            rateCardTwoList.setAdapter(adapterRateCardTwo);
                            adapterRateCardTwo.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CallToastMessage.SnakeBar(rateCardTwoList);
                        }

                    }
                }


            }
        }.execute();
    }


}
