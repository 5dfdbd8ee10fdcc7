/*
 * Listens to notifications from other apps and turns recognised payment pushes into household
 * entries. onNotificationPosted skips this app's own notifications, packages whose name contains
 * "messag", and any notification without text. It logs the rest into a capped list kept in
 * preferences, then tries a fixed sequence of regex parsers, each tied to one push layout. A
 * parsed entry gets a sort value from the local database and is stored either locally or, when a
 * household is selected, through the API on a joined worker thread. A notification is shown
 * afterwards. The selectedHold and myInfo fields are refreshed per notification and read by the
 * inner thread classes.
 */
package com.project.jjan.supersimplehousehold.service;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotiListenerService extends NotificationListenerService {
    /**
     * Set in onNotificationPosted only after a notification has parsed. DataInsertThread reads
     * both through the outer instance, so they must be loaded before the thread starts.
     */
    private HoldData selectedHold;
    private UserData myInfo;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        String packageName = sbn.getPackageName();

        // Skipping this app's own package keeps the service from parsing notifications the app
        // itself posts. Packages with "messag" in their name are skipped too.
        if (packageName.contains("messag") || packageName.equals(getPackageName())) {
            return;
        }

        Bundle extras = sbn.getNotification().extras;
        // Missing extras fall back to "", so an absent title or text does not give null.
        String title = extras.getString(Notification.EXTRA_TITLE, "");
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT, "");
        String msgBody = text.toString();

        // Skip notifications without text
        if (msgBody.isEmpty()) {
            // An empty body is neither logged nor parsed.
            return;
        }

        // Logging happens before parsing, so every notification with text is recorded, including
        // ones no parser recognises.
        addNotiData(packageName, title, msgBody);

        // Parsing uses only the notification text. The title is stored in the log but never
        // matched.
        HouseHoldData data = getHouseHoldData(msgBody);

        // Ignore notifications that don't match a known format
        if (data == null) return;

        myInfo = PreferenceUtil.getMyInfo(getApplicationContext());
        selectedHold = PreferenceUtil.getSelectedHold(getApplicationContext());
        // Preferences and the sort value are loaded only once an entry has parsed. The sort value
        // is looked up by the entry's date before either storage path runs.
        data.setSort(DBHelper.getInstance(getApplicationContext()).selectDayViewSort(data.getDate()));

        long idx;
        if (selectedHold == null) {
            // With no household selected, the entry is written to the local database, and the row
            // id returned becomes idx.
            idx = DBHelper.getInstance(getApplicationContext()).insertHouseHold(data);
        } else {
            // Insert through the API for the selected household
            DataInsertThread dataInsertThread = new DataInsertThread(data);
            dataInsertThread.start();
            try {
                // join() makes this callback wait for the API call, so idx holds the server's
                // answer when it is read.
                dataInsertThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            idx = dataInsertThread.idx;
            // A negative idx, including the thread's default -1 when it is interrupted before
            // assigning, shows a short error toast and suppresses the entry notification.
            if (idx < 0) {
                Toast.makeText(getApplicationContext(), "\uac00\uacc4\ubd80 \ub370\uc774\ud130 \uc800\uc7a5 \ub3c4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // idx is assigned only after a store has succeeded, so the posted notification refers to
        // the stored entry.
        data.setIdx(idx);

        // Show a notification for the new entry
        FunctionUtil.showNotification(getApplicationContext(), data);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // This and the lifecycle overrides below only delegate to the superclass.
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tries each known push format in turn and returns the first parsed entry, or null.
     */
    private HouseHoldData getHouseHoldData(String msgBody) {
        HouseHoldData data;
        // The parsers run in a fixed order and the first non-null result wins, so the empty
        // branches only stop the chain. Order matters where patterns overlap. Every text that
        // matches the card pattern tried second also matches the check-card pattern tried third,
        // since the third pattern is a prefix of the second, so the card parser must come first.
        if ((data = getHouseHoldShinhanCardPush(msgBody)) != null) {
        } else if ((data = getHouseHoldHanaCardPush(msgBody)) != null) {
        } else if ((data = getHouseHoldHanaCheckPush(msgBody)) != null) {
        } else if ((data = getHouseHoldKakaoBankPush(msgBody)) != null) {
        } else if ((data = getHouseHoldKBCardPush(msgBody)) != null) {
        } else if ((data = getHouseHoldNongHyeopPush(msgBody)) != null) {
        }

        // This is null when none of the six parsers matches.
        return data;
    }

    /**
     * Returns the application label of the package, or an empty string if it is not found.
     */
    private String getPackageLabel(String packageName) {
        String Label;
        PackageManager pm = getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            // The label is whatever the package manager reports for the app's ApplicationInfo.
            Label = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An uninstalled or hidden package is still logged, with an empty app name.
            Label = "";
        }
        return Label;
    }

    /**
     * Stores the notification at the top of the saved list, keeping at most 100 entries.
     */
    private void addNotiData(String packageName, String title, String msgBody) {
        String notiAppName = getPackageLabel(packageName);

        List<NotiData> list = PreferenceUtil.getNotiList(getApplicationContext());
        if (list == null) {
            // No stored list yet, for example on the first notification, starts an empty one.
            list = new ArrayList<>();
        }

        // Newest first: each entry goes to index 0 with the current time from
        // FunctionUtil.getToday().
        list.add(0, new NotiData(packageName, notiAppName, FunctionUtil.convertDateToFullString(FunctionUtil.getToday()), title, msgBody));

        if (list.size() > 100) {
            // One entry is removed per call. If the list held 100 entries, the add makes 101 and
            // removing index 100 drops the oldest, so a full list stays at 100.
            list.remove(100);
        }

        PreferenceUtil.setNotiList(getApplicationContext(), list);
    }


    /**
     * Parses a Shinhan card push notification.
     */
    private HouseHoldData getHouseHoldShinhanCardPush(String msgBody) {
        try {
            // Spaces and newlines both become "|", so \| in every pattern matches either. Since
            // "|" is non-space, a (\S)+ group can run across separators; a trailing one continues
            // to the end of the body or to the next whitespace that was not replaced.
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // Group numbering counts the nested groups. Group 3 is the amount with its inner digit
            // group 4, group 5 is inside the literal parentheses, 6 is the date, 7 the time and 8
            // the name. Groups 9 to 11 cover the accumulated-amount tail.
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "-\\|" +
                            "\uc2b9\uc778\uae08\uc561:\\|" +
                            "(([,\\d])+\uc6d0)+" +
                            "\\((\\S)+\\)\\|" +
                            "-\\|" +
                            "\uc2b9\uc778\uc77c\uc2dc:\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+\\|" +
                            "-\\|" +
                            "\uac00\ub9f9\uc810\uba85:\\|" +
                            "(\\S)+" +
                            "\\|-\\|" +
                            "\ub204\uc801\uae08\uc561:" +
                            "(\\|([,\\d])+\uc6d0)+" +
                            "(\\S)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                // The body up to the match's end, here and in the parsers below, so the group
                // offsets, which count from the body's start, apply to it.
                String value = msgBody.substring(0, matcher.end());

                // Type: group (1), M = expense, P = income
                String typeField = value.substring(matcher.start(), matcher.end(1));
                // Expense (M) when the text from the match start through group 1 contains the
                // fixed marker, otherwise income (P).
                String type = typeField.contains("\uc2b9\uc778") ? "M" : "P";

                // Amount: group (3)
                String priceField = value.substring(matcher.start(3), matcher.end(3));
                // "12,300" followed by the suffix character becomes "12300" and then 12300L. An
                // unparsable or overflowing number throws, and the catch below returns null.
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Date: current year followed by MMdd
                String dateMonthDay = value.substring(matcher.start(6), matcher.end(6));
                // The month and day, such as "03/15" becoming "0315", are appended to
                // FunctionUtil's string for today's year. The year always comes from the day the
                // notification is received.
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                // Name: text after the label following group (7)
                String nameField = value.substring(matcher.end(7), matcher.end(8));
                // The slice from the end of the time to the end of group 8 starts with 9 fixed
                // characters: "|-|", the five characters of the label and its colon, and one "|".
                // substring(9) leaves only the name.
                String name = nameField.substring(9).replace("|", " ");

                // The entry is built without an idx. onNotificationPosted assigns idx later with
                // setIdx once the entry has been stored.
                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            // Any failure while slicing or parsing counts as no match, so getHouseHoldData moves
            // on to the next parser.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a Hana card push notification.
     */
    private HouseHoldData getHouseHoldHanaCardPush(String msgBody) {
        try {
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // Groups are: 1 a leading token, 2 the date, 3 the time, 4 and 5 two "/"-separated
            // fields with 5 the type, 6 the amount, 7 the name, 8 a further field, and 9 a
            // trailing amount after "|".
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+/" +
                            "(\\S)+/" +
                            "(\\S)+/" +
                            "([,\\d]+\uc6d0)+/" +
                            "(\\S)+/" +
                            "(\\S)+\\|" +
                            "([,\\d]+\uc6d0)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                String value = msgBody.substring(0, matcher.end());

                // Type: group (5), M = expense, P = income
                String typeField = value.substring(matcher.end(4) + 1, matcher.end(5));
                String type = typeField.contains("\uc2b9\uc778") ? "M" : "P";

                // Amount: group (6)
                String priceField = value.substring(matcher.end(5) + 1, matcher.end(6));
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (7)
                String nameField = value.substring(matcher.end(6) + 1, matcher.end(7));
                String name = nameField.replace("|", " ");

                // Date: current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(1) + 1, matcher.end(2));
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a Hana check card push notification.
     */
    private HouseHoldData getHouseHoldHanaCheckPush(String msgBody) {
        try {
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // This is the same layout as the card pattern up to group 7, but without the trailing
            // amount. Group 7 ends the pattern, so the name runs greedily to the end of the
            // remaining non-space text.
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+/" +
                            "(\\S)+/" +
                            "(\\S)+/" +
                            "([,\\d]+\uc6d0)+/" +
                            "(\\S)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                String value = msgBody.substring(0, matcher.end());

                // Type: group (5), M = expense, P = income
                String typeField = value.substring(matcher.end(4) + 1, matcher.end(5));
                String type = typeField.contains("\uc2b9\uc778") ? "M" : "P";

                // Amount: group (6)
                String priceField = value.substring(matcher.end(5) + 1, matcher.end(6));
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (7)
                String nameField = value.substring(matcher.end(6) + 1, matcher.end(7));
                // Because the name can take in everything after the amount, any "|" it contains is
                // turned back into a space.
                String name = nameField.replace("|", " ");

                // Date: current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(1) + 1, matcher.end(2));
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a KakaoBank push notification.
     */
    private HouseHoldData getHouseHoldKakaoBankPush(String msgBody) {
        try {
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // Groups are: 1 a leading token, 2 the date, 3 the time, 4 the type, 5 the amount
            // ending in the suffix character, and 6 the name. All of them are "|"-separated.
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+\\|" +
                            "(\\S)+\\|" +
                            "([,\\d]+\uc6d0)+\\|" +
                            "(\\S)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                String value = msgBody.substring(0, matcher.end());

                // Type: group (4), M = expense, P = income
                String typeField = value.substring(matcher.end(3) + 1, matcher.end(4));
                // This format checks a different fixed marker than the card parsers. The entry is
                // an expense (M) when the marker appears, otherwise income (P).
                String type = typeField.contains("\ucd9c\uae08") ? "M" : "P";

                // Amount: group (5)
                String priceField = value.substring(matcher.end(4) + 1, matcher.end(5));
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (6)
                String nameField = value.substring(matcher.end(5) + 1, matcher.end(6));
                String name = nameField.replace("|", " ");

                // Date: current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(1) + 1, matcher.end(2));
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a KB card push notification.
     */
    private HouseHoldData getHouseHoldKBCardPush(String msgBody) {
        try {
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // The type comes from group 1, read from the match's start. The date is group 5, and
            // the time (group 6) runs straight into more non-space characters before the next
            // separator.
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "([,\\d]+\uc6d0)+\\|" +
                            "(\\S)+\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+" +
                            "(\\S)+\\|" +
                            "(\\S)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                String value = msgBody.substring(0, matcher.end());

                // Type: group (1), M = expense, P = income
                String typeField = value.substring(matcher.start(), matcher.end(1));
                String type = typeField.contains("\uc2b9\uc778") ? "M" : "P";

                // Amount: group (3)
                String priceField = value.substring(matcher.end(2) + 1, matcher.end(3));
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (7)
                String nameField = value.substring(matcher.end(6) + 1, matcher.end(7));
                String name = nameField.replace("|", " ");

                // Date: group (5), current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(4) + 1, matcher.end(5));
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a NongHyeop push notification.
     */
    private HouseHoldData getHouseHoldNongHyeopPush(String msgBody) {
        try {
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            // Groups are: 1 a leading token, 2 a field that holds both the type and the amount, 3
            // the date, 4 the time followed by one or more "|", 5 a token, 6 the name, and 7 a
            // trailing token.
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})\\|+" +
                            "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "(\\S)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                String value = msgBody.substring(0, matcher.end());

                // Type: group (2), M = expense, P = income
                String typeField = value.substring(matcher.end(1) + 1, matcher.end(2));
                // The type uses the same fixed marker as the parser for the fourth format. The
                // entry is an expense (M) when the marker appears, otherwise income (P).
                String type = typeField.contains("\ucd9c\uae08") ? "M" : "P";

                // Amount: taken from inside group (2)
                String priceField = typeField;
                // The amount is the first run of digits and commas ending in the suffix character
                // inside group 2. For a field like "X12,300" followed by the suffix, the match
                // gives "12,300" plus the suffix, and then 12300L.
                Pattern pricePattern = Pattern.compile("([,\\d]+\uc6d0)+");
                Matcher priceMatcher = pricePattern.matcher(priceField);
                if (priceMatcher.find()) {
                    priceField = priceMatcher.group();
                } else {
                    // A group 2 with no amount rejects the whole notification, and
                    // getHouseHoldData returns null.
                    return null;
                }
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (6)
                String nameField = value.substring(matcher.end(5) + 1, matcher.end(6));
                String name = nameField.replace("|", " ");

                // Date: group (3), current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(2) + 1, matcher.end(3));
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private class DataDeleteThread extends Thread {
        boolean isSuccess;
        HouseHoldData houseHold;

        public DataDeleteThread(HouseHoldData houseHold) {
            this.houseHold = houseHold;
        }

        @Override
        public void run() {
            super.run();
            // Reads selectedHold from the enclosing service, so selectedHold must be loaded before
            // this thread runs. The outcome is left in isSuccess for a caller that joins the
            // thread.
            isSuccess = ApiManager.requestDataDelete(selectedHold.getHoldIdx(), houseHold.getIdx());
        }
    }

    private class DataUpdateThread extends Thread {
        boolean isSuccess;
        HouseHoldData houseHold;

        public DataUpdateThread(HouseHoldData houseHold) {
            this.houseHold = houseHold;
        }

        @Override
        public void run() {
            super.run();
            // Like the delete thread, this relies on selectedHold and reports through isSuccess.
            isSuccess = ApiManager.requestDataUpdate(selectedHold.getHoldIdx(), houseHold);
        }
    }

    private class DataInsertThread extends Thread {
        HouseHoldData houseHold;
        /**
         * Stays -1 unless run() completes. onNotificationPosted treats any negative value after
         * join() as a failed insert.
         */
        long idx = -1;

        public DataInsertThread(HouseHoldData houseHold) {
            this.houseHold = houseHold;
        }

        @Override
        public void run() {
            super.run();
            // The API call receives the selected household's index, the entry and the current
            // user's uid from myInfo.
            idx = ApiManager.requestDataInsert(selectedHold.getHoldIdx(), houseHold, myInfo.getUid());
        }
    }
}
