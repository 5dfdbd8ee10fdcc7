/*
 * Turns incoming SMS broadcasts into household entries. onReceive checks the action, then joins
 * the message parts, parses the body with one card-approval pattern, and looks up a sort value for
 * the entry's date. It stores the entry in the local DBHelper database when no household is
 * selected, or sends it to the API on a worker thread when one is. After a successful store it
 * posts a notification. The selectedHold and myInfo fields are refreshed on every SMS, and the
 * inner thread classes read them from this receiver instance.
 */
package com.project.jjan.supersimplehousehold.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.sqlite.DBHelper;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParsingReceiver extends BroadcastReceiver {
    /**
     * Reloaded from PreferenceUtil on each SMS before any thread starts. DataInsertThread reads
     * both through the outer instance, so they must be set before start() is called.
     */
    private HoldData selectedHold;
    private UserData myInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action carries nothing to handle.
        if (action == null) {
            return;
        } else if (action.equals(context.getPackageName() + ".UNREGISTER_RECEIVER")) {
            // Broadcasting "<package>.UNREGISTER_RECEIVER" lets the app stop this receiver. This
            // only works on an instance that was registered at runtime with
            // Context.registerReceiver, because that is the registration unregisterReceiver
            // removes.
            context.unregisterReceiver(this);
            return;
        } else if (!action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            return;
        }

        myInfo = PreferenceUtil.getMyInfo(context);
        selectedHold = PreferenceUtil.getSelectedHold(context);
        Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
        SmsMessage[] msgs = null;
        String msgFrom;

        if (bundle != null) {
            //---retrieve the SMS message received---
            msgs = parseSmsMessage(bundle);

            // The parts of a multi-part message come as one PDU each, in order, and are joined
            // before parsing.
            msgFrom = msgs[0].getOriginatingAddress();
            String msgBody = "";
            // For a two-part message with bodies "A|B" and "C", the loop builds "A|BC", and the
            // pattern then sees the joined text.
            for (SmsMessage msg : msgs) msgBody += msg.getMessageBody();
            HouseHoldData data = getHouseHoldData(msgBody);

            // Ignore messages that don't match a known format
            if (data == null) return;

            // The sort value is looked up in the local database for the parsed date before the
            // entry is stored, in both the local and the API branch.
            data.setSort(DBHelper.getInstance(context).selectDayViewSort(data.getDate()));
            long idx;
            if (selectedHold == null) {
                // With no household selected, the entry goes only to the local database, and the
                // returned row id becomes its idx.
                idx = DBHelper.getInstance(context).insertHouseHold(data);
            } else {
                // Insert through the API for the selected household
                DataInsertThread dataInsertThread = new DataInsertThread(data);
                dataInsertThread.start();
                try {
                    // join() blocks this receiver until the API call returns, so idx holds the
                    // server's answer and not the thread's initial -1.
                    dataInsertThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                idx = dataInsertThread.idx;
                // A negative idx means the insert did not produce an id. This covers the thread's
                // default -1 when it was interrupted before assigning. The user gets a short
                // toast, and no entry notification is posted.
                if (idx < 0) {
                    Toast.makeText(context, "\uac00\uacc4\ubd80 \ub370\uc774\ud130 \uc800\uc7a5 \ub3c4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The entry's idx is set only after a store has succeeded, so the notification carries
            // the stored id.
            data.setIdx(idx);

            // Show a notification for the new entry
            FunctionUtil.showNotification(context, data);
        }
    }

    /**
     * Builds the SMS messages from the PDUs in the bundle.
     */
    private SmsMessage[] parseSmsMessage(Bundle bundle) {
        // The "pdus" extra holds one byte[] per message part.
        Object[] pdus = (Object[]) bundle.get("pdus");
        SmsMessage[] msgs = null;

        if (pdus != null) {
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                // From API 23 (M) on, the PDU encoding named by the "format" extra is passed to
                // createFromPdu. Older platforms use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String format = bundle.getString("format");
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                } else {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
            }
        }

        // This is null when the bundle has no "pdus" extra.
        return msgs;
    }

    /**
     * Parses a household entry from the message body, or returns null.
     */
    private HouseHoldData getHouseHoldData(String msgBody) {
        // Only a single SMS format is tried. A body it does not match gives null, and onReceive
        // then stops.
        return getHouseHoldShinhanCardSms(msgBody);
    }

    /**
     * Parses a card approval SMS.
     */
    private HouseHoldData getHouseHoldShinhanCardSms(String msgBody) {
        try {
            // Newlines and spaces both become "|", so every \| in the pattern matches either kind
            // of break. Because "|" is itself a non-space character, the (\S)+ groups can also
            // stretch across separators when the regex backtracks.
            msgBody = msgBody.replace("\n", "|").replace(" ", "|");
            Pattern pattern = Pattern.compile(
                    "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "(\\S)+\\|" +
                            "([,\\d]+\uc6d0)+" +
                            "(\\S)+" +
                            "(\\d{2}/\\d{2})+\\|" +
                            "(\\d{2}:\\d{2})+\\|" +
                            "([\\s\\S])+\\|" +
                            "(\ub204\uc801[,\\d]+\uc6d0)+"
            );
            Matcher matcher = pattern.matcher(msgBody);
            if (matcher.find()) {
                // The body up to the match's end, so the group offsets, which count from the
                // body's start, apply to it.
                String value = msgBody.substring(0, matcher.end());

                // Type: group (2), M = expense, P = income
                String typeField = value.substring(matcher.end(1) + 1, matcher.end(2));
                // An entry is an expense (M) when the type field contains the fixed marker, and
                // income (P) otherwise.
                String type = typeField.contains("\uc2b9\uc778") ? "M" : "P";

                // Amount: group (4)
                String priceField = value.substring(matcher.end(3) + 1, matcher.end(4));
                // A field like "12,300" followed by the suffix character becomes "12300", and then
                // 12300L. A field of only commas leaves "", and parseLong's NumberFormatException
                // is caught below, giving null.
                String price = priceField.replace(",", "").replace("\uc6d0", "");
                long price_long = Long.parseLong(price);

                // Name: group (8)
                String nameField = value.substring(matcher.end(7) + 1, matcher.end(8));
                // "|" is turned back into a space, so a multi-word name keeps its spaces.
                String name = nameField.replace("|", " ");

                // Date: current year followed by MMdd
                String dateMonthDay = value.substring(matcher.end(5), matcher.end(6));
                // Group 6 such as "03/15" becomes "0315" and is appended to the string
                // FunctionUtil returns for today's year. The year therefore comes from the day the
                // SMS arrives, not from the message.
                String date = FunctionUtil.convertYearToYearString(FunctionUtil.getToday()) + dateMonthDay.replace("/", "");

                // The entry is built without an idx, which setIdx assigns once it has been stored.
                return new HouseHoldData(-1, "\uae30\ud0c0", "", name, date, type, price_long, -1, false);
            }
        } catch (Exception e) {
            // Any parsing failure, such as bad offsets or an unparsable amount, is treated the
            // same as no match.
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
            // Reads selectedHold from the enclosing receiver, so it must be non-null when run()
            // executes. The result is left in isSuccess for a caller that joins the thread.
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
            // Like the delete thread, this depends on selectedHold being set and reports through
            // isSuccess.
            isSuccess = ApiManager.requestDataUpdate(selectedHold.getHoldIdx(), houseHold);
        }
    }

    private class DataInsertThread extends Thread {
        HouseHoldData houseHold;
        /**
         * Keeps -1 unless run() finishes the API call. onReceive reads this value after join() and
         * treats a negative value as a failure.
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
