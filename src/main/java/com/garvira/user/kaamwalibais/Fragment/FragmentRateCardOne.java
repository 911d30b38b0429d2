/*
 * Lists rate card categories fetched from the server and opens the detail screen for the one
 * tapped. onCreateView binds the list, sets the click handler, recreates the backing list and
 * calls getCategory. getCategory builds the request and passes it to getCategoryResult, which
 * posts it off the main thread. On return, that task turns the "data" array into ModelHome items
 * and sets the adapter. The click handler reads the same arrayListHome the adapter was built from,
 * so a list position maps directly to its item's id.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Adapter.AdapterRateCardOne;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentRateCardOne extends Fragment {

    ProgressDialog pd;

    ListView rateCardOneList;

    /**
     * Filled only by getCategoryResult and read by the click handler; the adapter is built over
     * this same list.
     */
    ArrayList<ModelHome> arrayListHome;

    public FragmentRateCardOne() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_rate_card_one, container, false);
        rateCardOneList=rootView.findViewById(R.id.rateCardOneList);
        rateCardOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked category's integer id from the response to
                // FragmentRateCardTwo, which replaces this screen; since the transaction is on the
                // back stack, Back returns here.
                Fragment fragment=new FragmentRateCardTwo(arrayListHome.get(position).getId());
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body,fragment).addToBackStack("FragmentGallaryOne").commit();
            }
        });
        ((DrawerLocker)getActivity()).setDrawerEnabled(false);
        // Recreated on each onCreateView, so when Back rebuilds this view the refetched categories
        // are not appended to the old ones.
        arrayListHome=new ArrayList<>();
        ActivityHome.myJob.setVisibility(View.GONE);
        ActivityHome.titleMain.setText("Rate Card");
        getCategory();
        return rootView;
    }

    /**
     * Besides the action, the request carries fixed php_auth_user and php_auth_pw entries.
     */
    private void getCategory()
    {

        HashMap<String, String> data = new HashMap<>();
        data.put("action", "sliderCategory");
        data.put("php_auth_user", "admin");
        data.put("php_auth_pw", "YOUR_PHP_AUTH_PASSWORD");

        getCategoryResult(data);
    }

    private void getCategoryResult(final HashMap<String, String> data) {

        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                // Not cancelable, so the dialog stays up until onPostExecute dismisses it, and the
                // isShowing check passes.
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String url= "https://www.homeservices.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Home",s.toString());
                if (pd.isShowing())
                {
                    pd.dismiss();
                    try {
                        JSONObject jsonDetails=new JSONObject(s);
                        // Expects an object whose "data" key holds an array of objects, each with
                        // "name", "image" and an integer "id".
                        JSONArray jsonArray=jsonDetails.getJSONArray("data");
                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            ModelHome modelHome=new ModelHome();
                            modelHome.setName(jsonObject.getString("name"));
                            modelHome.setImage(jsonObject.getString("image"));
                            modelHome.setId(jsonObject.getInt("id"));
                            // If a later entry throws, the items added so far stay in the list but
                            // no adapter is set, so nothing appears on screen.
                            arrayListHome.add(modelHome);
                        }
                        AdapterRateCardOne adapterRateCardOne=new AdapterRateCardOne(getActivity(),arrayListHome);
                        rateCardOneList.setAdapter(adapterRateCardOne);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The snackbar is attached to the list view, which is already bound by the
                        // time the response arrives.
                        CallToastMessage.SnakeBar(rateCardOneList);
                    }
                }

            }
        }.execute();
    }
}
