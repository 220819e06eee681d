/*
 * Lets the user pick either a single day or a from–to range and returns it to the caller as a
 * result. The "from" picker is always active, while the "to" picker is enabled only in multi mode.
 * Every change to "from" moves the earliest date allowed in "to", which keeps the range in order.
 * Confirm returns fromDate and toDate extras with RESULT_OK, and in single mode both equal the
 * from date. The switch image and the two labels all change mode through setMode, which updates
 * the enabled state and the styling together.
 */
package hket.uhk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hket.uhk.widget.SimpleDatePicker;

import java.util.Calendar;
import java.util.Date;

public class DateSelectActivity extends ScoreActivity implements
        View.OnClickListener, SimpleDatePicker.OnDateChangedListener {

    private Toolbar mToolbar;
    private TextView mTextSingle;
    private TextView mTextMulti;
    /**
     * A calendar reused to turn the picker's year, month and day into a Date; set(year, month,
     * day) leaves its time-of-day fields as they were at creation.
     */
    private Calendar mCalendar;

    private View mPickerToContainer;
    private SimpleDatePicker pickerFrom;
    private SimpleDatePicker pickerTo;
    /**
     * Starts false to match pickerTo being disabled in onCreate; setMode compares against this
     * flag, so the two must stay in step.
     */
    private boolean isMultiMode = false;
    private ImageView dateModeSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_select);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.action_back);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTextSingle = (TextView) findViewById(R.id.text_single);
        mTextSingle.setOnClickListener(this);

        mTextMulti = (TextView) findViewById(R.id.text_multi);
        mTextMulti.setOnClickListener(this);

        mPickerToContainer = findViewById(R.id.multi_day_container);

        pickerFrom = (SimpleDatePicker) findViewById(R.id.date_picker_from);
        pickerTo = (SimpleDatePicker) findViewById(R.id.date_picker_to);
        // Single mode by default; confirm checks this enabled state to decide whether a range was
        // chosen.
        pickerTo.setEnabled(false);

        mCalendar = Calendar.getInstance();
        // Only the "from" picker is listened to, because only its changes need to move the other
        // picker's bounds.
        pickerFrom.setOnDateChangedListener(this);
        // The "to" picker starts bounded below by today, with null passed as its upper bound.
        pickerTo.setDateRange(new Date(), null);

        dateModeSwitch = (ImageView) findViewById(R.id.date_switch);
        dateModeSwitch.setOnClickListener(this);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handle = true;
                break;
        }
        return handle || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Date dateFrom;
        Date dateTo;
        Intent data;
        switch (v.getId()) {
            case R.id.btn_confirm:
                dateFrom = pickerFrom.getSelectedDate();
                // Example: in single mode with 5 March selected in "from", toDate is also 5 March,
                // so the caller always receives both extras.
                dateTo = pickerTo.isEnabled() ? pickerTo.getSelectedDate() : dateFrom;
                data = new Intent();
                data.putExtra("fromDate", dateFrom);
                data.putExtra("toDate", dateTo);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_reset:
                // Both pickers go back to now and the "to" bound is reset to today; the current
                // mode is left unchanged.
                dateFrom = new Date();
                dateTo = dateFrom;
                pickerFrom.selectDate(dateFrom);
                pickerTo.selectDate(dateTo);
                pickerTo.setDateRange(dateFrom, null);
                break;
            case R.id.date_switch:
                // The switch image toggles the mode, while the labels set it explicitly; setMode
                // ignores a request for the mode already active.
                setMode(!isMultiMode);
                break;
            case R.id.text_single:
                setMode(false);
                break;
            case R.id.text_multi:
                setMode(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateChanged(SimpleDatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is passed straight to Calendar.set, whose month field is zero-based (January
        // is 0).
        mCalendar.set(year, monthOfYear, dayOfMonth);
        switch (picker.getId()) {
            case R.id.date_picker_from:
                // Example: picking 10 June in "from" makes 10 June the earliest date selectable in
                // "to", so a range cannot end before it starts.
                pickerTo.setDateRange(mCalendar.getTime(), null);
                break;
            default:
                break;
        }
    }

    private void setMode(boolean multiMode) {
        // The guard skips restyling when the requested mode is already active.
        if (isMultiMode != multiMode) {
            isMultiMode = multiMode;
            // This enabled state alone decides, at confirm, whether a range or a single day is
            // returned.
            pickerTo.setEnabled(isMultiMode);
            if (isMultiMode) {
                setMultiMode();
            } else {
                setSingleMode();
            }
        }
    }

    private void setSingleMode() {
        // The icon's 0° or 180° rotation, the dimmed or full "to" background and the highlighted
        // label together show the active mode.
        dateModeSwitch.setRotation(0);
        mPickerToContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccentSecondDim));
        mTextSingle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        mTextMulti.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

    private void setMultiMode() {
        // This mirrors setSingleMode: the icon is turned 180°, the "to" area gets the full accent
        // colour and the multi label is highlighted.
        dateModeSwitch.setRotation(180);
        mPickerToContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccentSecond));
        mTextSingle.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mTextMulti.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
}
