/*
 * Fetches a filtered list of helpers from the server and shows it in a ListView, sorted by salary
 * if asked. The filter text and the sort order come in through the arguments Bundle and are read
 * back in onCreate. onCreateView adjusts views held statically by ActivityHome and ActivityFilter,
 * then calls getList, which builds the POST fields for getListResult. Its AsyncTask posts them off
 * the main thread, then parses the JSON array into ModelMaidList items and binds them through
 * AdapterMaidList. A JSONException hides the list and shows linList instead.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Adapter.AdapterMaidList;
import com.garvira.user.kaamwalibais.Model.ModelMaidList;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentMaidList extends Fragment {
    ListView listMaidDetails;
    ArrayList<ModelMaidList> modelMaidListArrayList;
    /**
     * Filter JSON text, posted to the server unchanged under the key "jsonArraySend".
     */
    String jsonArraySend;
    /**
     * Shown in place of the list when the response cannot be parsed.
     */
    RelativeLayout linList;
    /**
     * Sort order: "lowToHigh", "highToLow", or any other value to keep the server's order.
     */
    String Salary;

    public FragmentMaidList() {
    }

    /**
     * Stores both values in the arguments Bundle as well as the fields, because the framework
     * restores arguments when it recreates the fragment through the empty constructor, while the
     * fields would be unset.
     */
    @SuppressLint("ValidFragment")
    public FragmentMaidList(String jsonArraySend, String Salary) {
        this.jsonArraySend = jsonArraySend;
        this.Salary= Salary;
        Bundle arguments = new Bundle();
        arguments.putString("jsonArraySend", jsonArraySend);
        arguments.putString("Salary", Salary);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from arguments so both values survive recreation; the fields set by the
        // constructor alone would not.
        jsonArraySend = getArguments().getString("jsonArraySend");
        Salary = getArguments().getString("Salary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_maid_list, container, false);
        listMaidDetails = rootView.findViewById(R.id.listMaidDetails);
        linList = rootView.findViewById(R.id.linList);
        // These views are static fields of ActivityHome and ActivityFilter, so they refer to
        // whichever instances last set them.
        ActivityHome.myJob.setVisibility(View.GONE);
        ActivityFilter.titleFilter.setText("Helper List");
        ActivityFilter.filter.setVisibility(View.VISIBLE);

        // Opens the filter screen and finishes the host activity, so pressing back does not return
        // to this list.
        ActivityFilter.filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),ActivityFilter.class));
                getActivity().finish();
            }
        });

        // Created before getList because onPostExecute appends to this list.
        modelMaidListArrayList = new ArrayList<>();
        getList();

        return rootView;
    }

    /**
     * The filter text is sent as one field; the server does the filtering, and this class only
     * sorts the result.
     */
    private void getList() {
        Log.d("jsonArraySend",""+jsonArraySend.toString());
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "filterListView");
        data.put("jsonArraySend", jsonArraySend);
        getListResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getListResult(final HashMap<String, String> data) {
        // doInBackground runs the blocking POST off the main thread, and onPostExecute runs back
        // on the main thread, where the views can be changed.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.helperservice.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("FilterList", s.toString());
                try {
                    JSONArray jsonArray = new JSONArray(s);

                    // Every field is read with getString, so an item missing any of these keys
                    // throws JSONException and sends control to the catch below.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ModelMaidList modelMaidList = new ModelMaidList();
                        modelMaidList.setId(jsonObject.getString("maidID"));
                        modelMaidList.setName(jsonObject.getString("first_name"));
                        modelMaidList.setAge(jsonObject.getString("age"));
                        modelMaidList.setImage(jsonObject.getString("image"));
                        modelMaidList.setSalary(jsonObject.getString("salary"));

                        modelMaidListArrayList.add(modelMaidList);
                    }

                    // Picks the order from Salary; each branch ends by binding a new adapter over
                    // the same list.
                    if(Salary.equals("lowToHigh")){

                        // Salaries are compared as numbers, so "900" comes before "1000".
                        Collections.sort(modelMaidListArrayList, new Comparator<ModelMaidList>() {
                            @Override
                            public int compare(ModelMaidList modelMaidList, ModelMaidList t1) {

                                return Double.compare(Double.parseDouble(modelMaidList.getSalary()), Double.parseDouble(t1.getSalary()));
                            }
                        });

                        AdapterMaidList adapterMaidList = new AdapterMaidList(getActivity(),modelMaidListArrayList);
                        listMaidDetails.setAdapter(adapterMaidList);
                    }
                    else if(Salary.equals("highToLow")){
                        // The parameters are swapped relative to lowToHigh, which reverses the
                        // order: for salaries 900 and 1000, compare(900, 1000) returns
                        // Double.compare(1000, 900), which is positive, so 1000 comes first.
                        Collections.sort(modelMaidListArrayList, new Comparator<ModelMaidList>() {
                            @Override
                            public int compare(ModelMaidList t1, ModelMaidList modelMaidList) {

                                return Double.compare(Double.parseDouble(modelMaidList.getSalary()), Double.parseDouble(t1.getSalary()));
                            }
                        });

                        AdapterMaidList adapterMaidList = new AdapterMaidList(getActivity(),modelMaidListArrayList);
                        listMaidDetails.setAdapter(adapterMaidList);
                    }
                    else {
                        // Any other Salary value keeps the items in the order the server sent
                        // them.
                        AdapterMaidList adapterMaidList = new AdapterMaidList(getActivity(),modelMaidListArrayList);
                        listMaidDetails.setAdapter(adapterMaidList);
                    }


                } catch (JSONException e) {
                    // No adapter is bound on this path, so items parsed before the failure are not
                    // shown.
                    e.printStackTrace();
                    linList.setVisibility(View.VISIBLE);
                    listMaidDetails.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
