/*
 * Exercises the widget library one widget at a time inside a bare FragmentActivity: a ruler in its
 * scroll layout, confirm, list and action-sheet dialogs, a toggle button, a calendar fragment, an
 * endless list and a counter. Each test drives its widget the way a user would, with clicks,
 * scrolls and key events. Listener callbacks are recorded as strings in the calls list, and the
 * joined list is compared, so both which callbacks fire and their order are checked. Work posted
 * to the paused main looper runs only when idle() drains it, so tests idle after showing a dialog
 * or laying out a view and before reading results.
 */
package com.fenbetor.android.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.android.R;
import com.fenbetor.android.widget.actionsheet.ActionSheet;
import com.fenbetor.android.widget.button.ToggleButton;
import com.fenbetor.android.widget.calendar.CalendarListener;
import com.fenbetor.android.widget.calendar.CalendarView;
import com.fenbetor.android.widget.dialog.ConfirmDialog;
import com.fenbetor.android.widget.dialog.ConfirmDialogListener;
import com.fenbetor.android.widget.dialog.ListDialogFragment;
import com.fenbetor.android.widget.dialog.OnListItemSelectedListener;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.android.widget.ruler.RulerScrollLayout;
import com.fenbetor.android.widget.ruler.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * Rebuilt for every test in setUp. Each widget is created against it and, where needed, set as
     * its content view.
     */
    private FragmentActivity activity;
    /**
     * Shared by the listeners of one test. JUnit builds a new instance for every test, so the list
     * starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added later are
        // attached to a visible window.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void idle() {
        // Runs every task already queued on the main looper. Dialogs, fragment transactions and
        // layout passes posted by the widgets happen here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rulerReportsScrolledValueAtItsPrecision() {
        // 25 ticks of 0.1 plus a part tick: 2.5 and a bit, shown with one decimal.
        assertEquals(2.5f, rulerValueAfterScrollingTo(25.4f), 0.0001f);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void rulerReportsItsValueOnADecimalCommaDevice() {
        // Confirms that the locale qualifier really changed default number formatting, so the next
        // line runs the ruler under comma decimals while still expecting the float 2.5.
        assertEquals("2,5", String.format("%.1f", 2.5f));
        assertEquals(2.5f, rulerValueAfterScrollingTo(25.4f), 0.0001f);
    }

    @Test
    public void rulerReachesItsMaximumAtTheRightEnd() {
        // scrolled past the end: the scroll layout stops at the last tick, 330 ticks of 0.1
        assertEquals(33f, rulerValueAfterScrollingTo(1000), 0.0001f);
    }

    /** A 0..33 ruler at precision 1 in its scroll layout, scrolled to the given number of ticks. */
    private float rulerValueAfterScrollingTo(float ticks) {
        // Builds the hierarchy scroll layout, then a LinearLayout, then the ruler. Maximum 33,
        // scale rate 1 and precision 1 come from the attribute set.
        RulerScrollLayout scroll = new RulerScrollLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        RulerView ruler = new RulerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ruler_maxNum, "33").addAttribute(R.attr.ruler_scaleRate, "1")
                .addAttribute(R.attr.ruler_precision, "1").build());
        inner.addView(ruler);
        scroll.addView(inner);
        activity.setContentView(scroll);
        // Lets the first measure and layout pass run before any scrolling.
        idle();
        // Stays -1 unless the listener fires. A one-element array lets the anonymous class write
        // it.
        final float[] value = {-1};
        ruler.setSmoothListener(new RulerView.ValueListener() {
            public void onValueChanged(float v) {
                value[0] = v;
            }
        });
        // Width of one tick in pixels. The scroll offset is tick × ticks truncated to int; for
        // example, 25.4 ticks of a 10 px tick scroll to 254 px.
        float tick = activity.getResources().getDimension(R.dimen.rule_scale_tick);
        scroll.scrollTo((int) (tick * ticks), 0);
        // There is no idle after scrollTo, so only a value delivered during the scroll call itself
        // is returned.
        return value[0];
    }

    @Test
    public void confirmDialogCallsListenerForTheClickedButton() {
        // The listener is attached to what show() returns, after showing. The dialog only appears
        // once the queued fragment transaction runs in idle().
        ConfirmDialog.create(activity, activity.getSupportFragmentManager()).setTitle("提示").setMessage("msg")
                .setNegativeText("放弃").setPositiveText("保存").setNeutralText("取消").show()
                .setListener(new ConfirmDialogListener() {
                    public void onPositiveClick(int requestCode) { calls.add("positive"); }
                    public void onNegativeClick(int requestCode) { calls.add("negative"); }
                    public void onNeutralClick(int requestCode) { calls.add("neutral"); }
                });
        idle();
        // The most recently created dialog, which is the AlertDialog this fragment built.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("放弃", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Only the negative button is clicked, so the log must hold exactly that one entry, and
        // the dialog must have closed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[negative]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogReportsChosenItem() {
        // setDismissOnSelect(true) is what the closing isShowing check relies on.
        ListDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setTitle("t")
                .setItems(new String[]{"BGM-1", "BGM-2"}).setDismissOnSelect(true).show()
                .setOnItemSelectedListener(new OnListItemSelectedListener() {
                    public void onItemSelected(String value, int index) { calls.add(value + "@" + index); }
                });
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Searches the dialog window for the item list instead of relying on an id.
        ListView list = findList(dialog.getWindow().getDecorView());
        // Position 1 is the second item, so the listener gets value BGM-2 and index 1, logged as
        // BGM-2@1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("[BGM-2@1]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView backed by an ArrayAdapter, so list views
     * with other adapters are skipped. Returns null when none is found under v.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof ArrayAdapter) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void actionSheetReportsButtonThenDismiss() {
        // Outside taps could cancel the sheet, but a button is clicked here, so the dismiss
        // callback reports isCancel false.
        ActionSheet sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    public void onDismiss(ActionSheet s, boolean isCancel) { calls.add("dismiss " + isCancel); }
                    public void onOtherButtonClick(ActionSheet s, int index) { calls.add("item " + index); }
                }).show();
        idle();
        assertTrue(sheet.isShowing());
        // The sheet's views live in the activity's decor view. The view with id 1 is the one
        // expected to report other-button index 1.
        activity.getWindow().getDecorView().findViewById(1).performClick();
        idle();
        // The button callback comes before the dismiss callback.
        assertEquals("[item 1, dismiss false]", calls.toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void toggleButtonReportsTapsButNotSetters() {
        ToggleButton toggle = new ToggleButton(activity, null);
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) { calls.add("" + on); }
        });
        // Switching on in code does not call the listener. The first tap therefore logs false and
        // the second true.
        toggle.setToggleOn();
        toggle.performClick();
        toggle.performClick();
        assertEquals("[false, true]", calls.toString());
    }

    @Test
    public void calendarReportsTappedDayAndMonthChange() {
        CalendarView calendar = new CalendarView();
        android.os.Bundle args = new android.os.Bundle();
        // Months in the arguments count from 1. Here 3 is the month that Calendar.MARCH (value 2)
        // sets below, and it is the first month onChangeMonth reports.
        args.putInt("month", 3);
        args.putInt("year", 2015);
        calendar.setArguments(args);
        final List<Date> selected = new ArrayList<>();
        calendar.setCalendarListener(new CalendarListener() {
            public void onSelectDate(Date date, View view) { selected.add(date); }
            public void onChangeMonth(int month, int year) { calls.add(year + "-" + month); }
        });
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the date is midnight of the 10th, which is the value
        // the tapped cell must report.
        c.clear();
        c.set(2015, Calendar.MARCH, 10);
        // The day is marked before the fragment is added, so the first rendering already colours
        // it.
        calendar.markDate(c.getTime());
        // commitNow adds the fragment synchronously, so getView() is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        TextView day10 = findDay(calendar.getView(), "10", true);
        assertEquals(0xFFFF0000, day10.getCurrentTextColor());
        day10.performClick();
        assertEquals(c.getTime(), selected.get(0));
        // inGrid is false because the > month arrow carries no Date tag.
        findDay(calendar.getView(), ">", false).performClick();
        assertEquals("[2015-3, 2015-4]", calls.toString());   // the month first shown, then the next
    }

    /**
     * Depth-first search for a TextView with exactly this text. With inGrid true it must also
     * carry a Date tag, which separates day cells from other views showing the same digits;
     * returns null when none is found.
     */
    private static TextView findDay(View v, String text, boolean inGrid) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && (!inGrid || v.getTag() instanceof Date)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findDay(((ViewGroup) v).getChildAt(i), text, inGrid);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void endlessListAsksForMoreOnceUntilComplete() {
        EndlessListView list = new EndlessListView(activity, null);
        list.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {
            public void onLoadMore() { calls.add("more"); }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        // The first idle lays the list out. A further layout pass with only two rows makes it ask
        // for more exactly once.
        idle();
        list.requestLayout();
        idle();
        assertEquals("[more]", calls.toString());
        // Ends the pending load and turns loading off, so another layout pass must log nothing
        // new.
        list.onLoadMoreComplete();
        list.setCanLoadMore(false);
        list.requestLayout();
        idle();
        assertEquals("[more]", calls.toString());
    }

    @Test
    public void counterFieldTakesTypedDigits() {
        com.galvevo.android.tools.CounterView counter = new com.galvevo.android.tools.CounterView(activity, null);
        // Key events go straight to the counter's public text field.
        EditText field = counter.valueField;
        for (int key : new int[]{KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5}) {
            // Each ACTION_DOWN types one digit; no ACTION_UP events are sent.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("955", field.getText().toString());   // 955 is within the 999 limit
        // plus counts on from the typed number
        counter.increment();
        assertEquals(956, counter.getValue());
    }
}
