/*
 * Static helpers shared across the app's screens: logging and toasts, preset progress dialogs,
 * soft-keyboard control, RecyclerView and dialog window setup, screen and density measures, and a
 * notification for a parsed household entry. Most of the file converts dates and times between
 * Date objects and fixed digit strings. Each conversion goes through the shared SimpleDateFormat
 * fields below, so a value stored as compact digits is parsed with one pattern and written out
 * with another. A failed parse prints the stack trace and returns an empty string or null instead
 * of throwing.
 */
package com.project.jjan.supersimplehousehold.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.project.jjan.supersimplehousehold.Constant;
import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.MainActivity;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.view.ListDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FunctionUtil {
    /**
     * Shared formatters, each built once with the device's default locale and a fixed field order.
     * The converters pair one of them for parsing with another for output, for example yyyyMMdd in
     * and yyyy/MM out.
     */
    private static SimpleDateFormat mSdfDateFull = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    private static SimpleDateFormat mSdfDateNormal = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static SimpleDateFormat mSdfDateSlash = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private static SimpleDateFormat mSdfDateShortSlash = new SimpleDateFormat("MM/dd", Locale.getDefault());
    private static SimpleDateFormat mSdfDateFullShortSlash = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());

    private static SimpleDateFormat mSdfMonthNormal = new SimpleDateFormat ("yyyyMM", Locale.getDefault());
    private static SimpleDateFormat mSdfMonthSlash = new SimpleDateFormat ("yyyy/MM", Locale.getDefault());
    private static SimpleDateFormat mSdfMonthShortSlash = new SimpleDateFormat ("yy/MM", Locale.getDefault());

    private static SimpleDateFormat mSdfYear = new SimpleDateFormat ("yyyy", Locale.getDefault());
    /**
     * Day of month without zero padding, so the fifth day formats as 5, not 05.
     */
    private static SimpleDateFormat mSdfDay = new SimpleDateFormat ("d", Locale.getDefault());

    /**
     * 24-hour patterns, so 0930 and 2130 are distinct values with no AM/PM marker.
     */
    private static SimpleDateFormat mSdfTimeNormal = new SimpleDateFormat("HHmm", Locale.getDefault());
    private static SimpleDateFormat mSdfTimeColon = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * Debug-level log under the app-wide tag from Constant, so all output can be filtered by that
     * one tag.
     */
    public static void log(String msg) {
        Log.d(Constant.TAG, msg);
    }


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns a spinner dialog titled with the app name that has not yet been shown. It ignores
     * outside taps and the back key, so the caller must show and dismiss it.
     */
    public static ProgressDialog getProgressDialogSpinner(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    /**
     * Same preset as the spinner variant but with a horizontal bar. The caller drives the progress
     * value and must dismiss the dialog.
     */
    public static ProgressDialog getProgressDialogHorizontal(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        return progressDialog;
    }


    /**
     * Adds a negative button labeled cancelName that is wired to listener. The dialog is otherwise
     * not cancelable, so this button is the user's only way to close it.
     */
    public static ProgressDialog getProgressDialogHorizontal(Context context, String message, String cancelName, DialogInterface.OnClickListener listener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, cancelName, listener);

        return progressDialog;
    }


    /**
     * Asks for a normal, non-forced keyboard show for editText. Nothing happens when the input
     * method service is unavailable.
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }


    /**
     * Hides the keyboard for whichever window holds editText, found through that view's window
     * token.
     */
    public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /**
     * Sets a vertical linear list. setHasFixedSize(true) tells RecyclerView that adapter changes
     * never alter its own size. Each call with isDecoration adds another ListDecoration, so two
     * calls on the same view stack two of them.
     */
    public static void setRecyclerViewCommonSetting(Context context, RecyclerView recyclerView, boolean isDecoration) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if(isDecoration) {
            recyclerView.addItemDecoration(new ListDecoration(context));
        }
    }


    /**
     * Grid with spanCount columns; for example, 3 places items in rows of three.
     */
    public static void setRecyclerViewGridSetting(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }


    /**
     * Vertical staggered grid. Unlike the two setups above, fixed size is switched off here.
     */
    public static void setRecyclerViewStaggeredGridSetting(RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }


    /**
     * Gives the window a transparent background so only the content layout draws. isCancelable
     * controls outside-touch cancel only; the back key is unaffected. Each axis is set to
     * MATCH_PARENT or WRAP_CONTENT, and the window is placed with a Gravity value. The dialog must
     * already have a window.
     */
    public static void setDialogCommonSetting(Dialog dialog, boolean isCancelable, boolean isWidthFull, boolean isHeightFull, int gravity) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(isCancelable);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = isWidthFull ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = isHeightFull ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = gravity;
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Returns the default display's size in pixels. context is cast straight to Activity, so any
     * other Context throws ClassCastException.
     */
    public static Point getDeviceSize(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * Current moment as a Date. The now-time helpers below format this value.
     */
    public static Date getToday() {
        return new Date(System.currentTimeMillis());
    }


    /**
     * Converts dp using the display density, then truncates by the int cast. For example, 10 dp at
     * density 2.625 is 26.25 px, returned as 26.
     */
    public static int getDpToPixel(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Adds one calendar month and keeps the time of day. A day past the end of the target month is
     * clamped, so day 31 moved into a 30-day month becomes day 30.
     */
    public static Date getNextMonth(Date month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }


    /**
     * Subtracts one month with the same clamping, so day 31 moved back into a 30-day month lands
     * on day 30.
     */
    public static Date getPrevMonth(Date month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }


    public static String convertYearToYearString(Date year) {
        return mSdfYear.format(year);
    }


    /**
     * Parses a four-digit year into the first moment of that year in the default time zone.
     * Returns null when parsing fails.
     */
    public static Date convertYearStringToYear(String yearString) {
        try {
            return mSdfYear.parse(yearString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads a yyyyMMdd string and writes only year and month as yyyy/MM, dropping the day. An
     * unparseable string yields an empty string. The formatter is lenient by default, so
     * out-of-range fields roll over instead of failing.
     */
    public static String convertDateStringToSlashMonthString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfMonthSlash.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Same parse, but the output uses a two-digit year and month, yy/MM.
     */
    public static String convertDateStringToShortSlashMonthString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfMonthShortSlash.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Same parse, but the output is compact yyyyMM, the form convertMonthStringToMonth reads back.
     */
    public static String convertDateStringToMonthString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfMonthNormal.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Formats as yyyyMM; the day and time of the Date are discarded.
     */
    public static String convertMonthToString(Date month) {
        return mSdfMonthNormal.format(month);
    }


    public static String convertMonthToSlashString(Date month) {
        return mSdfMonthSlash.format(month);
    }


    /**
     * Formats with the date and 24-hour time, yyyy/MM/dd HH:mm.
     */
    public static String convertDateToFullString(Date date) {
        return mSdfDateFull.format(date);
    }


    public static String convertDateToString(Date date) {
        return mSdfDateNormal.format(date);
    }


    public static String convertDateToSlashString(Date date) {
        return mSdfDateSlash.format(date);
    }


    /**
     * Turns stored yyyyMMdd into yyyy/MM/dd. convertSlashDateStringToDateString performs the
     * reverse conversion.
     */
    public static String convertDateStringToSlashDateString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfDateSlash.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Keeps only month and day, MM/dd, so the year is lost in the output.
     */
    public static String convertDateStringToShortSlashDateString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfDateShortSlash.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Writes yy/MM/dd, with a two-digit year.
     */
    public static String convertDateStringToFullShortSlashDateString(String dateString) {
        try {
            Date date = mSdfDateNormal.parse(dateString);
            return mSdfDateFullShortSlash.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Parses yyyy/MM/dd and returns the compact yyyyMMdd form. Returns an empty string on failure.
     */
    public static String convertSlashDateStringToDateString(String dateString) {
        try {
            Date date = mSdfDateSlash.parse(dateString);
            return mSdfDateNormal.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String convertDateToDayString(Date date) {
        return mSdfDay.format(date);
    }


    /**
     * Parses yyyyMM into the first day of that month at midnight. Returns null on failure, so
     * callers must check the result before using it.
     */
    public static Date convertMonthStringToMonth(String monthString) {
        try {
            return mSdfMonthNormal.parse(monthString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Parses yyyy/MM/dd into a Date at midnight. Returns null on failure.
     */
    public static Date convertSlashDateStringToDate(String dateString) {
        try {
            return mSdfDateSlash.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Parses yyyyMMdd into a Date at midnight. Returns null on failure.
     */
    public static Date convertDateStringToDate(String dateString) {
        try {
            return mSdfDateNormal.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Current time as four 24-hour digits; for example, 21:05 gives 2105.
     */
    public static String getNowTimeString() {
        return mSdfTimeNormal.format(getToday());
    }


    public static String getNowTimeColonString() {
        return mSdfTimeColon.format(getToday());
    }


    /**
     * Converts HHmm to HH:mm, for example 0930 to 09:30. Returns an empty string when the text
     * does not parse.
     */
    public static String convertTimeStringToColonTimeString(String timeString) {
        try {
            Date date = mSdfTimeNormal.parse(timeString);
            return mSdfTimeColon.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Reverse of the method above: 09:30 becomes 0930.
     */
    public static String convertColonTimeStringToTimeString(String timeString) {
        try {
            Date date = mSdfTimeColon.parse(timeString);
            return mSdfTimeNormal.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * The result carries only the parsed hour and minute, and its date part is the epoch day.
     * Compare it only with other time-only values, not with full dates.
     */
    public static Date convertColonTimeStringToTime(String timeString) {
        try {
            return mSdfTimeColon.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Posts a silent notification for one household entry. Tapping it opens MainActivity with the
     * entry's idx as an extra.
     */
    public static void showNotification(Context context, HouseHoldData data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // 버전 체크하여 알림 추가
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O onward a channel is required. It is built on every call; registering
            // a channel id that already exists does not create a second channel. Sound and
            // vibration are switched off on the channel here, while older versions switch them off
            // on the builder in the else branch.
            NotificationChannel notificationChannel = new NotificationChannel("parse_noti", "문자, 푸시 자료 입력", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(context.getResources().getColor(R.color.colorAccent));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // 채널에 다양한 정보 설정
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(context, notificationChannel.getId());
        } else {
            builder = new Notification.Builder(context);
            builder.setSound(null); // 소리 없음
            builder.setVibrate(null);
        }

        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setAutoCancel(true);
        builder.setOngoing(false);

        builder.setContentTitle(data.getTitle());
        // The text is one of two labels, chosen by whether the entry type equals M, followed by
        // the amount with grouping separators. For example, 12000 becomes ￦12,000 in a locale that
        // groups with commas. The %,d pattern requires an integral amount.
        builder.setContentText(String.format(Locale.getDefault(), "%s - ￦%,d", data.getType().equals("M") ? "지출" : "수입", data.getAmt()));

        Intent intent = new Intent(context, MainActivity.class);
        // The PendingIntent below always uses request code 0, so every notification shares one
        // intent, and FLAG_UPDATE_CURRENT replaces its extras. Only the newest idx survives.
        intent.putExtra("idx", data.getIdx());

        // FLAG UPDATE CURRENT로 해서 putExtra 적용 될 수 있도록 설정
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // A fixed notification id replaces any earlier notification instead of adding a new one.
        notificationManager.notify(Constant.NOTIFICATION_ID_PARSING, builder.build());
    }


    /**
     * Looks up a drawable in this package by its resource name and loads it with Glide. A null or
     * empty name, or a name with no matching drawable (identifier 0), leaves the ImageView
     * unchanged.
     */
    public static void setImageViewForResourceId(Context context, String iconName, ImageView imageView) {
        if(iconName != null && !iconName.isEmpty()) {
            int iImageRes = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

            if(iImageRes == 0) {
                return;
            }

            // Skips the memory cache, while disk caching stays automatic.
            Glide.with(context)
                    .load(iImageRes)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true))
                    .into(imageView);
        }
    }
}
