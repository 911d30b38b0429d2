/*
 * Shows the user's closed bookings in a ListView. It sends the "bookingStatus" action with status
 * "2" and the user id taken from the arguments Bundle. The reply is handled in an AsyncTask: the
 * literal text "null" shows nodatalayout over an empty list, and a JSON array becomes
 * ModelMyBooking rows bound through AdapterMyBookingClosed. Unlike the open and cancelled lists,
 * it fetches only from onCreateView and not when the fragment becomes visible again.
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
import com.garvira.user.kaamwalibais.Model.ModelMyBooking;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentMyBookingClosed extends Fragment {
    ListView ClosedMyBookings;
    ArrayList<ModelMyBooking> modelMyBookingArrayList;
    RelativeLayout nodatalayout;
    View view;
    String userId = "";

    public FragmentMyBookingClosed() {
    }

    /**
     * Stores the id in arguments as well as the field, so onCreate can restore it after the
     * framework recreates the fragment through the empty constructor.
     */
    public FragmentMyBookingClosed(String userID) {
        this.userId = userID;
        Bundle arguments = new Bundle();
        arguments.putString("userID", userID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id back from arguments; after recreation this is the only place it survives.
        userId = getArguments().getString("userID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityHome.myJob.setVisibility(View.GONE);
        View rootView = inflater.inflate(R.layout.fragment_my_booking_closed, container, false);
        ClosedMyBookings = rootView.findViewById(R.id.ClosedMyBookings);
        nodatalayout = rootView.findViewById(R.id.nodata_opendata);

        // Created before the request starts, because onPostExecute clears and fills this list.
        modelMyBookingArrayList = new ArrayList<>();
        getBookingStatus();
        ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        return rootView;
    }

    private void getBookingStatus() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "bookingStatus");
        // Status "2" is what sets this request apart from FragmentMyBookingOpen, which sends "1"
        // with the same action.
        data.put("status", "2");
        data.put("userID", userId);
        getBookingStatusResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getBookingStatusResult(final HashMap<String, String> data) {
        // doInBackground does the blocking POST off the main thread; onPostExecute updates the
        // views on the main thread.
        new AsyncTask<String, String, String>() {
            ProgressDialog pd;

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

                // Logs the raw reply before either branch handles it.
                Log.d("closed", s.toString());

                // A literal "null" response means there are no bookings
                if (s.equals("null")) {
                    // Binding an empty adapter clears rows shown by an earlier reply on this
                    // ListView.
                    nodatalayout.setVisibility(View.VISIBLE);
                    modelMyBookingArrayList.clear();
                    AdapterMyBookingClosed adapterMyBookingClosed = new AdapterMyBookingClosed(getActivity(), modelMyBookingArrayList);
                    ClosedMyBookings.setAdapter(adapterMyBookingClosed);
                    adapterMyBookingClosed.notifyDataSetChanged();
                } else {
                    // Emptied before parsing so rows from an earlier reply are not repeated.
                    modelMyBookingArrayList.clear();
                    nodatalayout.setVisibility(View.GONE);
                    try {

                        JSONArray jsonArray = new JSONArray(s);
                        // Each field is read with getString, so an item missing one of these keys
                        // throws JSONException and stops the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ModelMyBooking modelMyBooking = new ModelMyBooking();
                            modelMyBooking.setServiceName(jsonObject.getString("service_name"));
                            modelMyBooking.setHelperFirstName(jsonObject.getString("first_name"));
                            modelMyBooking.setHelperSecondName(jsonObject.getString("last_name"));
                            modelMyBooking.setFromDate(jsonObject.getString("from_date"));
                            modelMyBooking.setNoOfMonth(jsonObject.getString("noOfMonth"));

                            modelMyBookingArrayList.add(modelMyBooking);
                        }

                        // Built only after the whole array parses, so a failure partway through
                        // leaves no adapter bound from this reply.
                        AdapterMyBookingClosed booking_closeddata = new AdapterMyBookingClosed(getActivity(), modelMyBookingArrayList);

                        ClosedMyBookings.setAdapter(booking_closeddata);
                        booking_closeddata.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // Nothing is bound on this path, so rows parsed before the failing item
                        // are not shown, and nodatalayout stays hidden.
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
