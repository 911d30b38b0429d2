/*
 * Lets the signed-in user pick a start date and a number of months for booking one helper, then
 * opens the invoice screen. The helper id and salary arrive through the constructor's arguments
 * Bundle. The user's name, email and mobile are read from shared preferences, and the helper id is
 * written back there. The date dialog's listener fills the date field and newFormat, and the
 * spinner listener fills noOfMnth. The Continue button reads both values, saves them to
 * preferences and, once both are chosen, replaces the filter container with Fragment_invoice.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvira.user.kaamwalibais.Activity.ActivityFilter;
import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.CallingClasses.CallToastMessage;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Util.Constants;
import com.garvira.user.kaamwalibais.Util.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class FragmentMaidBook extends Fragment {
    Button BookContinue;
    TextView maidBookName, maidBookEmail, maidBookMobile;
    EditText maidBookFromDate, maidBookAddNotes;
    Spinner maidBookToDate;
    int from = 0;
    SharedPreferences sharedPreferences;
    String first_name = "", last_name = "", email = "", mobile = "";
    int mYear, mMonth, mDay;
    StringBuilder stringBuilder;
    /**
     * Static, so one value is shared by every instance and by any class reading
     * FragmentMaidBook.salary; the latest constructor call or onCreate overwrites it.
     */
    public static String salary = "";
    /**
     * Index 0 is the placeholder that the Continue button rejects; indexes 1 to 12 are the month
     * counts offered in the spinner.
     */
    String[] stringsArray = {"No of Month","1","2","3","4","5","6","7","8","9","10","11","12"};
    /**
     * noOfMnth holds the spinner's current text and newFormat the reformatted start date; both
     * stay "" until their listener runs.
     */
    String maidID = "",noOfMnth ="",newFormat ="";

    public FragmentMaidBook() {
    }

    /**
     * passing helper id and salary.
     * */
    @SuppressLint("ValidFragment")
    public FragmentMaidBook(String maidID, String amount) {
        // The values go into the fields and also into the arguments Bundle, because a fragment
        // recreated by the system is built with the no-argument constructor and only its arguments
        // survive; onCreate reads them back from there.
        this.maidID = maidID;
        salary = amount;
        Bundle arguments = new Bundle();
        arguments.putString("maidID", maidID);
        arguments.putString("salary", amount);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, so this fragment has to be created
        // through the two-argument constructor.
        maidID = getArguments().getString("maidID");
        salary = getArguments().getString("salary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_maid_book, container, false);

        BookContinue = rootView.findViewById(R.id.BookContinue);
        maidBookName = rootView.findViewById(R.id.maidBookName);
        maidBookEmail = rootView.findViewById(R.id.maidBookEmail);
        maidBookMobile = rootView.findViewById(R.id.maidBookMobile);
        maidBookFromDate = rootView.findViewById(R.id.maidBookFromDate);
        maidBookToDate = rootView.findViewById(R.id.maidBookToDate);
        maidBookAddNotes = rootView.findViewById(R.id.maidBookAddNotes);
        sharedPreferences = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE);
        // Removing and then re-putting leaves the preferences holding this helper's id under
        // "maidID", replacing the id of any earlier helper.
        sharedPreferences.edit().remove("maidID").apply();
        sharedPreferences.edit().putString("maidID",maidID).apply();
        first_name = sharedPreferences.getString("first_name","");
        last_name = sharedPreferences.getString("last_name","");
        email = sharedPreferences.getString("email","");
        mobile = sharedPreferences.getString("mobile","");
        // When neither name is stored, both defaults are "", so the view shows a single space.
        maidBookName.setText(first_name+" " +last_name);
        maidBookEmail.setText(email);
        maidBookMobile.setText(mobile);
        // Hides views owned by the host activities through their static fields and retitles the
        // filter screen while this form is shown.
        ActivityHome.myJob.setVisibility(View.GONE);
        ActivityFilter.filter.setVisibility(View.GONE);
        ActivityFilter.titleFilter.setText("Booking Details");

        maidBookFromDate.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                /**
                 * Start the picker at today's date
                 */
                Calendar c = Calendar.getInstance();
                // Seeds the dialog's initial selection; DatePickerDialog takes a zero-based month,
                // as Calendar.MONTH returns, so no adjustment is needed.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                @SuppressWarnings("deprecation")

                /*
                 * Earliest selectable date is three days from now
                 * */
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new mDateSetListener(), mYear, mMonth, mDay);

                // 259200000 ms is 3 × 86400000 ms, so the minimum is now plus three days, moved
                // back by the extra 1000 ms to one second before that point.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000+ 259200000);
                dialog.show();


            }
        });

        // Each entry is laid out with spinner_item_text, and the adapter keeps stringsArray's
        // order, so spinner position 0 is the placeholder.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item_text,stringsArray);
        maidBookToDate.setAdapter(arrayAdapter);

        if (getActivity() != null)
        {
            /**
             * set a ItemSelectedListener for spinner
             */
            maidBookToDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Stores the text rather than the index, so Fragment_invoice receives "1" to
                    // "12"; while position 0 is selected the value is "No of Month".
                    noOfMnth = maidBookToDate.getSelectedItem().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        BookContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                 * Store the selected start date and month count, then open the invoice
                 */
                String book_date = newFormat;
                String addNotes = maidBookAddNotes.getText().toString();
                // Both preferences are written before validation, so even a rejected tap
                // overwrites Book_date and no_of_months with the current values.
                sharedPreferences.edit().putString("Book_date",book_date).apply();
                sharedPreferences.edit().putString("no_of_months",noOfMnth).apply();
                // Only mDateSetListener puts text in the date field, so a non-empty field means a
                // date was picked; the inner check then rejects the placeholder month.
                if(!maidBookFromDate.getText().toString().equals("")){
                    if (!noOfMnth.equals("No of Month")){
                        Fragment fragment = new Fragment_invoice(book_date,noOfMnth,addNotes);
                        // addToBackStack lets Back return to this form instead of leaving the
                        // filter screen.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body_filter, fragment)
                                .addToBackStack("FragmentMaidBook").commit();

                    }
                    else{
                        CallToastMessage.showToast(getActivity(),"Enter the no of month");
                    }
                }else {
                    CallToastMessage.showToast(getActivity(), "Enter the date");
                }

            }
        });

        return rootView;
    }


    /**
     * initiate calendar from here
     ****/
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
    /*
     * Set Up Current Date Into dialog
	 */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
    /*
     * Set Call back to capture selected date
	 */
        date.setCallBack(ondate);
        date.show(getFragmentManager(), "Date Picker");
    }

    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            String sel = String.valueOf(dayOfMonth) + "-"
                    + String.valueOf(monthOfYear + 1) + "-"
                    + String.valueOf(year);
        }
    };

    /**
     * Shows the selected start date and stores it in the format sent on booking
     */
    public class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        /**
         * monthOfYear is zero-based, so the +1 shows index 0 as 1 and index 11 as 12. The shown
         * text ends with a space, and a parse failure is only printed.
         */
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // The same string is shown in the date field and then reparsed, so the field text and
            // newFormat both come from this one value.
            stringBuilder = new StringBuilder().append(mDay).append("/").append(mMonth + 1).append("/").append(mYear)
                    .append(" ");
            maidBookFromDate.setText(stringBuilder.toString());
            String date_ = stringBuilder.toString();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy");
            Date testDate = null;
            try {
                testDate = sdf.parse(date_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");
            newFormat = formatter.format(testDate);
            System.out.println(".....Date..." + newFormat);

            from = 1;
        }
    }


    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

}
