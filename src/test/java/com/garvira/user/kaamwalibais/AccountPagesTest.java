/*
 * Robolectric tests of the logged-in account screens reached from ActivityHome. They cover the My
 * Bookings tabs and cancelling a booking, the profile page and its edit form, the gallery, and the
 * rate card. Each test starts from logIn() and works the UI with helpers from AppTest such as
 * click, type, waitUntil and waitForToast, then checks fixed values expected from the server.
 * Several tests end by recreating the activity to check that the shown screen and its data
 * survive.
 */
package com.garvira.user.kaamwalibais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Fragment.FragmentGallaryTwo;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyProfileOne;
import com.garvira.user.kaamwalibais.Fragment.FragmentMyProfileTwo;
import com.garvira.user.kaamwalibais.Fragment.FragmentRateCardTwo;
import com.garvira.user.kaamwalibais.Server.sendDataToServer;
import com.garvira.user.kaamwalibais.Util.Constants;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountPagesTest extends AppTest {

    /**
     * Waits until the list exists and has an adapter, because the fragments fill it only after a
     * network reply; returning sooner would give null or an empty list.
     */
    private static ListView list(ActivityHome home, int id) {
        waitUntil(() -> home.findViewById(id) != null && ((ListView) home.findViewById(id)).getAdapter() != null);
        return home.findViewById(id);
    }

    @Test
    public void myBookings_cancelMovesAnOpenBookingToCancelled() {
        // Makes an open booking directly through the payment endpoint instead of the UI; the reply
        // must contain "code":1 or there would be nothing to cancel.
        ActivityHome home = logIn();
        HashMap<String, String> booking = new HashMap<>();
        booking.put("userID", "1");
        booking.put("maidID", "2");
        booking.put("serviceTypeID", "1");
        // Today's date in the yyyy-MM-dd form used by the booking dates asserted below.
        booking.put("fromDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        booking.put("noOfMonth", "3");
        assertTrue(new sendDataToServer().postdata(Constants.payment, booking).contains("\"code\":1"));

        click(home, R.id.myJob);
        ListView open = list(home, R.id.listViewOpen);
        // Exactly one open booking, the one just made, and exactly one closed booking whose start
        // date is asserted.
        waitUntil(() -> open.getAdapter().getCount() == 1);
        assertEquals("Rekha Shinde", rowText(open, 0, R.id.openHelperName));
        ListView closed = list(home, R.id.ClosedMyBookings);
        waitUntil(() -> closed.getAdapter().getCount() == 1);
        assertEquals("2025-01-10", rowText(closed, 0, R.id.openStartDate));

        // Cancelling goes through a confirmation AlertDialog; only its positive button sends the
        // request, and the toast marks that the reply has been handled.
        row(open, 0).findViewById(R.id.OpenCancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), "are you sure you want to cancel"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Successfully deleted");
        // Checked straight after the toast, so the open list must already be emptied when the
        // success message shows.
        assertEquals(0, open.getAdapter().getCount());

        ((ViewPager) home.findViewById(R.id.myBookingPager)).setCurrentItem(2);
        // Page 2 of the pager is the Cancelled tab, following the tab order in FragmentMyBooking.
        ListView cancelled = list(home, R.id.listCancelled);
        waitUntil(() -> cancelled.getAdapter().getCount() == 1);
        assertEquals("Rekha Shinde", rowText(cancelled, 0, R.id.openHelperName));

        // After recreation the cancelled tab loads again and still holds the booking, so the
        // cancellation is kept by the server and not only in the list.
        ListView cancelledAgain = list(recreate(home), R.id.listCancelled);
        waitUntil(() -> cancelledAgain.getAdapter().getCount() == 1);
    }

    @Test
    public void myBookings_tabsWithoutBookingsSayNoBookings() {
        ActivityHome home = logIn();
        click(home, R.id.myJob);
        list(home, R.id.listViewOpen);
        // The "no bookings" view is a sibling of the list, found through the list's parent; both
        // tabs use the same id nodata_opendata for it.
        View noOpen = ((View) home.findViewById(R.id.listViewOpen).getParent()).findViewById(R.id.nodata_opendata);
        assertEquals(View.VISIBLE, noOpen.getVisibility());
        ((ViewPager) home.findViewById(R.id.myBookingPager)).setCurrentItem(2);
        list(home, R.id.listCancelled);
        View noCancelled = ((View) home.findViewById(R.id.listCancelled).getParent()).findViewById(R.id.nodata_opendata);
        assertEquals(View.VISIBLE, noCancelled.getVisibility());
    }

    /**
     * Shared setup for the profile tests: checks that the profile page shows the stored name and
     * address with a masked password, then opens the edit form and waits for it to be filled;
     * returns with FragmentMyProfileTwo shown.
     */
    private static ActivityHome modifyProfile() {
        ActivityHome home = logIn();
        click(home, R.id.navMyProfile);
        waitUntil(() -> text(home, R.id.myProfileOneName).equals("Asha Patil"));
        assertEquals("12 MG Road", text(home, R.id.myProfileOneAddress));
        TextView password = home.findViewById(R.id.myProfileOnePassword);
        // PasswordTransformationMethod means the password is drawn as dots, not as text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(home, R.id.myProfileModify);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentMyProfileTwo);
        waitUntil(() -> text(home, R.id.myProfileTwoFirstName).equals("Asha"));
        return home;
    }

    @Test
    public void myProfile_updateStoresTheChangeAndShowsIt() {
        ActivityHome home = modifyProfile();
        type(home, R.id.myProfileTwoAddress, "7 Hill Road");
        // After a successful update the screen returns to FragmentMyProfileOne, which must reload
        // and show the new address.
        click(home, R.id.myProfileTwoUpdate);
        waitForToast("Profile updated successfully");
        assertTrue(shown(home, R.id.container_body) instanceof FragmentMyProfileOne);
        waitUntil(() -> text(home, R.id.myProfileOneAddress).equals("7 Hill Road"));
    }

    @Test
    public void myProfile_checksTheForm() {
        // Each step fixes the field that failed before and breaks the next one, so every click
        // must produce exactly the message for that field.
        ActivityHome home = modifyProfile();
        type(home, R.id.myProfileTwoFirstName, "");
        click(home, R.id.myProfileTwoUpdate);
        waitForToast("Enter the first name");
        type(home, R.id.myProfileTwoFirstName, "Asha");
        type(home, R.id.myProfileTwoEmailId, "asha@example");
        click(home, R.id.myProfileTwoUpdate);
        waitForToast("incorrect emailId");
        // A mixed-case address with dots and a multi-part domain must pass the email check, while
        // asha@example must fail it.
        type(home, R.id.myProfileTwoEmailId, "Asha.P@Mail2.Example.co.in");
        type(home, R.id.myProfileTwoConfirmPassword, "other");
        click(home, R.id.myProfileTwoUpdate);
        waitForToast("Password mismatch");
        // Putting the confirmation back to secret1 clears the mismatch, so the password field must
        // hold secret1.
        type(home, R.id.myProfileTwoConfirmPassword, "secret1");
        type(home, R.id.myProfileTwoPincode, "");
        click(home, R.id.myProfileTwoUpdate);
        waitForToast("Enter the pincode");
        // After a failed check the edit form stays on screen.
        assertTrue(shown(home, R.id.container_body) instanceof FragmentMyProfileTwo);
    }

    /** The image that Glide was last asked to show in the view. */
    private static String imageRequested(ImageView view) throws Exception {
        // Reads the private field named model from the object Glide set as the view's tag;
        // getDeclaredField sees only fields declared on that exact class, so another request class
        // would throw NoSuchFieldException.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    @Test
    public void gallery_aCategorysImagesAndATappedOneShownLarge() throws Exception {
        ActivityHome home = logIn();
        click(home, R.id.navGallery);
        ListView titles = list(home, R.id.gallaryOneList);
        // Four gallery categories, with Cooking first.
        assertEquals(4, titles.getAdapter().getCount());
        assertEquals("Cooking", rowText(titles, 0, R.id.GallayTypTxt));
        titles.performItemClick(null, 0, 0);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentGallaryTwo);

        RecyclerView thumbnails = home.findViewById(R.id.recyclerView);
        ImageView large = home.findViewById(R.id.imgGallryTwo);
        // Two thumbnails for Cooking, and the large image starts on the first one.
        waitUntil(() -> thumbnails.getAdapter() != null && thumbnails.getChildCount() == 2);
        assertTrue(imageRequested(large).endsWith("/images/gallery/cooking-1.png"));

        View second = thumbnails.getChildAt(1);
        // The second thumbnail is tapped by sending a down and an up touch event at its centre, 50
        // ms apart, to the RecyclerView.
        float x = (second.getLeft() + second.getRight()) / 2f;
        float y = (second.getTop() + second.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        thumbnails.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper for 500 ms lets the queued tap and the new Glide request run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(imageRequested(large).endsWith("/images/gallery/cooking-2.png"));

        // After recreation the gallery screen is restored and its adapter again holds two items.
        ActivityHome rotated = recreate(home);
        assertTrue(shown(rotated, R.id.container_body) instanceof FragmentGallaryTwo);
        RecyclerView again = rotated.findViewById(R.id.recyclerView);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
    }

    @Test
    public void rateCard_aCategorysRates() {
        ActivityHome home = logIn();
        click(home, R.id.navRateCard);
        ListView categories = list(home, R.id.rateCardOneList);
        // Four categories; the first leads to rates shown with a ₹ prefix: 6000 for 8 hours, 8000
        // for 10 and 15000 for 24.
        waitUntil(() -> categories.getAdapter().getCount() == 4);
        categories.performItemClick(null, 0, 0);
        assertTrue(shown(home, R.id.container_body) instanceof FragmentRateCardTwo);
        ListView rates = list(home, R.id.rateCardTwoList);
        assertEquals("₹ 6000", rowText(rates, 0, R.id.textViewEightHoursRateValue));
        assertEquals("₹ 8000", rowText(rates, 0, R.id.textViewTenHoursRateValue));
        assertEquals("₹ 15000", rowText(rates, 0, R.id.textViewTwentyHoursRateValue));

        // The rate screen and its first rate must survive recreation.
        ActivityHome rotated = recreate(home);
        assertTrue(shown(rotated, R.id.container_body) instanceof FragmentRateCardTwo);
        assertEquals("₹ 6000", rowText(list(rotated, R.id.rateCardTwoList), 0, R.id.textViewEightHoursRateValue));
    }
}
