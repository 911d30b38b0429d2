/*
 * Lists gallery categories fetched from the server and opens FragmentGallaryTwo for the tapped
 * one. onCreateView sets the list click handler, creates arrayListHome and sets the host header.
 * It then starts an AsyncTask that posts action GalleryTitles. The reply is parsed into ModelHome
 * items in arrayListHome and shown through AdapterGallaryOne, and a tap passes the id of the item
 * at the same position.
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
import com.garvira.user.kaamwalibais.Adapter.AdapterGallaryOne;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGallaryOne extends android.support.v4.app.Fragment {

    ListView gallaryOneList;
    ArrayList<ModelHome> arrayListHome, arrayListSlider;
    ProgressDialog pd;

    String[] text = {"Cooking",
            "Housekeeping",
            "Driving",
            "Elder Care",
            "Babysitting"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gallary_one, container, false);

        gallaryOneList = rootView.findViewById(R.id.gallaryOneList);
        // Registered before arrayListHome exists; taps can only arrive once the adapter is set,
        // which happens after the list is filled.
        gallaryOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fragment fragment = new FragmentGallaryTwo(arrayListHome.get(i).getId());
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).addToBackStack("FragmentGallaryOne").commit();
            }
        });
        // A new list each time the view is created, so coming back from the back stack fetches and
        // fills again from empty.
        arrayListHome = new ArrayList<>();
        ActivityHome.myJob.setVisibility(View.GONE);
        ActivityHome.titleMain.setText("Gallery");

        getCategory();
        return rootView;
    }

    private void getCategory() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "GalleryTitles");
        getCategoryResult(data);
    }

    //NetworkClass
    private void getCategoryResult(final HashMap<String, String> data) {
        AsyncTask<String, String, String> postRequest1 = new AsyncTask<String, String, String>() {

            //onPre
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Created on the main thread and not cancelable, so the screen waits until
                // onPostExecute dismisses it.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            //doIn
            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.service.example/admin/ws/Home/category.php";
                sendDataToServer sendDataServer = new sendDataToServer();
                return sendDataServer.postdata(url, data);
            }

            //onPost
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                //LogData
                Log.d("Home", s.toString());
                // Parsing happens only while the dialog is still showing; otherwise the reply is
                // ignored.
                if (pd.isShowing()) {
                    pd.dismiss();

                    //ResultJsonResponseStore
                    try {
                        // Expects an array of objects with a name string and an int id. A
                        // non-numeric id or a missing key goes to the catch, which shows a snack
                        // bar on the list.
                        JSONArray jArray = new JSONArray(s);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            ModelHome modelHome = new ModelHome();
                            modelHome.setName(json_data.getString("name"));
                            modelHome.setId(json_data.getInt("id"));
                            arrayListHome.add(modelHome);
                        }
                        AdapterGallaryOne adapterHome = new AdapterGallaryOne(getActivity(), arrayListHome);
                        gallaryOneList.setAdapter(adapterHome);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CallToastMessage.SnakeBar(gallaryOneList);
                    }
                }
            }
        };
        // Runs with no parameters; the form map is captured from getCategoryResult's argument.
        postRequest1.execute();
    }
}
