/*
 * Shows the user's open bookings. It sends the "bookingStatus" action with status "1" and the user
 * id taken from the arguments Bundle. An AsyncTask posts the request, then on the main thread
 * turns the reply into ModelMyBooking rows for AdapterMyBookingOpen. The literal text "null"
 * instead shows nodatalayout over an empty list. The fetch runs from onCreateView and again each
 * time setUserVisibleHint reports the fragment visible. Each reply clears the shared list before
 * filling it.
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
public class FragmentMyBookingOpen extends Fragment {
    ListView listViewOpen;
    ArrayList<ModelMyBooking> modelMyBookingArrayList;
    RelativeLayout nodatalayout;
    String userId = "";

    public FragmentMyBookingOpen() {
    }

    /**
     * Puts the id in arguments so it can be restored in onCreate when the framework recreates the
     * fragment through the empty constructor.
     */
    public FragmentMyBookingOpen(String userID) {
        this.userId = userID;
        Bundle arguments = new Bundle();
        arguments.putString("userID", userID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments copy replaces the field, since only arguments survive recreation.
        userId = getArguments().getString("userID");
    }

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
        View rootView = inflater.inflate(R.layout.fragment_my_booking_two, container, false);
        listViewOpen = rootView.findViewById(R.id.listViewOpen);
        nodatalayout = rootView.findViewById(R.id.nodata_opendata);

        // Must exist before any reply arrives, since onPostExecute clears and fills it.
        modelMyBookingArrayList = new ArrayList<>();
        getBookingStatus();
        ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        return rootView;
    }

    private void getBookingStatus() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "bookingStatus");
        // Status "1" is what sets this request apart from FragmentMyBookingClosed, which sends "2"
        // with the same action.
        data.put("status", "1");
        data.put("userID", userId);
        getBookingStatusResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getBookingStatusResult(final HashMap<String, String> data) {
        // doInBackground runs the blocking POST off the main thread; onPostExecute handles the
        // reply where the views may be changed.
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

                // A literal "null" response means there are no bookings
                if (s.equals("null")) {
                    // An empty adapter replaces any rows from an earlier reply, so the no-data
                    // layout is not drawn over stale bookings.
                    nodatalayout.setVisibility(View.VISIBLE);
                    modelMyBookingArrayList.clear();
                    AdapterMyBookingOpen adapterMyBookingOpen = new AdapterMyBookingOpen(getActivity(), modelMyBookingArrayList);
                    listViewOpen.setAdapter(adapterMyBookingOpen);
                    adapterMyBookingOpen.notifyDataSetChanged();
                } else {
                    Log.d("open", s.toString());
                    nodatalayout.setVisibility(View.GONE);
                    try {
                        // Cleared before parsing so repeated fetches from setUserVisibleHint do
                        // not duplicate rows.
                        modelMyBookingArrayList.clear();
                        JSONArray jsonArray = new JSONArray(s);
                        // Each field is read with getString, so an item missing a key throws
                        // JSONException and ends the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ModelMyBooking modelMyBooking = new ModelMyBooking();
                            modelMyBooking.setServiceName(jsonObject.getString("service_name"));
                            modelMyBooking.setHelperFirstName(jsonObject.getString("first_name"));
                            modelMyBooking.setHelperSecondName(jsonObject.getString("last_name"));
                            modelMyBooking.setFromDate(jsonObject.getString("from_date"));
                            modelMyBooking.setNoOfMonth(jsonObject.getString("noOfMonth"));
                            // Only this list reads each booking's "id", so the rows given to
                            // AdapterMyBookingOpen carry it along with the fields shared with the
                            // other two lists.
                            modelMyBooking.setId(jsonObject.getString("id"));

                            modelMyBookingArrayList.add(modelMyBooking);
                        }

                        // Reached only when every item parsed; a new adapter is bound over the
                        // refilled list.
                        AdapterMyBookingOpen adapterMyBookingOpen = new AdapterMyBookingOpen(getActivity(), modelMyBookingArrayList);
                        listViewOpen.setAdapter(adapterMyBookingOpen);
                        adapterMyBookingOpen.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Nothing is rebound here, so the ListView keeps whatever adapter it
                        // already had.
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }
}
