/*
 * Stores the app's settings and cached records in one private SharedPreferences file, with each
 * public getter and setter pair tied to one key constant. Plain values go through small private
 * put and get helpers that write on every call and fall back to fixed defaults (false, -1, or an
 * empty string) when a key is absent. Notification lists, the user record and the selected hold
 * are turned into JSON strings on write and parsed back on read. The readers return null when the
 * stored text is missing or can't be parsed. The class keeps no state of its own, so every call
 * needs a Context.
 */
package com.project.jjan.supersimplehousehold.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.NotiData;
import com.project.jjan.supersimplehousehold.data.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtil {

    /**
     * Every key below lives in this single preferences file, so renaming the file leaves
     * previously stored values unreachable.
     */
    private static final String FILE_NAME = "supersimplehousehold";

    private static final String KEY_AD_REMOVE = "ad_remove";
    private static final String KEY_SMS_AUTO = "sms_auto";
    private static final String KEY_PUSH_AUTO = "push_auto";

    private static final String KEY_NOTI_LIST = "noti_list";

    private static final String KEY_TUTORIAL = "tutorial";
    private static final String KEY_MY_INFO = "my_info";
    private static final String KEY_SELECTED_HOLD = "selected_hold";

    private static final String KEY_FONT_SIZE = "font_size";

    /**
     * MODE_PRIVATE limits the file to this app, and each call fetches the preferences instance
     * again instead of caching it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit() writes to disk synchronously on the calling thread, and each put helper opens
        // its own editor, so every call stores exactly one value.
        editor.commit();
    }

    private static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    /**
     * The empty-string default means an absent JSON key fails to parse in the readers below, which
     * then return null.
     */
    private static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    private static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    private static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    private static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putFloat(key, value);
        editor.commit();
    }

    private static float getFloat(Context context, String key, float defValue) {
        return getSharedPreferences(context).getFloat(key, defValue);
    }

    /**
     * Absent floats read as -1, so getFontSize returns -1 until setFontSize has been called, and
     * callers can test for that value.
     */
    private static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Absent booleans read as false, so a flag that was never set looks the same as one set to
     * false, and the isExists methods tell them apart.
     */
    private static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean isAdRemove(Context context) {
        return getBoolean(context, KEY_AD_REMOVE);
    }

    public static void setAdRemove(Context context, boolean isAdRemove) {
        putBoolean(context, KEY_AD_REMOVE, isAdRemove);
    }

    /**
     * Checks whether the key is present in the full map instead of reading its value, so this is
     * true even when the stored flag is false.
     */
    public static boolean isExistsSmsAuto(Context context) {
        return getSharedPreferences(context).getAll().get(KEY_SMS_AUTO) != null;
    }
    public static boolean isSmsAuto(Context context) {
        return getBoolean(context, KEY_SMS_AUTO);
    }
    public static void setSmsAuto(Context context, boolean isSmsAuto) {
        putBoolean(context, KEY_SMS_AUTO, isSmsAuto);
    }

    public static boolean isExistsPushAuto(Context context) {
        return getSharedPreferences(context).getAll().get(KEY_PUSH_AUTO) != null;
    }
    public static boolean isPushAuto(Context context) {
        return getBoolean(context, KEY_PUSH_AUTO);
    }
    public static void setPushAuto(Context context, boolean isPushAuto) {
        putBoolean(context, KEY_PUSH_AUTO, isPushAuto);
    }

    /**
     * Parses the stored array into NotiData objects in order. With nothing stored, the empty
     * default string fails to parse, so this returns null rather than an empty list. One element
     * missing any of the five fields also discards the whole list.
     */
    public static List<NotiData> getNotiList(Context context) {
        List<NotiData> list = new ArrayList<>();

        try {
            String notiListStr = getString(context, KEY_NOTI_LIST);
            JSONArray array = new JSONArray(notiListStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String packageName = jsonObject.getString("packageName");
                String packageLabel = jsonObject.getString("packageLabel");
                String date = jsonObject.getString("date");
                String title = jsonObject.getString("title");
                String text = jsonObject.getString("text");

                list.add(new NotiData(packageName, packageLabel, date, title, text));
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Each item becomes an object with the same five field names that getNotiList reads. If put
     * throws partway, the items already added are still written, because the save runs after the
     * catch.
     */
    public static void setNotiList(Context context, List<NotiData> list) {
        JSONArray array = new JSONArray();
        try {
            for (NotiData item : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("packageName", item.getPackageName());
                jsonObject.put("packageLabel", item.getPackageLabel());
                jsonObject.put("date", item.getDate());
                jsonObject.put("title", item.getTitle());
                jsonObject.put("text", item.getText());

                array.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replaces the whole stored list, and an empty input stores "[]", which reads back as an
        // empty list rather than null.
        putString(context, KEY_NOTI_LIST, array.toString());
    }

    public static boolean isTutorial(Context context) {
        return getBoolean(context, KEY_TUTORIAL);
    }
    public static void setTutorial(Context context, boolean isTutorial) {
        putBoolean(context, KEY_TUTORIAL, isTutorial);
    }

    /**
     * Returns null when no record is stored or any field is absent, because each JSONObject getter
     * throws JSONException on a missing key.
     */
    public static UserData getMyInfo(Context context) {
        try {
            String myInfoStr = getString(context, KEY_MY_INFO);
            JSONObject jsonObject = new JSONObject(myInfoStr);
            String uid = jsonObject.getString("uid");
            String nickName = jsonObject.getString("nickName");
            String email = jsonObject.getString("email");
            int holdIdx = jsonObject.getInt("holdIdx");
            String holdTitle = jsonObject.getString("holdTitle");

            return new UserData(uid, nickName, email, holdIdx, holdTitle);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void setMyInfo(Context context, UserData item) {
        // Under the SharedPreferences contract, putting a null string removes the key, so a later
        // getMyInfo reads the empty default and returns null; this is how the record is cleared.
        if (item == null) {
            putString(context, KEY_MY_INFO, null);
            return ;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", item.getUid());
            // These key spellings must match the ones getMyInfo reads exactly ("nickName", not the
            // accessor's spelling), or the saved record can't be read back.
            jsonObject.put("nickName", item.getNickname());
            jsonObject.put("email", item.getEmail());
            jsonObject.put("holdIdx", item.getHoldIdx());
            jsonObject.put("holdTitle", item.getHoldTitle());

            putString(context, KEY_MY_INFO, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getMyInfo: returns null when the value is unset, cleared, or missing holdIdx,
     * holdTitle or leader.
     */
    public static HoldData getSelectedHold(Context context) {
        try {
            String selectedHoldStr = getString(context, KEY_SELECTED_HOLD);
            JSONObject jsonObject = new JSONObject(selectedHoldStr);
            int holdIdx = jsonObject.getInt("holdIdx");
            String holdTitle = jsonObject.getString("holdTitle");
            String leader = jsonObject.getString("leader");

            return new HoldData(holdIdx, holdTitle, leader);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void setSelectedHold(Context context, HoldData item) {
        // A null item removes the key, so getSelectedHold returns null afterwards.
        if (item == null) {
            putString(context, KEY_SELECTED_HOLD, null);
            return ;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("holdIdx", item.getHoldIdx());
            jsonObject.put("holdTitle", item.getHoldTitle());
            jsonObject.put("leader", item.getLeader());

            putString(context, KEY_SELECTED_HOLD, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static float getFontSize(Context context) {
        return getFloat(context, KEY_FONT_SIZE);
    }
    public static void setFontSize(Context context, float fontSize) {
        putFloat(context, KEY_FONT_SIZE, fontSize);
    }

}
