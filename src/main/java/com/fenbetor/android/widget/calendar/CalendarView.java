package com.fenbetor.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a title with previous/next buttons above a 6x7 grid of days. Marked days are
 * shown in colour, the selected range with a background; days after "maxDate" are disabled.
 */
public class CalendarView extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    public static final int START_DAY_OF_WEEK = Calendar.SUNDAY;

    /**
     * Dates are kept as yyyyMMdd keys, so string order equals date order.
     */
    private static final SimpleDateFormat KEY = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Index 0 pairs with Calendar.SUNDAY (1), so a day constant d uses WEEK[d - 1].
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private CalendarListener listener;
    private final Set<String> marked = new HashSet<>();
    private String selectedFrom, selectedTo, today = KEY.format(new Date()), maxDate;
    /**
     * Month is 1 to 12, unlike Calendar.MONTH, which starts at 0.
     */
    private int month, year, startDay = START_DAY_OF_WEEK;
    private boolean clickOnDisabled;
    private TextView title;
    /**
     * 6 rows of 7 cells hold any month together with its leading and trailing days.
     */
    private final TextView[] cells = new TextView[42];

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * The range is inclusive at both ends. It shows only after refreshView.
     */
    public void setSelectedDates(Date from, Date to) {
        selectedFrom = KEY.format(from);
        selectedTo = KEY.format(to);
    }

    public void setToday(Date date) {
        today = KEY.format(date);
    }

    public void markDate(Date date) {
        marked.add(KEY.format(date));
    }

    public void clearMarkedDates() {
        marked.clear();
    }

    public void refreshMarkedDates() {
        refreshView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        month = args.getInt("month", now.get(Calendar.MONTH) + 1);
        year = args.getInt("year", now.get(Calendar.YEAR));
        startDay = args.getInt("startDayOfWeek", START_DAY_OF_WEEK);
        clickOnDisabled = args.getBoolean("enableClickOnDisabledDates", true);
        try {
            String max = args.getString("maxDate");
            // maxDate comes as yyyy-MM-dd. If it does not parse, maxDate stays null and no day is
            // disabled.
            if (max != null) maxDate = KEY.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(max));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = row(ctx, root);
        // Callers must pass the key spelled as here; 0 keeps the bar's default.
        if (args.getInt("titleBarBackgroudDrawable") != 0) bar.setBackgroundResource(args.getInt("titleBarBackgroudDrawable"));
        Button prev = new Button(ctx), next = new Button(ctx);
        prev.setText("<");
        next.setText(">");
        // Integer tags mark the month buttons; onClick tells them from day cells, whose tags are
        // Dates.
        prev.setTag(-1);
        next.setTag(1);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        title = new TextView(ctx);
        title.setGravity(Gravity.CENTER);
        bar.addView(prev);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(next);
        LinearLayout week = row(ctx, root);
        // The header rotates so the first column is startDay; MONDAY (2) gives WEEK[1] through
        // WEEK[6], then WEEK[0].
        for (int i = 0; i < 7; i++) cell(ctx, week).setText(WEEK[(startDay - 1 + i) % 7]);
        for (int r = 0; r < 6; r++) {
            LinearLayout line = row(ctx, root);
            for (int c = 0; c < 7; c++) {
                TextView t = cell(ctx, line);
                t.setOnClickListener(this);
                t.setOnLongClickListener(this);
                cells[r * 7 + c] = t;
            }
        }
        refreshView();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must be set before this point to hear the first month.
        if (listener != null) {
            listener.onViewCreated();
            listener.onChangeMonth(month, year);
        }
    }

    private LinearLayout row(Context ctx, LinearLayout parent) {
        LinearLayout row = new LinearLayout(ctx);
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(Context ctx, LinearLayout row) {
        TextView t = new TextView(ctx);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return t;
    }

    /** Redraws the shown month with the current marks, selection and today. */
    public void refreshView() {
        // Before onCreateView this returns early; the setters still store their values.
        if (title == null) return;
        title.setText(year + "年" + month + "月");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // Steps back to the first startDay on or before the 1st. If the 1st falls on a Wednesday
        // (4) and startDay is Sunday (1), that is (4 - 1 + 7) % 7 = 3 days.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - startDay + 7) % 7));
        for (TextView t : cells) {
            Date date = cal.getTime();
            String key = KEY.format(date);
            boolean inMonth = cal.get(Calendar.MONTH) == month - 1;
            boolean disabled = maxDate != null && key.compareTo(maxDate) > 0;
            t.setTag(date);
            t.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            // Disabled wins over marked, marked over in-month, and in-month over other days.
            t.setTextColor(disabled ? Color.LTGRAY : marked.contains(key) ? Color.RED : inMonth ? Color.BLACK : Color.GRAY);
            t.setTypeface(null, key.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
            // selectedTo must be set whenever selectedFrom is.
            boolean selected = selectedFrom != null && key.compareTo(selectedFrom) >= 0 && key.compareTo(selectedTo) <= 0;
            t.setBackgroundColor(selected ? 0xFFB3E5FC : Color.TRANSPARENT);
            // clickOnDisabled defaults to true, so disabled days stay clickable unless the
            // argument is false.
            t.setEnabled(!disabled || clickOnDisabled);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            // Months are counted from year 0, so the years wrap. For January 2020 and -1, the
            // count is 24239, which gives year 2019 and month 11 + 1 = 12.
            int m = year * 12 + month - 1 + (Integer) v.getTag();
            year = m / 12;
            month = m % 12 + 1;
            refreshView();
            if (listener != null) listener.onChangeMonth(month, year);
        } else if (listener != null) {
            listener.onSelectDate((Date) v.getTag(), v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) listener.onLongClickDate((Date) v.getTag(), v);
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
