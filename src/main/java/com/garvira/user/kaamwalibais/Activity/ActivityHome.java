/*
 * Hosts the home screens in container_body and a navigation drawer. The drawer entries and the My
 * Bookings button each swap the shown fragment through openScreen. openScreen empties the back
 * stack before each replace, so these top-level screens never pile up, and onBackPressed turns
 * Back on any of them into a return to FragmentHome. The static myJob and titleMain views are set
 * in onCreate and read by fragments such as FragmentMyBooking to set the title. Fragments lock or
 * unlock the drawer through the DrawerLocker interface.
 */
package com.garvira.user.kaamwalibais.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Fragment.DrawerLocker;
import com.garvira.user.kaamwalibais.Fragment.FragmentGallaryOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentHome;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyBooking;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyProfileOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentRateCardOne;
import com.garvira.user.kaamwalibais.R;

/**
 * Home: the categories, and a drawer with Home, Gallery, Rate Card and My Profile; "My Bookings" opens the bookings.
 */
public class ActivityHome extends AppCompatActivity implements DrawerLocker, View.OnClickListener {

    /**
     * Static so fragments can reach these views without holding the activity; they point at the
     * views of the most recently created instance.
     */
    public static View myJob;
    public static TextView titleMain;
    DrawerLayout drawerLayout;
    View menuDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        menuDrawer = findViewById(R.id.menuDrawer);
        myJob = findViewById(R.id.myJob);
        titleMain = findViewById(R.id.titleMain);

        menuDrawer.setOnClickListener(this);
        myJob.setOnClickListener(this);
        findViewById(R.id.navHome).setOnClickListener(this);
        findViewById(R.id.navGallery).setOnClickListener(this);
        findViewById(R.id.navRateCard).setOnClickListener(this);
        findViewById(R.id.navMyProfile).setOnClickListener(this);

        // Only on first creation: after a rotation the fragment manager restores whatever screen
        // was shown, and a replace here would throw it away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new FragmentHome()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // menuDrawer and myJob return early and skip closing the drawer, since menuDrawer has just
        // opened it; drawer entries break so the drawer closes after the switch; only navHome
        // among the registered ids reaches default.
        switch (view.getId()) {
            case R.id.menuDrawer:
                drawerLayout.openDrawer(GravityCompat.START);
                return;
            case R.id.myJob:
                openScreen(new FragmentMyBooking());
                return;
            case R.id.navGallery:
                openScreen(new FragmentGallaryOne());
                break;
            case R.id.navRateCard:
                openScreen(new FragmentRateCardOne());
                break;
            case R.id.navMyProfile:
                openScreen(new FragmentMyProfileOne());
                break;
            default:
                openScreen(new FragmentHome());
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The screens of the drawer and My Bookings replace each other; Back from one of them returns home.
     */
    private void openScreen(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so sub-screens pushed from
        // the current screen are dropped before the replace.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With an empty back stack, Back on any screen other than FragmentHome goes home instead
        // of leaving; otherwise the default either pops an entry or finishes the activity.
        if (fragmentManager.getBackStackEntryCount() == 0
                && !(fragmentManager.findFragmentById(R.id.container_body) instanceof FragmentHome)) {
            openScreen(new FragmentHome());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut even against swipes, and the menu button
        // is hidden to match.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuDrawer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
