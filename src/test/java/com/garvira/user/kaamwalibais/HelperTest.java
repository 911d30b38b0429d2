/*
 * Covers the screens between login and booking: the home screen's categories, slider and drawer,
 * the filter screen with its area suggestions and criteria, the helper list and a helper's
 * details. openFilter, pickArea and helpersListed are static so BookingTest can reuse them in that
 * order. That order is to open the Cooking filter, choose an area through the autocomplete popup,
 * then press Continue and read the names listed. Tests that try several criteria go back with
 * popBackStackImmediate and pick the area anew before each Continue.
 */
package com.garvira.user.kaamwalibais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallLayoutNonScrollableGridView;
import com.garvira.user.kaamwalibais.Fragment.FragmentFilter;
import com.garvira.user.kaamwalibais.Fragment.FragmentGallaryOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentHome;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidDetails;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidList;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyBooking;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyProfileOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentRateCardOne;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;

public class HelperTest extends AppTest {

    /** Logs in, taps the first category (Cooking) and returns the filter screen it opens. */
    static ActivityFilter openFilter() throws Exception {
        ActivityHome home = logIn();
        CallLayoutNonScrollableGridView grid = home.findViewById(R.id.listCategory);
        // The first category's view is built from the adapter so the click carries a real row, as
        // a tap would; the home screen finishes as it opens the filter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(home.isFinishing());
        ActivityFilter filter = next(home, ActivityFilter.class);
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentFilter);
        return filter;
    }

    /** Types the start of an area and picks the suggestion, as a user does. */
    static void pickArea(ActivityFilter filter, String area) throws Exception {
        AutoCompleteTextView areaField = filter.findViewById(R.id.AreaSpinner);
        // The adapter is set only after the area list arrives from the server, so typing earlier
        // would have nothing to suggest from.
        waitUntil(() -> areaField.getAdapter() != null);
        areaField.requestFocus();
        // Only the first three letters are typed, so the area needs at least three; for Andheri
        // that is And, which the wait below expects to match exactly one area.
        areaField.setText(area.substring(0, 3));
        waitUntil(() -> areaField.getAdapter().getCount() == 1);
        areaField.showDropDown();
        // The idle lets the drop-down lay out its rows before one of them is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // a tap on the first suggestion of the list that shows
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(areaField)).performItemClick(0);
        // Picking the suggestion must replace the three typed letters with the full area name.
        assertEquals(area, areaField.getText().toString());
    }

    /** Continue, then the names of the helpers listed (null when "no helper" shows). */
    static List<String> helpersListed(ActivityFilter filter) {
        click(filter, R.id.filterContinue);
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidList);
        ListView list = filter.findViewById(R.id.listMaidDetails);
        View noHelper = filter.findViewById(R.id.linList);
        // Either outcome ends the wait: an adapter when helpers came back, or the visible
        // no-helper layout when none did.
        waitUntil(() -> list.getAdapter() != null || noHelper.getVisibility() == View.VISIBLE);
        // A missing adapter is taken as the no-helper case, which callers see as null rather than
        // an empty list.
        if (list.getAdapter() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(rowText(list, i, R.id.maidListName));
        }
        return names;
    }

    @Test
    public void home_showsCategoriesAndSliderAndSendsTheToken() throws Exception {
        ActivityHome home = logIn();
        CallLayoutNonScrollableGridView grid = home.findViewById(R.id.listCategory);
        // The seeded data gives four categories with Cooking first, and three slider pages with
        // one indicator dot each.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Cooking", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.nameHome)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((CircleIndicator) home.findViewById(R.id.indicator)).getChildCount());
        assertEquals(home.getString(R.string.app_name), ActivityHome.titleMain.getText().toString());
        // The token FirebaseInstanceId gives must reach the server under the logged-in mobile;
        // that upload runs in the background, hence the wait.
        waitUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(server.tokenOf("9876543210")));
    }

    private static long sliderTimers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so this counts every live
        // Timer thread, the slider's among them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void home_drawerAndMyJobOpenTheirScreens() throws Exception {
        ActivityHome home = logIn();
        // The count right after login is the baseline, and the test passes only if, once home is
        // shown again, the number of timer threads settles back to it.
        long timers = sliderTimers();
        click(home, R.id.navGallery);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentGallaryOne);
        assertEquals("Gallery", ActivityHome.titleMain.getText().toString());
        click(home, R.id.navRateCard);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentRateCardOne);
        assertEquals("Rate Card", ActivityHome.titleMain.getText().toString());
        click(home, R.id.navMyProfile);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentMyProfileOne);
        assertEquals("My Profile", ActivityHome.titleMain.getText().toString());
        click(home, R.id.myJob);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentMyBooking);
        assertEquals("My Bookings", ActivityHome.titleMain.getText().toString());

        click(home, R.id.navHome);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentHome);
        // The home fragment loads its categories again, so the test waits for them before counting
        // timers.
        categoriesShown(home);
        waitUntil(() -> sliderTimers() == timers);
    }

    @Test
    public void filter_suggestsAreasAndContinueOpensTheList() throws Exception {
        ActivityFilter filter = openFilter();
        assertEquals("Filter", ActivityFilter.titleFilter.getText().toString());
        // Continue stays hidden until an area has been picked.
        assertEquals(View.GONE, filter.findViewById(R.id.filterContinue).getVisibility());
        pickArea(filter, "Andheri");
        assertEquals(View.VISIBLE, filter.findViewById(R.id.filterContinue).getVisibility());
        // Ticking the Hindu box narrows the three Andheri helpers to the two listed below.
        click(filter, R.id.hinduChkBox);
        assertEquals(Arrays.asList("Sunita", "Ramesh"), helpersListed(filter));
        assertEquals("Helper List", ActivityFilter.titleFilter.getText().toString());
    }

    @Test
    public void filter_saysSoWhenTheAreasCannotBeHad() throws Exception {
        ActivityHome home = logIn();
        CallLayoutNonScrollableGridView grid = home.findViewById(R.id.listCategory);
        // The base is changed only after login, so login itself still succeeds; the filter's area
        // request then goes to the base with gone/ added, and the screen must show the connection
        // message.
        System.setProperty("server", System.getProperty("server") + "gone/");
        // The item click passes no view, so the category handler works from the position alone.
        grid.performItemClick(null, 0, 0);
        ActivityFilter filter = next(home, ActivityFilter.class);
        waitUntil(() -> showsText(filter.getWindow().getDecorView(), "Connection failed. Check your internet connection"));
    }

    @Test
    public void helperList_showsTheCategorysHelpersInTheAreaAndReopensTheFilter() throws Exception {
        ActivityFilter filter = openFilter();
        pickArea(filter, "Andheri");
        assertEquals(Arrays.asList("Sunita", "Rekha", "Ramesh"), helpersListed(filter));
        ListView list = filter.findViewById(R.id.listMaidDetails);
        assertEquals("Cooking", rowText(list, 0, R.id.maidListServiceType));

        // After a recreation the list loads again, in the same order, with the same helper still
        // in the third row.
        ActivityFilter rotated = recreate(filter);
        ListView again = rotated.findViewById(R.id.listMaidDetails);
        waitUntil(() -> again.getAdapter() != null);
        assertEquals("Ramesh", rowText(again, 2, R.id.maidListName));

        // ActivityFilter.filter is a static view; its click finishes the screen and starts a fresh
        // filter screen.
        ActivityFilter.filter.performClick();
        assertTrue(rotated.isFinishing());
        assertEquals(ActivityFilter.class.getName(), shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helperList_sortsBySalaryAsNumbersInTheNamedDirection() throws Exception {
        ActivityFilter filter = openFilter();
        pickArea(filter, "Andheri");
        // Salaries are 900, 12000 and 1000; numeric order gives 900, 1000, 12000, while comparing
        // them as text would give 1000, 12000, 900.
        click(filter, R.id.lowToHigh);
        assertEquals(Arrays.asList("Sunita", "Ramesh", "Rekha"), helpersListed(filter));

        // back on the filter the boxes show no order, and none is used
        filter.getSupportFragmentManager().popBackStackImmediate();
        pickArea(filter, "Andheri");
        // With no box ticked the list keeps the server's order, salaries 900, 12000, 1000.
        assertEquals(Arrays.asList("Sunita", "Rekha", "Ramesh"), helpersListed(filter));

        filter.getSupportFragmentManager().popBackStackImmediate();
        pickArea(filter, "Andheri");
        click(filter, R.id.highToLow);
        // High to low reverses the numeric order to 12000, 1000, 900.
        assertEquals(Arrays.asList("Rekha", "Ramesh", "Sunita"), helpersListed(filter));
    }

    @Test
    public void helperList_filtersByEachCriterionAndShowsNoHelper() throws Exception {
        ActivityFilter filter = openFilter();
        // Each round sets one criterion, a different area, male gender or ten hours, and each
        // leaves a single helper.
        pickArea(filter, "Bandra");
        assertEquals(Arrays.asList("Mary"), helpersListed(filter));

        filter.getSupportFragmentManager().popBackStackImmediate();
        pickArea(filter, "Andheri");
        click(filter, R.id.filterMale);
        assertEquals(Arrays.asList("Ramesh"), helpersListed(filter));

        filter.getSupportFragmentManager().popBackStackImmediate();
        pickArea(filter, "Andheri");
        click(filter, R.id.TenHour);
        assertEquals(Arrays.asList("Rekha"), helpersListed(filter));

        filter.getSupportFragmentManager().popBackStackImmediate();
        pickArea(filter, "Dadar");
        // Dadar has no helper, so helpersListed returns null and the list view is hidden.
        assertEquals(null, helpersListed(filter));
        assertEquals(View.GONE, filter.findViewById(R.id.listMaidDetails).getVisibility());
    }

    @Test
    public void helperDetails_viewProfileShowsTheHelper() throws Exception {
        ActivityFilter filter = openFilter();
        pickArea(filter, "Andheri");
        helpersListed(filter);
        ListView list = filter.findViewById(R.id.listMaidDetails);
        row(list, 0).findViewById(R.id.viewProfile).performClick();
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidDetails);
        waitUntil(() -> text(filter, R.id.maidDetailsName).equals("Sunita Jadhav"));
        assertEquals("Helper Details", ActivityFilter.titleFilter.getText().toString());
        assertEquals("Cooking", text(filter, R.id.maidDetailsServicetypes));
        assertEquals("Hindu", text(filter, R.id.maidDetailsReligion));
        assertEquals("Female", text(filter, R.id.maidDetailsGender));
        assertEquals("900", text(filter, R.id.maidDetailsEcpctdSalary));
        assertEquals("8 hours", text(filter, R.id.maidDetailsworkinghour));
        assertEquals("Full time", text(filter, R.id.maidDetailsJobTime));
        // The language text is checked with contains, so other languages shown alongside Marathi
        // do not matter.
        assertTrue(text(filter, R.id.maidDetailsLanguage).contains("Marathi"));

        // The details load again after a recreation, so the name is awaited on the new activity.
        ActivityFilter rotated = recreate(filter);
        waitUntil(() -> text(rotated, R.id.maidDetailsName).equals("Sunita Jadhav"));
    }
}
