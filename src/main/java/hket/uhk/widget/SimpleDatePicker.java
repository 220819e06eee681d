/*
 * Lets the user pick a date with three NumberPickers for year, month and day, added to this
 * LinearLayout in that order and told apart by the tags Y, M and D. One Calendar, mCalendar, holds
 * the date being worked on. getSelectedDate rebuilds it from the wheels, and adjustPicker reads it
 * to narrow each wheel's range to the optional minDate and maxDate. On each wheel change,
 * onValueChange refreshes mCalendar, re-narrows the ranges when the year or month moved, then
 * tells the listener. Months run 1 to 12 on the wheel but 0 to 11 in Calendar, hence the plus and
 * minus one throughout.
 */
package hket.uhk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class SimpleDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

  /**
   * Receives the month 0-based, as Calendar.MONTH gives it, not the 1-based wheel value.
   */
  public interface OnDateChangedListener {
    public void onDateChanged(SimpleDatePicker view, int year, int month, int day);
  }
  NumberPicker mPickYear;

  NumberPicker mPickMonth;

  NumberPicker mPickDate;

  /**
   * Optional bounds; null leaves that side open.
   */
  private Date minDate;
  private Date maxDate;

  private Calendar mCalendar;

  private OnDateChangedListener mListener = null;
  private Context context;

  public SimpleDatePicker(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public SimpleDatePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public SimpleDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SimpleDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    init();
  }

  /**
   * Passes the state on to the three wheels so they are disabled along with the container.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    mPickYear.setEnabled(enabled);
    mPickMonth.setEnabled(enabled);
    mPickDate.setEnabled(enabled);
  }

  /**
   * Starts on today. For current year Y the year wheel spans Y-10 to Y+10, and the day wheel is
   * sized to the current month.
   */
  private void init() {
    mCalendar = Calendar.getInstance();
    mCalendar.setTime(new Date());
    int year = mCalendar.get(Calendar.YEAR);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    mPickYear = newNumberPicker("Y", layoutParams);
    mPickYear.setMinValue(year - 10);
    mPickYear.setMaxValue(year + 10);
    mPickYear.setValue(year);
    // Without wrap, scrolling stops at the ends of the range instead of jumping from the last year
    // to the first.
    mPickYear.setWrapSelectorWheel(false);

    mPickMonth = newNumberPicker("M", layoutParams);
    mPickMonth.setMinValue(1);
    mPickMonth.setMaxValue(12);
    mPickMonth.setValue(mCalendar.get(Calendar.MONTH) + 1);

    mPickDate = newNumberPicker("D", layoutParams);
    mPickDate.setMinValue(1);
    mPickDate.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
    mPickDate.setValue(mCalendar.get(Calendar.DATE));
  }

  private NumberPicker newNumberPicker(CharSequence tag, LayoutParams layoutParams) {
    final NumberPicker picker = new NumberPicker(context);
    picker.setTag(tag);
    picker.setLayoutParams(layoutParams);
    // Blocks focus on the picker's inner text field, so values change only by the wheel, not by
    // typing.
    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    picker.setOnValueChangedListener(this);
    addView(picker);
    return picker;
  }

  /**
   * Reads the selection before the bounds change, then limits the year wheel to the year of each
   * non-null bound. A selection outside the new range is moved to the bound it passed.
   */
  public void setDateRange(Date from, Date to) {
    Date currentDate = getSelectedDate();
    minDate = from;
    maxDate = to;
    adjustPicker(true);
    if (from != null && currentDate.before(from)) {
      selectDate(from);
    } else if (to != null && currentDate.after(to)) {
      selectDate(to);
    }
  }

  public void selectDate(Date date) {
    mCalendar.setTime(date);
    // The limits follow the new date before the values are set, so no value is clamped to the old
    // date's limits.
    adjustPicker(false);
    mPickYear.setValue(mCalendar.get(Calendar.YEAR));
    mPickMonth.setValue(mCalendar.get(Calendar.MONTH) + 1);
    mPickDate.setValue(mCalendar.get(Calendar.DATE));
  }

  /**
   * Rebuilds mCalendar from the wheels and clamps the day to the month's length, so month 2 and
   * day 31 in a non-leap year give day 28. clear() resets the time fields, so the result falls at
   * midnight.
   */
  public Date getSelectedDate() {
    int year = mPickYear.getValue();
    int month = mPickMonth.getValue() - 1;
    int date = mPickDate.getValue();
    mCalendar.clear();
    mCalendar.set(Calendar.YEAR, year);
    mCalendar.set(Calendar.MONTH, month);
    int maxDay = mCalendar.getActualMaximum(Calendar.DATE);
    if (date > maxDay)
      date = maxDay;
    mCalendar.set(Calendar.DATE, date);
    return mCalendar.getTime();
  }

  /**
   * Narrows the month and day wheels to the bounds for the year and month now in mCalendar; the
   * year wheel changes only when shouldAdjustYear is true. With minDate on March 15 of year Y and
   * mCalendar in March of Y, the month wheel starts at 3 and the day wheel at 15. In May of Y the
   * month still starts at 3 but the day starts at 1. In a later year both start at 1.
   */
  private void adjustPicker(boolean shouldAdjustYear) {
    if (minDate == null && maxDate == null) {
      mPickDate.setMinValue(1);
      mPickDate.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
    } else {
      Calendar calendar = Calendar.getInstance();
      if (minDate != null) {
        calendar.setTime(minDate);
        if (shouldAdjustYear)
          mPickYear.setMinValue(calendar.get(Calendar.YEAR));
        // The day bound is checked only once the month wheel was bounded, meaning the years match,
        // so comparing months alone in the helper is enough.
        if (setMinValue(mPickMonth, calendar, Calendar.YEAR, Calendar.MONTH, Calendar.JANUARY)) {
          setMinValue(mPickDate, calendar, Calendar.MONTH, Calendar.DATE, 1);
        } else
          mPickDate.setMinValue(1);
        // With no max bound, the top of the day wheel still follows the month's length.
        if (maxDate == null)
          mPickDate.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
      }
      if (maxDate != null) {
        calendar.setTime(maxDate);
        if (shouldAdjustYear)
          mPickYear.setMaxValue(calendar.get(Calendar.YEAR));
        if (setMaxValue(mPickMonth, calendar, Calendar.YEAR, Calendar.MONTH, Calendar.DECEMBER)) {
          setMaxValue(mPickDate, calendar, Calendar.MONTH, Calendar.DATE, mCalendar.getActualMaximum(Calendar.DATE));
        } else
          mPickDate.setMaxValue(mCalendar.getActualMaximum(Calendar.DATE));
        if (minDate == null)
          mPickDate.setMinValue(1);
      }
      mPickYear.setWrapSelectorWheel(false);
    }
  }

  /**
   * Sets the wheel's maximum to the bound's field when the bound's parent field equals
   * mCalendar's, and otherwise to defaultVal. It returns whether the bound applied. For MONTH the
   * 1-based wheel value is shifted to compare with Calendar's 0-based month and shifted back when
   * written. The wheel is written only when the value differs.
   */
  private boolean setMaxValue(NumberPicker picker, Calendar calendar, int parentField, int field, int defaultVal) {
    int currentVal;
    int tarVal;
    if (field == Calendar.MONTH) {
      currentVal = picker.getMaxValue() - 1;
      tarVal = calendar.get(field);
    } else {
      currentVal = picker.getMaxValue();
      tarVal = calendar.get(field);
    }
    boolean result;
    if (calendar.get(parentField) == mCalendar.get(parentField)) {
      if (currentVal != tarVal)
        picker.setMaxValue(field == Calendar.MONTH ? tarVal + 1 : tarVal);
      result = true;
    } else {
      if (currentVal != defaultVal)
        picker.setMaxValue(field == Calendar.MONTH ? defaultVal + 1 : defaultVal);
      result = false;
    }
    return result;
  }

  /**
   * Mirror of setMaxValue for the lower end of the wheel.
   */
  private boolean setMinValue(NumberPicker picker, Calendar calendar, int parentField, int field, int defaultVal) {
    int currentVal;
    int tarVal;
    if (field == Calendar.MONTH) {
      currentVal = picker.getMinValue() - 1;
      tarVal = calendar.get(field);
    } else {
      currentVal = picker.getMinValue();
      tarVal = calendar.get(field);
    }
    boolean result;
    if (calendar.get(parentField) == mCalendar.get(parentField)) {
      if (currentVal != tarVal)
        picker.setMinValue(field == Calendar.MONTH ? tarVal + 1 : tarVal);
      result = true;
    } else {
      if (currentVal != defaultVal)
        picker.setMinValue(field == Calendar.MONTH ? defaultVal + 1 : defaultVal);
      result = false;
    }
    return result;
  }

  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // refreshes mCalendar from the current picker values
    getSelectedDate();
    CharSequence tag = (CharSequence) picker.getTag();
    // Only a year or month change can alter the month's length or which bounds apply, so a day
    // change skips re-narrowing.
    if (tag.equals("Y") || tag.equals("M")) {
      adjustPicker(false);
    }
    // Passes the 0-based month and the day after getSelectedDate's clamping.
    if (mListener != null)
      mListener.onDateChanged(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
  }

  public void setOnDateChangedListener(OnDateChangedListener listener) {
    mListener = listener;
  }
}
