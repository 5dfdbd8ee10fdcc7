/*
 * Shared helpers for tests of the local book and its screens. Rows are built with entry and
 * written through the DBHelper singleton. Dates are computed relative to today, so the tests work
 * in any month. The view helpers click, fill and read the calendar, the day view and the input
 * dialogs. Helpers that click call Screens.idle afterwards, so posted work finishes before the
 * test reads the screen.
 */
package com.project.jjan.supersimplehousehold;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.adapter.*;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

/** Test helper for the local book: a fresh DBHelper, seeded rows, dates from today, views. */
final class Book {

    /**
     * Holds only static helpers and has no instances.
     */
    private Book() { }

    static DBHelper db() {
        // DBHelper is a single instance per process, so every helper writes to the same database
        // the activities read.
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new entry, not yet saved (idx -1). */
    static HouseHoldData entry(String date, String type, String category, String expend, String title, long amt) {
        // The arguments are reordered for the HouseHoldData constructor, which takes category,
        // expend and title before date and type.
        return new HouseHoldData(-1, category, expend, title, date, type, amt, 0, false);
    }

    static void add(String date, String type, String category, String expend, String title, long amt) {
        db().insertHouseHold(entry(date, type, category, expend, title, amt));
    }

    /**
     * Seeds five rows: three on day 3 and one on day 5 of this month, and one on day 20 of last
     * month. Type M rows show as minus amounts and P rows as plus amounts.
     */
    static void seed() {
        add(date(0, 3), "M", "식비", "카드", "lunch", 1000);
        add(date(0, 3), "M", "교통비", "현금", "bus", 200);
        add(date(0, 3), "P", "기타", "현금", "pay", 9000);
        add(date(0, 5), "M", "식비", "현금", "lunch", 400);
        add(date(-1, 20), "M", "식비", "현금", "dinner", 3000);
    }

    /** yyyyMMdd of the given day in the month monthOffset months from today's; day 0 = today. */
    static String date(int monthOffset, int day) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the month moves, so a day such as the 31st cannot roll into
        // the next month. For example, on March 31, date(-1, 15) goes to March 1, then February 1,
        // then February 15.
        if (day > 0) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, monthOffset);
            c.set(Calendar.DAY_OF_MONTH, day);
        }
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Turns a month into the form the month button shows; for example, 202405 becomes 2024/05.
     */
    static String slash(String yyyyMM) {
        return yyyyMM.substring(0, 4) + "/" + yyyyMM.substring(4, 6);
    }

    static MainPageAdapter pages(MainActivity activity) {
        return (MainPageAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
    }

    /**
     * The Dialog variant below reads the same way from its window's decor view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Screens.idle();
    }

    /**
     * actvTitle and etAmt are the input dialog's title and amount fields.
     */
    static void fill(Dialog input, String title, String amt) {
        ((EditText) input.findViewById(R.id.actvTitle)).setText(title);
        ((EditText) input.findViewById(R.id.etAmt)).setText(amt);
    }

    static void save(Dialog dialog) {
        dialog.findViewById(R.id.btnPositive).performClick();
        Screens.idle();
    }

    static void pickDate(View dateButton, String yyyyMMdd) {
        dateButton.performClick();
        // The picker is the latest dialog, which the date button has just opened. DatePickerDialog
        // months start at zero, so 20240510 becomes year 2024, month 4, day 10.
        DatePickerDialog picker = (DatePickerDialog) Screens.latestDialog();
        picker.updateDate(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
                Integer.parseInt(yyyyMMdd.substring(6, 8)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    static void pickMonth(View dateButton, String yyyyMM) {
        dateButton.performClick();
        Dialog picker = Screens.latestDialog();
        ((NumberPicker) picker.findViewById(R.id.npYear)).setValue(Integer.parseInt(yyyyMM.substring(0, 4)));
        ((NumberPicker) picker.findViewById(R.id.npMonth)).setValue(Integer.parseInt(yyyyMM.substring(4, 6)));
        // The month picker's confirm button has the same id that save clicks.
        save(picker);
    }

    static View row(RecyclerView list, int position) {
        // Posted work runs first, and the list is given a fixed large size, so the wanted row is
        // laid out and its view holder exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the given views in every row: "a b|c d". */
    static String rows(RecyclerView list, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            for (int id : ids) {
                out.append(text(row, id)).append(' ');
            }
            // The trailing space of each row is replaced by a bar.
            out.setCharAt(out.length() - 1, '|');
        }
        return out.toString();
    }

    static View cell(Activity main, String date) {
        RecyclerView calendar = main.findViewById(R.id.rvCalendar);
        // CalendarAdapter.getItemId maps a yyyyMMdd string to the adapter position of that day's
        // cell.
        return row(calendar, ((CalendarAdapter) calendar.getAdapter()).getItemId(date));
    }
}
