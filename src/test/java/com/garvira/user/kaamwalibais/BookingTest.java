/*
 * Drives both ways of booking through to My bookings, each starting from the Cooking helpers in
 * Andheri that HelperTest's helpers reach after login. An instant booking from the details screen
 * and the Book Now form that leads to an invoice both end the same way, which openBookings
 * follows. That path is a toast, the filter screen finishing, the home screen opening and a row in
 * the Open tab. The form path also recreates the activity, and its invoice figures are checked
 * against the chosen helper's salary.
 */
package com.garvira.user.kaamwalibais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidBook;
import com.garvira.user.kaamwalibais.Fragment.FragmentMaidDetails;
import com.garvira.user.kaamwalibais.Fragment.Fragment_invoice;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class BookingTest extends AppTest {

    @Before
    public void noEarlierBooking() {
        // FragmentMaidBook.salary is static, so it outlives a test in the same JVM; clearing it
        // keeps one test's chosen salary from feeding the next test's price.
        FragmentMaidBook.salary = "";
    }

    /** The helper list of Cooking in Andheri: Sunita (900), Rekha (12000), Ramesh (1000). */
    private ActivityFilter helperList() throws Exception {
        ActivityFilter filter = HelperTest.openFilter();
        HelperTest.pickArea(filter, "Andheri");
        HelperTest.helpersListed(filter);
        return filter;
    }

    /** After a booking: the home screen it opens, then My bookings' Open tab; returns its rows. */
    private ListView openBookings(ActivityFilter filter) {
        // The toast is the first sign the booking request has returned, and only then has the
        // filter screen finished and started the home screen that next() builds.
        waitForToast("Booking successful");
        assertTrue(filter.isFinishing());
        ActivityHome home = categoriesShown(next(filter, ActivityHome.class));
        click(home, R.id.myJob);
        // My bookings is inflated after the click, so the list view itself can be absent at first,
        // and its adapter appears only once the bookings request has answered.
        waitUntil(() -> home.findViewById(R.id.listViewOpen) != null
                && ((ListView) home.findViewById(R.id.listViewOpen)).getAdapter() != null);
        return home.findViewById(R.id.listViewOpen);
    }

    @Test
    public void instantBooking_booksTheHelperFromToday() throws Exception {
        ActivityFilter filter = helperList();
        ListView list = filter.findViewById(R.id.listMaidDetails);
        row(list, 0).findViewById(R.id.viewProfile).performClick();
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidDetails);
        waitUntil(() -> text(filter, R.id.maidDetailsName).equals("Sunita Jadhav"));

        click(filter, R.id.BookMaiddetails);
        // The booking made from the details screen logs under the tag amount; its first entry
        // carries 1062, which is 900 plus 162, the same share that turns 12000 into 14160 in the
        // invoice test.
        ListView open = openBookings(filter);
        // the tax was asked on this helper's own salary, 900
        assertTrue(ShadowLog.getLogsForTag("amount").get(0).msg.contains("\"price\":\"1062\""));
        assertEquals(1, open.getAdapter().getCount());
        assertEquals("Sunita Jadhav", rowText(open, 0, R.id.openHelperName));
        // The instant booking is dated the day the test runs, formatted yyyy-MM-dd in the default
        // time zone, and covers one month.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), rowText(open, 0, R.id.openStartDate));
        assertEquals("1", rowText(open, 0, R.id.openNoOfMonth));
    }

    /** Book Now on Rekha, a date five days ahead, two months, a note: the invoice it opens. */
    private ActivityFilter bookingForm(Calendar day) throws Exception {
        ActivityFilter listed = helperList();
        ListView list = listed.findViewById(R.id.listMaidDetails);
        // Row 1 of the unsorted list is the helper whose salary is 12000, so the invoice below is
        // priced on that figure.
        row(list, 1).findViewById(R.id.bookNow).performClick();
        assertTrue(shown(listed, R.id.container_body_filter) instanceof FragmentMaidBook);
        // a rotation keeps the helper and the salary that the form was opened with
        FragmentMaidBook.salary = "";
        ActivityFilter filter = recreate(listed);
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidBook);
        assertEquals("Asha Patil", text(filter, R.id.maidBookName));
        assertEquals("asha@example.com", text(filter, R.id.maidBookEmail));
        assertEquals("9876543210", text(filter, R.id.maidBookMobile));

        click(filter, R.id.maidBookFromDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) filter.findViewById(R.id.maidBookToDate)).setSelection(2);
        type(filter, R.id.maidBookAddNotes, "Morning only");
        // The chosen date is written back through the looper, so Continue is pressed only once the
        // field shows it.
        waitUntil(() -> !text(filter, R.id.maidBookFromDate).isEmpty());
        click(filter, R.id.BookContinue);
        assertTrue(shown(filter, R.id.container_body_filter) instanceof Fragment_invoice);
        return filter;
    }

    private static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    @Test
    public void bookingForm_leadsToTheInvoiceWithPriceTaxAndAdvance() throws Exception {
        Calendar day = daysAhead(5);
        ActivityFilter filter = bookingForm(day);
        assertEquals("Invoice", ActivityFilter.titleFilter.getText().toString());
        assertEquals("2", text(filter, R.id.invoiceMaidID));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(filter, R.id.invoiceDate));
        assertEquals("2", text(filter, R.id.invoiceMonths));
        assertEquals("Morning only", text(filter, R.id.invoiceNotes));
        // The price comes from a request the invoice makes, so it is awaited; the figures fit
        // together as 12000 plus 2160 tax making 14160, with 2832 a fifth of 14160.
        waitUntil(() -> text(filter, R.id.invoicePrice).equals("₹ 14160"));
        assertEquals("₹ 2160", text(filter, R.id.invoiceTax));
        assertEquals("₹ 2832", text(filter, R.id.invoiceAdvance));
    }

    @Test
    public void invoice_confirmSendsTheBookingWithTheChosenDateAndMonths() throws Exception {
        Calendar day = daysAhead(5);
        ActivityFilter filter = bookingForm(day);
        waitUntil(() -> text(filter, R.id.invoicePrice).equals("₹ 14160"));
        click(filter, R.id.invoiceConfirm);
        ListView open = openBookings(filter);
        // The new Open row carries the date picked five days ahead and the 2 months chosen, not
        // the one-month, same-day values of the instant booking.
        assertEquals("Rekha Shinde", rowText(open, 0, R.id.openHelperName));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), rowText(open, 0, R.id.openStartDate));
        assertEquals("2", rowText(open, 0, R.id.openNoOfMonth));
    }

    @Test
    public void bookingForm_checksDateAndMonths() throws Exception {
        ActivityFilter filter = helperList();
        ListView list = filter.findViewById(R.id.listMaidDetails);
        row(list, 0).findViewById(R.id.bookNow).performClick();
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidBook);
        click(filter, R.id.BookContinue);
        waitForToast("Enter the date");

        click(filter, R.id.maidBookFromDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long minDate = picker.getDatePicker().getMinDate();
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        // The picker's earliest day is three days from now; the one-minute margin covers the time
        // between the dialog's creation and this reading.
        assertTrue(Math.abs(minDate - (System.currentTimeMillis() + threeDays)) < 60000);
        // The picker is confirmed without choosing a day, which still fills the date field, so the
        // months check is the one left to fail.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !text(filter, R.id.maidBookFromDate).isEmpty());
        click(filter, R.id.BookContinue);
        waitForToast("Enter the no of month");
        assertTrue(shown(filter, R.id.container_body_filter) instanceof FragmentMaidBook);
    }
}
