/*
 * Builds a search filter for one service and hands it to FragmentMaidList as a JSON string plus a
 * separate salary sort order. onCreateView reads the service id and name from shared preferences
 * and puts serviceType into one JSON object held in an array. It then starts an AsyncTask that
 * fetches the area list. When the list arrives it feeds an autocomplete box, and picking an area
 * writes AreaID into that same object. The check boxes write religion, Hour and Gender into it
 * through onClick, while the salary order lives only in Salary. Continue, once shown, opens
 * FragmentMaidList built from the array's text at that moment.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentFilter extends android.support.v4.app.Fragment implements View.OnClickListener{


    Button filterContinue;
    AutoCompleteTextView AreaSpinner;
    /**
     * Each group acts like a radio group: onClick unchecks the group's other boxes. There are four
     * religion boxes, three hour boxes, two gender boxes and two salary-order boxes.
     */
    CheckBox hinduChkBox, muslimsChkBox, christianChkBox, otherChkBox, EightHour, TenHour, TwentyFourHour, filterMale, filterFemale, lowToHigh, highToLow;
    /**
     * stringArea and stringID are parallel arrays filled from the same response entry at the same
     * index, so an area name's index gives its id.
     */
    String[] stringArea;
    public static String selectedArea;
    ProgressDialog pd;
    String[] stringID;
    /**
     * jsonArraySend holds jsonObjectSend. Every check box click appends that same object again, so
     * all entries are one object and each shows its latest keys.
     */
    JSONArray jsonArraySend;
    JSONObject jsonObjectSend;

    String Hindu = "";
    String Muslims = "";
    String Christian = "";
    String Others = "";
    int setChecked = 0;

    /**
     * Each holds the last code chosen in its group, with "" for none. Salary is never written into
     * the JSON; it travels to FragmentMaidList as its own constructor argument.
     */
    public static String religion = "";
    public static String Hour = "";
    public static String Gender = "";
    public static String Salary = "";
    SharedPreferences sharedPreferences;
    String serviceID;
    public static String serviceName = "";

    @SuppressLint("ValidFragment")
    public FragmentFilter() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);

        //Init_Views
        filterContinue = rootView.findViewById(R.id.filterContinue);
        AreaSpinner = rootView.findViewById(R.id.AreaSpinner);

        //CheckBox
        //Basic
        hinduChkBox = rootView.findViewById(R.id.hinduChkBox);
        muslimsChkBox = rootView.findViewById(R.id.muslimsChkBox);
        christianChkBox = rootView.findViewById(R.id.christianChkBox);
        otherChkBox = rootView.findViewById(R.id.otherChkBox);
        EightHour = rootView.findViewById(R.id.EightHour);
        TenHour = rootView.findViewById(R.id.TenHour);
        TwentyFourHour = rootView.findViewById(R.id.TwentyFourHour);
        filterMale = rootView.findViewById(R.id.filterMale);
        filterFemale = rootView.findViewById(R.id.filterFemale);
        lowToHigh = rootView.findViewById(R.id.lowToHigh);
        highToLow = rootView.findViewById(R.id.highToLow);

        //Change_Header_Text
        ActivityHome.myJob.setVisibility(View.GONE);
        ActivityFilter.filter.setVisibility(View.GONE);
        ActivityFilter.titleFilter.setText("Filter");

        // Fresh objects each time the view is created, so coming back from the back stack starts a
        // new filter holding only serviceType.
        jsonArraySend = new JSONArray();
        jsonObjectSend = new JSONObject();

        //Check_box_Register
        //Basic
        hinduChkBox.setOnClickListener(this);
        muslimsChkBox.setOnClickListener(this);
        christianChkBox.setOnClickListener(this);
        otherChkBox.setOnClickListener(this);
        EightHour.setOnClickListener(this);
        TenHour.setOnClickListener(this);
        TwentyFourHour.setOnClickListener(this);
        filterMale.setOnClickListener(this);
        filterFemale.setOnClickListener(this);
        lowToHigh.setOnClickListener(this);
        highToLow.setOnClickListener(this);

        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc,
                Context.MODE_PRIVATE);
        // A missing service_type_id gives "", which is still sent as serviceType. The name is
        // copied under the key serviceName; the remove and then the put leave the put's value
        // stored.
        serviceID = sharedPreferences.getString("service_type_id","");
        serviceName = sharedPreferences.getString("name","");
        sharedPreferences.edit().remove("serviceName").apply();
        sharedPreferences.edit().putString("serviceName",serviceName).apply();


        // The object goes into the array here, so entry 0 is the object that the area picker and
        // check boxes edit from then on.
        try {
            jsonObjectSend.put("serviceType",serviceID);
            jsonArraySend.put(jsonObjectSend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Call_API_Function
        CallArea();

        // Go to fragmentMaidList
        filterContinue.setVisibility(View.GONE);
        filterContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Send_to_FragmentMaidList
                Fragment fragment = new FragmentMaidList(jsonArraySend.toString(), Salary);
                try {
                    // Only reads AreaID from each entry and discards it. A missing key throws, the
                    // trace is printed and navigation still goes ahead. The key is missing only if
                    // the area list never loaded.
                    for (int ii = 0; ii < jsonArraySend.length(); ii++) {
                        JSONObject service = jsonArraySend.getJSONObject(ii);
                        service.getString("AreaID");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stores the area text as typed or picked, not its id.
                sharedPreferences.edit().putString("service_area_name", AreaSpinner.getText().toString()).apply();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body_filter, fragment).addToBackStack("FragmentFilter").commit();
                // Clearing the text fires onTextChanged, which resets selectedArea and sets AreaID
                // back to ""; the fragment already holds the earlier JSON string, so it is
                // unaffected.
                AreaSpinner.setText("");
            }
        });

        //Return
        return rootView;
    }

    //Call_Area
    private void CallArea() {
        // Form fields posted with the request; action "area" asks for the area list.
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "area");
        data.put("php_auth_user", "YOUR_AUTH_USER");
        data.put("php_auth_pw", "YOUR_AUTH_PASSWORD");
        AreaResult(data);
    }

    //NetworkClass
    @SuppressLint("StaticFieldLeak")
    private void AreaResult(final HashMap<String, String> data) {

        AsyncTask<String, String, String> setAreaResult = new AsyncTask<String, String, String>() {

            //onPre
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Created on the main thread before the request, and not cancelable, so it blocks
                // input until onPostExecute dismisses it.
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            //doIn
            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.service.example/admin/ws/Home/category.php";
                // Runs off the main thread and returns the server's reply text for onPostExecute.
                return new sendDataToServer().postdata(url, data);
            }

            //onPost
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The reply is parsed only while the dialog is still showing; otherwise it is
                // ignored.
                if (pd.isShowing()) {
                    pd.dismiss();

                    //Call_Area_Response
                    try {
                        // Expects a top-level array of objects, each with area and id strings. Any
                        // other shape lands in the catch and shows a snack bar.
                        JSONArray jArray = new JSONArray(s);
                        // Extract area names and ids from json into arrays
                        stringArea = new String[jArray.length()];
                        stringID = new String[jArray.length()];

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            stringArea[i] = (json_data.getString("area"));
                            stringID[i] = json_data.getString("id");
                        }

                        // The fragment may have been detached while the request ran; in that case
                        // the UI setup is skipped.
                        if (getActivity() != null) {
                            //SetHint
                            AreaSpinner.setHint("SELECT AREA");
                            try {
                                // Gives AreaID a value before any pick, so the Continue check
                                // finds the key even when no area is chosen.
                                jsonObjectSend.put("AreaID","");

                                Log.d("jsonObject", jsonObjectSend.toString());
                                Log.d("jsonObject", jsonArraySend.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //Showing
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                                    R.layout.autocomplete_popup_custom_layout,R.id.autoText,
                                    stringArea);

                            AreaSpinner.setAdapter(dataAdapter);
                            // Suggestions appear after the first typed character.
                            AreaSpinner.setThreshold(1);
                            AreaSpinner.setAdapter(dataAdapter);

                            //TextWatcher
                            AreaSpinner.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    // Every edit, including typing after a pick, sets AreaID back
                                    // to "". Only a tap on a suggestion supplies an id, so typing
                                    // an area's full name still sends "".
                                    selectedArea = charSequence.toString();
                                    try {
                                        jsonObjectSend.put("AreaID","");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    //Show_Continue
                                    if(editable.length()>1){
                                        filterContinue.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            //ClickListener
                            AreaSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                                    selectedArea = (String) parent.getItemAtPosition(position);
                                    // Hides the keyboard and then reopens the suggestion list.
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(AreaSpinner.getWindowToken(), 0);
                                    AreaSpinner.showDropDown();
                                    // indexOf returns the first match, so duplicate area names
                                    // share the first one's id. Example: with stringArea
                                    // {"A","B"}, tapping "B" as filtered position 0 gives index 1
                                    // and so stringID[1].
                                    try {
                                        // position counts the filtered suggestions: find the area's own id
                                        jsonObjectSend.put("AreaID", stringID[Arrays.asList(stringArea).indexOf(selectedArea)]);

                                        Log.d("jsonObject", jsonObjectSend.toString());
                                        Log.d("jsonObject", jsonArraySend.toString());

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The snack bar is anchored to the area box when the reply can't be
                        // parsed.
                        CallToastMessage.SnakeBar(AreaSpinner);
                    }

                }
            }
        };
        // Runs with no parameters; the form map reaches doInBackground through the captured data.
        setAreaResult.execute();
    }

    @Override
    public void onResume() {
        // setChecked does not call OnClickListener, so the salary order and the JSON keys that the
        // boxes set are cleared here with them.
        super.onResume();
        Salary = "";
        jsonObjectSend.remove("religion");
        jsonObjectSend.remove("Hour");
        jsonObjectSend.remove("Gender");

        //Checkbox_Uncheck
        //fields
        hinduChkBox.setChecked(false);
        muslimsChkBox.setChecked(false);
        christianChkBox.setChecked(false);
        otherChkBox.setChecked(false);
        EightHour.setChecked(false);
        TenHour.setChecked(false);
        TwentyFourHour.setChecked(false);
        filterMale.setChecked(false);
        filterFemale.setChecked(false);
        lowToHigh.setChecked(false);
        highToLow.setChecked(false);
    }

    //ClickListener
    @Override
    public void onClick(View view) {
        // The check box has already toggled when onClick runs, so isChecked is the new state.
        // setChecked on the other boxes does not fire their listener, so only the tapped box
        // writes a value.
        switch (view.getId()) {
            case R.id.hinduChkBox:
                // Example: Hindu is checked and then Muslims is tapped. religion becomes "2", the
                // Hindu box is cleared and the object's religion key becomes "2".
                if(hinduChkBox.isChecked()){
                    religion = "1";
                    muslimsChkBox.setChecked(false);
                    christianChkBox.setChecked(false);
                    otherChkBox.setChecked(false);
                }else{
                    // Unchecking writes "" under the key rather than removing it.
                    religion = "";
                }
                try {
                    jsonObjectSend.put("religion",religion);
                    // Appends the shared object once more, so each click adds one entry to the
                    // array.
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.muslimsChkBox:
                if(muslimsChkBox.isChecked()){
                    religion = "2";
                    hinduChkBox.setChecked(false);
                    christianChkBox.setChecked(false);
                    otherChkBox.setChecked(false);
                }else{
                    religion = "";
                }
                try {
                    jsonObjectSend.put("religion",religion);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.christianChkBox:
                if(christianChkBox.isChecked()){
                    religion = "3";
                    muslimsChkBox.setChecked(false);
                    hinduChkBox.setChecked(false);
                    otherChkBox.setChecked(false);
                }else{
                    religion = "";
                }
                try {
                    jsonObjectSend.put("religion",religion);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.otherChkBox:
                if(otherChkBox.isChecked()){
                    religion = "4";
                    muslimsChkBox.setChecked(false);
                    christianChkBox.setChecked(false);
                    hinduChkBox.setChecked(false);
                }else{
                    religion = "";
                }
                try {
                    jsonObjectSend.put("religion",religion);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Hour group: the eight, ten and twenty-four boxes give "1", "2" and "3" under the
            // Hour key.
            case R.id.EightHour:
                if(EightHour.isChecked()){
                    Hour = "1";
                    TenHour.setChecked(false);
                    TwentyFourHour.setChecked(false);
                }else{
                    Hour = "";
                }
                try {
                    jsonObjectSend.put("Hour",Hour);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.TenHour:
                if(TenHour.isChecked()){
                    Hour = "2";
                    EightHour.setChecked(false);
                    TwentyFourHour.setChecked(false);
                }else{
                    Hour = "";
                }
                try {
                    jsonObjectSend.put("Hour",Hour);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.TwentyFourHour:
                if(TwentyFourHour.isChecked()){
                    Hour = "3";
                    EightHour.setChecked(false);
                    TenHour.setChecked(false);
                }else{
                    Hour = "";
                }
                try {
                    jsonObjectSend.put("Hour",Hour);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Gender is sent as the words Male or Female, not as a numeric code.
            case R.id.filterMale:
                if(filterMale.isChecked()){
                    Gender = "Male";
                    filterFemale.setChecked(false);
                }else{
                    Gender = "";
                }
                try {
                    jsonObjectSend.put("Gender",Gender);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filterFemale:
                if(filterFemale.isChecked()){
                    Gender = "Female";
                    filterMale.setChecked(false);
                }else{
                    Gender = "";
                }
                try {
                    jsonObjectSend.put("Gender",Gender);
                    jsonArraySend.put(jsonObjectSend);

                    Log.d("jsonObject", jsonObjectSend.toString());
                    Log.d("jsonObject", jsonArraySend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sort order only changes Salary. No JSON key is written and nothing is appended to
            // the array.
            case R.id.lowToHigh:
                if(lowToHigh.isChecked()){
                    Salary = "lowToHigh";
                    highToLow.setChecked(false);
                }else{
                    Salary = "";
                }
                break;
            case R.id.highToLow:
                if(highToLow.isChecked()){
                    Salary = "highToLow";
                    lowToHigh.setChecked(false);
                }else{
                    Salary = "";
                }
                break;
        }
    }
}
