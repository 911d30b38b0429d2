/*
 * Builds the home screen. One request returns both the service categories and the slider images.
 * The categories fill a grid and the slider images fill a ViewPager with a circle indicator. A
 * Timer then advances the slider every 4 seconds on the UI thread, and the device's push token and
 * id are reported. Tapping a category saves its id and name to shared preferences, opens the
 * filter activity and finishes the host. The slider is sized to half the screen width measured in
 * onCreate, and the timer is cancelled in onDestroyView.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Adapter.AdapterHome;
import com.garvira.user.kaamwalibais.Adapter.AdapterSlider;
import com.garvira.user.kaamwalibais.CallingClasses.CallLayoutNonScrollableGridView;
import com.garvira.user.kaamwalibais.CallingClasses.CallTokenId;
import com.garvira.user.kaamwalibais.Model.ModelHome;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {

    ArrayList<ModelHome> arrayListHome;
    ArrayList<ModelHome> arrayListSlider;
    AdapterHome adapterHome;
    CallLayoutNonScrollableGridView listCategory;

    /**
     * Screen width in pixels, measured in onCreate before the view exists and used for the slider
     * size.
     */
    int width;

    ProgressDialog pd;
    SharedPreferences sharedPreferences;

    CircleIndicator indicator;
    ViewPager viewPager;
    Handler handler;
    Timer timer;



    /**
     * Index of the next slide the timer will show; shared across ticks.
     */
    int count = 0;

    /**
     * Stays empty if fetching the token below throws.
     */
    String tokenId = "";
    String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler=new Handler();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        viewPager=rootView.findViewById(R.id.viewPager);


        try {
            // A failure here is caught, so the screen still loads and the later token update sends
            // the empty default.
            tokenId= FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((DrawerLocker)getActivity()).setDrawerEnabled(true);

        // Keeps the slider at a 2:1 ratio, e.g. width 1080 gives a height of 540.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,(width/2));
        viewPager.setLayoutParams(layoutParams);

        listCategory = rootView.findViewById(R.id.listCategory);
        arrayListHome = new ArrayList<>();
        arrayListSlider=new ArrayList<>();
        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        indicator=rootView.findViewById(R.id.indicator);

        mobile = sharedPreferences.getString("mobile", "");
        getCategory();
        // Reaches into static views of ActivityHome, so the host must have created them before
        // this view is built.
        ActivityHome.myJob.setVisibility(View.VISIBLE);
        ActivityHome.titleMain.setText(R.string.app_name);

        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                sharedPreferences.edit().remove("service_type_id").apply();
                // The grid position i maps to arrayListHome.get(i) because the adapter is built
                // from that list; the id is stored as text, e.g. 7 becomes "7".
                sharedPreferences.edit().putString("service_type_id", "" + arrayListHome.get(i).getId()).apply();

                sharedPreferences.edit().remove("name").apply();
                sharedPreferences.edit().putString("name", arrayListHome.get(i).getName()).apply();

                Intent j = new Intent(getActivity(), ActivityFilter.class);
                startActivity(j);
                // Finishing the host means Back from the filter screen does not return here.
                getActivity().finish();
            }
        });

        return rootView;
    }

    private void getCategory() {
        HashMap<String, String> data = new HashMap<>();
        // This action asks for the combined reply that carries both "data" and "dataSlider".
        data.put("action", "sliderCategory");
        data.put("php_auth_user", "admin");
        data.put("php_auth_pw", "PHP_AUTH_PASSWORD");
        getCategoryResult(data);
    }

    @SuppressLint("StaticFieldLeak")
    private void getCategoryResult(final HashMap<String, String> data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(getActivity(), R.style.MyTheme);
                pd.setCancelable(false);
                pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                pd.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                String url = "https://www.service-portal.example/admin/ws/Home/category.php";
                return new sendDataToServer().postdata(url, data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("Home",s.toString());
                // As elsewhere, the reply is processed only if the dialog is still showing.
                if (pd.isShowing()) {
                    pd.dismiss();
                    try {
                        // Expects an object with the arrays "data" (name, image, id) and
                        // "dataSlider" (image, id). A missing key throws and skips everything
                        // after it, including the slider timer and the token update.
                        JSONObject jsonObject1 = new JSONObject(s);
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                            ModelHome modelHome = new ModelHome();
                            modelHome.setName(jsonObject.getString("name"));
                            modelHome.setImage(jsonObject.getString("image"));
                            modelHome.setId(jsonObject.getInt("id"));
                            arrayListHome.add(modelHome);
                        }

                        JSONArray jsonArray2 = jsonObject1.getJSONArray("dataSlider");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            ModelHome modelHome = new ModelHome();
                            // Slider entries carry only image and id; their name is never set.
                            modelHome.setImage(jsonObject.getString("image"));
                            modelHome.setId(jsonObject.getInt("id"));
                            arrayListSlider.add(modelHome);
                        }
                        try {
                            // If the adapter constructor throws, adapterHome stays null and that
                            // null is what the grid receives.
                            adapterHome = new AdapterHome(getActivity(), arrayListHome);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        listCategory.setAdapter(adapterHome);
                        listCategory.setExpanded(true);

                        // Code for slider
                        AdapterSlider adapterSlider=new AdapterSlider(getActivity(),arrayListSlider);
                        viewPager.setAdapter(adapterSlider);

                        // Bound after the adapter is set, so the indicator can read the page
                        // count.
                        indicator.setViewPager(viewPager);

                        // A new Timer is made on each successful load, and only the latest one is
                        // held for onDestroyView to cancel.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer's thread; getActivity() is null once the
                                // fragment is detached, and then the tick does nothing.
                                if (getActivity() != null)
                                {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // With 3 slides, successive ticks show 0, 1, 2. Then
                                                // count reaches 3, resets to 0 and shows 0, and the
                                                // next tick shows 0 again, so the first slide stays
                                                // up for two ticks after each wrap. With no slides,
                                                // every tick sets item 0.
                                                if(count<arrayListSlider.size()){
                                                    viewPager.setCurrentItem(count);
                                                    count++;

                                                }else {
                                                    count=0;
                                                    viewPager.setCurrentItem(count);

                                                }
                                            }catch (Exception e) {
                                            e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            }
                        }, 4000, 4000);

                        // Sent only after both arrays parsed, with the stored mobile, the token
                        // from onCreateView, the stored email and the ANDROID_ID.
                        CallTokenId callTokenId = new CallTokenId();
                        String email = sharedPreferences.getString("email","");
                        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        callTokenId.UpdateTokenId(getActivity(),mobile, tokenId,email,deviceId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is null if the load never succeeded; cancel stops future ticks, though a
        // runnable already posted to the UI thread may still run.
        if (timer != null) {
            timer.cancel();
        }
    }
}
