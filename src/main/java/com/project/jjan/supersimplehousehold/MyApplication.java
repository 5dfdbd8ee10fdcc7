/*
 * Sets up app-wide defaults when the process starts and manages the SMS parsing receiver. onCreate
 * stores itself in the static instance that getInstance returns, then gives the SMS-auto and
 * push-auto preferences a false value if they have never been written. It registers the receiver
 * only when SMS-auto is on. Unregistering is indirect: it broadcasts the custom
 * UNREGISTER_RECEIVER action that registerSmsReceiver added to the receiver's own filter.
 */
package com.project.jjan.supersimplehousehold;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;

import com.project.jjan.supersimplehousehold.receiver.SmsParsingReceiver;
import com.project.jjan.supersimplehousehold.util.FunctionUtil;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

/**
 * 메인 application
 *
 */
public class MyApplication extends Application {

    private SmsParsingReceiver receiver;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        Context context = getApplicationContext();

        // A false value is written only when the key is absent, so a choice saved earlier survives
        // restarts and a first launch still gets a defined value.
        if (!PreferenceUtil.isExistsSmsAuto(context)) {
            PreferenceUtil.setSmsAuto(context, false);
        }

        if (!PreferenceUtil.isExistsPushAuto(context)) {
            PreferenceUtil.setPushAuto(context, false);
        }

        if (PreferenceUtil.isSmsAuto(context)) {
            FunctionUtil.log("application register sms receiver!!!");
            registerSmsReceiver();
        }

    }

    public void registerSmsReceiver() {
        receiver = new SmsParsingReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The package-prefixed action lets unregisterSmsReceiver reach this receiver through a
        // broadcast; that method never calls unregisterReceiver itself.
        iFilter.addAction(getPackageName() + ".UNREGISTER_RECEIVER");

        registerReceiver(receiver, iFilter);
    }

    public void unregisterSmsReceiver() {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".UNREGISTER_RECEIVER");
        sendBroadcast(intent);
        receiver = null;
    }

}
