package com.garvira.user.kaamwalibais.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Fragment.FragmentFilter;
import com.garvira.user.kaamwalibais.R;

/**
 * Holds the filter, the helper list, a helper's details and the booking screens of one category.
 */
public class ActivityFilter extends AppCompatActivity {

    public static View filter;
    public static TextView titleFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        filter = findViewById(R.id.filter);
        titleFilter = findViewById(R.id.titleFilter);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body_filter, new FragmentFilter()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen was finished when this one opened: go back to it from the first screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            startActivity(new Intent(this, ActivityHome.class));
        }
        super.onBackPressed();
    }
}
