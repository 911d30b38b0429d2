/*
 * Loads the gallery images for one service type from the server. It shows them in a horizontal
 * list and puts the first one into a large image view. Tapping a list item loads that item's image
 * into the large view instead. The service type id travels in the argument bundle, so it survives
 * re-creation. The network task fills modelGalleryArrayList. The tap listener later indexes into
 * that same list, using the adapter position of the touched child.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvira.user.kaamwalibais.Adapter.AdapterGallayTwo;
import com.garvira.user.kaamwalibais.Model.ModelGallery;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentGallaryTwo extends Fragment {

    /**
     * Set by the int constructor and read back from the arguments in onCreate, which is the value
     * the request uses.
     */
    int serviceTypeID;
    RecyclerView recyclerView;
    /**
     * Filled by onPostExecute and read by both the adapter and the tap handler, so list index n is
     * always adapter position n.
     */
    ArrayList<ModelGallery> modelGalleryArrayList;

    GestureDetectorCompat detector;
    ImageView imgGallryTwo;

    ProgressDialog pd;

    /**
     * The framework re-creates fragments through this constructor and restores the arguments saved
     * earlier, so onCreate can still read serviceTypeID.
     */
    public FragmentGallaryTwo() {
    }

    @SuppressLint("ValidFragment")
    public FragmentGallaryTwo(int serviceTypeID) {
        this.serviceTypeID = serviceTypeID;
        // The id is also kept in the arguments because a field set only in a constructor is lost
        // when the fragment is re-created.
        Bundle arguments = new Bundle();
        arguments.putInt("serviceTypeID", serviceTypeID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be present, which holds when the fragment was first built with the
        // int constructor.
        serviceTypeID = getArguments().getInt("serviceTypeID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gallary_two, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        imgGallryTwo = rootView.findViewById(R.id.imgGallryTwo);

        // A fresh list for each created view, so the response is not appended to items from an
        // earlier view.
        modelGalleryArrayList = new ArrayList<>();

        getGalleryList();
        detector = new GestureDetectorCompat(getActivity(), new FragmentGallaryTwo.RecyclerViewOnGestureListener());

        // Feed touches to the gesture detector without consuming them
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Because this returns false, the RecyclerView never routes the gesture to this
                // listener's onTouchEvent, so that method can stay empty.
                detector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        return rootView;
    }

    private void getGalleryList() {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "gallery");
        // Sent as text, e.g. serviceTypeID 3 becomes "3".
        data.put("serviceTypeID", "" + serviceTypeID);
        getGalleryListResult(data);
    }

    private void getGalleryListResult(final HashMap<String, String> data) {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the views are only touched before and after the blocking post.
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
                // The response is only parsed while the dialog is still up; if it was dismissed
                // some other way, the result is dropped.
                if (pd.isShowing()) {
                    pd.dismiss();
                    try {
                        // Expects a top-level JSON array of objects, each with an "image" key. A
                        // missing key throws before the adapter is set, so the list stays empty on
                        // screen.
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ModelGallery modelGallery = new ModelGallery();
                            modelGallery.setImage(jsonObject.getString("image"));
                            modelGalleryArrayList.add(modelGallery);
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerView.setAdapter(new AdapterGallayTwo(getActivity(), modelGalleryArrayList));
                        // Guards against an empty array, where get(0) would throw.
                        if (!modelGalleryArrayList.isEmpty()) {
                            Glide.with(getActivity()).load(modelGalleryArrayList.get(0).getImage()).into(imgGallryTwo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // The tapped child's adapter position is also an index into modelGalleryArrayList; an
            // out-of-range index such as -1 throws and is caught below.
            int position = recyclerView.getChildAdapterPosition(child);
            try {
                Glide.with(getActivity()).load(modelGalleryArrayList.get(position).getImage()).into(imgGallryTwo);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Returns the default result, so the tap is not reported as consumed.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }
}
