package com.project.jjan.supersimplehousehold;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the signed-in screens: static state reset, dialogs, list rows. */
final class HoldUi {

    private HoldUi() { }

    /** The phone state a sign-in leaves: the user's info and the selected hold. */
    static void signedIn(String uid, HoldData selected) {
        PreferenceUtil.setMyInfo(RuntimeEnvironment.getApplication(), ApiManager.requestUserLogin(uid));
        PreferenceUtil.setSelectedHold(RuntimeEnvironment.getApplication(), selected);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Types into the dialog's text field and presses its positive button. */
    static void answer(String text) {
        Dialog dialog = Screens.latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    static void confirm() {
        ((AlertDialog) Screens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** Lays the list out and taps a row. */
    static void tap(RecyclerView list, int row) {
        Book.row(list, row).performClick();
        Screens.idle();
    }

    /** Taps a list row, then the given item of the menu dialog it opens. */
    static void rowMenu(RecyclerView list, int row, int item) {
        tap(list, row);
        ((AlertDialog) Screens.latestDialog()).getListView().performItemClick(null, item, item);
        Screens.idle();
    }
}
