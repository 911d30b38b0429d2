/*
 * Shows the user's cancelled bookings. The user id travels in the arguments Bundle.
 * getBookingStatus builds POST fields with the "bookingStatusCancel" action, and
 * getBookingStatusResult posts them in an AsyncTask. The reply is either the literal text "null",
 * which shows nodatalayout over an empty list, or a JSON array whose items become ModelMyBooking
 * rows shown through AdapterMyBookingClosed. The request runs from onCreateView and again each
 * time setUserVisibleHint reports the fragment visible. Each reply clears the shared list before
 * refilling it.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Adapter.AdapterMyBookingClosed;
import com.garvira.user.kaamwalibais.Adapter.AdapterMyBookingOpen;
import com.garvira.user.kaamwalibais.Model.ModelMyBooking;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentMyBookingCancelled extends Fragment {
    ListView listCancelled;
    ArrayList<ModelMyBooking> modelMyBookingArrayList;
    RelativeLayout nodatalayout;
    String userId = "";

    public FragmentMyBookingCancelled() {
    }

    /**
     * Puts the id in the arguments Bundle so onCreate can read it back after the framework
     * recreates the fragment through the empty constructor.
     */
    public FragmentMyBookingCancelled(String userID) {
        this.userId = userID;
        Bundle arguments = new Bundle();
        arguments.putString("userID", userID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the value from arguments, the only copy that survives
        // recreation.
        userId = getArguments().getString("userID");
    }

    ProgressDialog pd;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getBookingStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityHome.myJob.setVisibility(View.GONE);
        View rootView = inflater.inflate(R.layout.fragment_my_booking_cancelled, container, false);
        listCancelled = rootView.findViewById(R.id.listCancelled);
        nodatalayout = rootView.findViewById(R.id.nodata_opendata);

        // Must exist before any reply arrives, because both branches of onPostExecute clear and
        // refill it.
        modelMyBookingArrayList = new ArrayList<>();
        getBookingStatus();
        ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getBookingStatus() {
        HashMap<String, String> data = new HashMap<>();

        try {
            data.put("action", "bookingStatusCancel");
            data.put("userID", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getBookingStatusResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getBookingStatusResult(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.helperservice.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // A literal "null" response means there are no bookings
                if (s.equals("null")) {
                    // Binding an empty adapter removes rows left from an earlier reply; this
                    // branch uses AdapterMyBookingOpen, while the filled branch uses
                    // AdapterMyBookingClosed.
                    nodatalayout.setVisibility(View.VISIBLE);
                    modelMyBookingArrayList.clear();
                    AdapterMyBookingOpen adapterMyBookingOpen = new AdapterMyBookingOpen(getActivity(), modelMyBookingArrayList);
                    listCancelled.setAdapter(adapterMyBookingOpen);
                    adapterMyBookingOpen.notifyDataSetChanged();
                } else {
                    // Clearing first keeps repeated fetches from piling duplicate rows into the
                    // shared list.
                    modelMyBookingArrayList.clear();
                    nodatalayout.setVisibility(View.GONE);
                    Log.d("cancel", s.toString());
                    try {

                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ModelMyBooking modelMyBooking = new ModelMyBooking();
                            // A missing key throws JSONException and ends the loop early. The list
                            // is then partly filled, and shown as far as it goes.
                            modelMyBooking.setServiceName(jsonObject.getString("service_name"));
                            modelMyBooking.setHelperFirstName(jsonObject.getString("first_name"));
                            modelMyBooking.setHelperSecondName(jsonObject.getString("last_name"));
                            modelMyBooking.setFromDate(jsonObject.getString("from_date"));
                            modelMyBooking.setNoOfMonth(jsonObject.getString("noOfMonth"));

                            modelMyBookingArrayList.add(modelMyBooking);
                        }

                        // Binds a new adapter over the list on each successful reply, not just
                        // updating the old one.
                        AdapterMyBookingClosed adapterMyBookingClosed = new AdapterMyBookingClosed(getActivity(), modelMyBookingArrayList);
                        listCancelled.setAdapter(adapterMyBookingClosed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the reply is not a JSON array at all, no rows were added, so an empty
                        // list is bound while nodatalayout stays hidden.
                        listCancelled.setAdapter(new AdapterMyBookingClosed(getActivity(), modelMyBookingArrayList));
                    }
                }
            }
        }.execute();
    }
}
