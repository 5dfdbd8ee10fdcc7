/*
 * Client for a household ledger web service whose endpoints are server scripts. Each public
 * request method packs its arguments into a JSONObject and passes it with one endpoint URL to
 * getResponsePost, which sends them as a form-encoded POST and returns the whole response body as
 * one string. The method then turns that string into a data object, a list, a number or a success
 * flag. The only shared state is the constant endpoint URLs, so the methods can be called in any
 * order, and each call blocks the calling thread until the server answers or fails. Every request
 * method catches any exception, prints it and turns it into null, -1 or false, so callers must
 * check those values instead of catching.
 */
package com.project.jjan.supersimplehousehold.network;

import com.project.jjan.supersimplehousehold.data.HoldData;
import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.PersonData;
import com.project.jjan.supersimplehousehold.data.PieChartData;
import com.project.jjan.supersimplehousehold.data.UserData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public class ApiManager {

    /**
     * Read once, when the class initialises, from the household.api.host system property, with a
     * built-in default. Setting the property after the class has loaded changes nothing. Every
     * endpoint below is plain string concatenation, so the value must end with a slash; otherwise
     * the script name is glued onto the last path segment.
     */
    private static final String HOST = System.getProperty("household.api.host", "https://household-api.example/api_household/");
    /**
     * Each endpoint constant is used by exactly one request method below, and most of those
     * methods carry the constant's name, such as USER_LOGIN with requestUserLogin. Exceptions are
     * HOLD_PERSON_LIST with requestPersonList and INVITE_GET with requestInviteKey.
     */
    private static final String USER_LOGIN = HOST+"user_login.php";
    private static final String USER_CREATE = HOST+"user_create.php";
    private static final String USER_NICKNAME_EDIT = HOST+"user_nickname_edit.php";

    private static final String HOLD_LIST = HOST+"hold_list.php";
    private static final String HOLD_CREATE = HOST+"hold_create.php";
    private static final String HOLD_UPLOAD = HOST+"hold_upload.php";
    private static final String HOLD_DOWNLOAD = HOST+"hold_download.php";
    private static final String HOLD_PERSON_COUNT = HOST+"hold_person_count.php";
    private static final String HOLD_TITLE_EDIT = HOST+"hold_title_edit.php";
    private static final String HOLD_PERSON_LIST = HOST+"hold_person_list.php";
    private static final String HOLD_EXISTS = HOST+"hold_exists.php";
    private static final String HOLD_OUT = HOST+"hold_out.php";

    private static final String CATEGORY_NAME_LIST = HOST+"category_name_list.php";
    private static final String CATEGORY_INSERT = HOST+"category_insert.php";
    private static final String CATEGORY_UPDATE = HOST+"category_update.php";
    private static final String CATEGORY_DELETE = HOST+"category_delete.php";

    private static final String EXPEND_NAME_LIST = HOST+"expend_name_list.php";
    private static final String EXPEND_INSERT = HOST+"expend_insert.php";
    private static final String EXPEND_UPDATE = HOST+"expend_update.php";
    private static final String EXPEND_DELETE = HOST+"expend_delete.php";

    private static final String DATA_SELECT_IDX = HOST+"data_select_idx.php";
    private static final String DATA_SELECT_DIFF = HOST+"data_select_diff.php";
    private static final String DATA_SELECT_DATE = HOST+"data_select_date.php";
    private static final String DATA_SELECT_MONTH = HOST+"data_select_month.php";
    private static final String DATA_SELECT_MONTH_CATEGORY = HOST+"data_select_month_category.php";
    private static final String DATA_SELECT_MONTH_EXPEND = HOST+"data_select_month_expend.php";
    private static final String DATA_SELECT_YEAR = HOST+"data_select_year.php";
    private static final String DATA_INSERT = HOST+"data_insert.php";
    private static final String DATA_UPDATE = HOST+"data_update.php";
    private static final String DATA_DELETE = HOST+"data_delete.php";

    private static final String DATA_SELECT_PIE_CHART_CATEGORY = HOST+"data_select_pie_chart_category.php";
    private static final String DATA_SELECT_PIE_CHART_EXPEND = HOST+"data_select_pie_chart_expend.php";
    private static final String DATA_SELECT_PIE_CHART_TITLE = HOST+"data_select_pie_chart_title.php";

    private static final String INVITE_GET = HOST+"invite_get.php";
    private static final String INVITE_JOIN = HOST+"invite_join.php";

    /**
     * Shared transport for every request method. It opens a connection to _url, writes _params as
     * an application/x-www-form-urlencoded style body, reads the full response and returns it
     * joined into one string. It returns null instead of throwing on a malformed URL, on I/O
     * failure (including an HTTP error status) or on a JSONException while reading a parameter, so
     * null always means "no usable response".
     */
    public static String getResponsePost(String _url, JSONObject _params) {
        HttpURLConnection conn;
        URL url;

        try {
            url = new URL(_url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Output must be enabled before getOutputStream can be used to send a request body.
            conn.setDoOutput(true);

            // With null parameters no body is written at all, but the request is still a POST and
            // the response is still read.
            if(_params != null) {
                StringBuilder sb = new StringBuilder();

                // form-encoded body: key=value pairs joined by '&'
                for(Iterator<String> iter = _params.keys(); iter.hasNext(); ) {
                    if( sb.length() > 0 ) {
                        sb.append("&");
                    }
                    String key = iter.next();
                    // Keys are written as they are, and each value is read with getString and
                    // percent-encoded as UTF-8. For example, uid "a b" and nickName "x&y" become
                    // "uid=a+b&nickName=x%26y". Pairs appear in whatever order keys() yields them.
                    sb.append(key).append("=").append(URLEncoder.encode(_params.getString(key), "UTF-8"));
                }

                // After encoding, the body is pure ASCII, so the writer's default charset cannot
                // change its bytes. The flush is what pushes the buffered text onto the connection
                // before the response is requested.
                OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
                PrintWriter writer = new PrintWriter(os);
                writer.write(sb.toString());
                writer.flush();
            }

            StringBuilder result = new StringBuilder();

            // For HttpURLConnection, getInputStream throws IOException when the server answers
            // with an error status. Such responses therefore end in the catch below and return
            // null, and their body is never read.
            InputStream ins = conn.getInputStream();
            BufferedInputStream bins = new BufferedInputStream(ins);
            InputStreamReader is = new InputStreamReader(bins);
            BufferedReader reader = new BufferedReader(is);

            String line = null;
            // readLine strips line terminators and the lines are appended with no separator. A
            // body of "1\n" comes back as "1", and "12\r\n" as "12", which is what lets callers
            // compare with "1" or parse numbers directly. A multi-line JSON body is simply
            // concatenated.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            return result.toString();

        } catch (MalformedURLException e) {
            // All three failure kinds only print a stack trace and fall through to the shared null
            // return.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }




    /**
     * Posts the uid and expects a single JSON object carrying uid, nickName, email, holdIdx and
     * holdTitle. If the body is not a JSON object, or any of the five keys is missing or has the
     * wrong type, the exception is caught and the result is null. The caller cannot tell an
     * unknown user from a network failure.
     */
    public static UserData requestUserLogin(String _uid) {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", _uid);

            String str = getResponsePost(USER_LOGIN, body);
            // Only null is screened here. An empty body reaches the JSONObject constructor,
            // throws, and also ends as null.
            if(str == null) return null;
            JSONObject response = new JSONObject(str);

            String uid = response.getString("uid");
            String nickName = response.getString("nickName");
            String email = response.getString("email");
            int holdIdx = response.getInt("holdIdx");
            String holdTitle = response.getString("holdTitle");

            // Uses the five-argument UserData constructor, so the returned user carries the hold
            // index and title reported by the server.
            return new UserData(uid, nickName, email, holdIdx, holdTitle);
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends uid, nickName and email and reads the same three keys back from the server's JSON
     * object. The result is built with the three-argument UserData constructor, so no hold index
     * or title is set from this response.
     */
    public static UserData requestUserCreate(String _uid, String _nickName, String _email){
        try{
            JSONObject body = new JSONObject();
            body.put("uid", _uid);
            body.put("nickName", _nickName);
            body.put("email", _email);

            String str = getResponsePost(USER_CREATE, body);
            if(str == null) return null;
            JSONObject response = new JSONObject(str);

            String uid = response.getString("uid");
            String nickName = response.getString("nickName");
            String email = response.getString("email");

            return new UserData(uid, nickName, email);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Sends the title and the uid, and builds a HoldData from the holdIdx, holdTitle and leader
     * that the server returns for the new hold. Any parse failure yields null.
     */
    public static HoldData requestHoldCreate(String _title, String _uid){
        try{
            JSONObject body = new JSONObject();
            body.put("title", _title);
            body.put("uid", _uid);

            String str = getResponsePost(HOLD_CREATE, body);
            if(str == null) return null;
            JSONObject response = new JSONObject(str);

            int holdIdx = response.getInt("holdIdx");
            String holdTitle = response.getString("holdTitle");
            String leader = response.getString("leader");

            return new HoldData(holdIdx, holdTitle, leader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads _jsonString as an ordinary form field next to uid and holdIdx, so it is
     * percent-encoded like every other value. The result is true only when the joined response is
     * exactly "1".
     */
    public static boolean requestHoldUpload(String _uid, int _holdIdx, String _jsonString) {
        try{
            JSONObject body = new JSONObject();
            body.put("uid", _uid);
            body.put("holdIdx", _holdIdx);
            body.put("jsonString", _jsonString);

            String str = getResponsePost(HOLD_UPLOAD, body);
            // This null-or-empty check followed by an exact "1" comparison is the success rule
            // shared by all boolean request methods. Responses such as "0", "true" or "1 " with a
            // trailing space all return false, as does any transport failure.
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Expects a JSON array of objects with holdIdx, holdTitle and leader. An empty array "[]"
     * gives an empty list, which differs from null. Null means the request failed, the body was
     * not an array, or any single element lacked a key; one bad element discards the whole list
     * rather than returning a partial one.
     */
    public static List<HoldData> requestHoldList(String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("uid", _uid);

            String str = getResponsePost(HOLD_LIST, body);
            if(str == null) return null;

            List<HoldData> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                int holdIdx = response.getInt("holdIdx");
                String holdTitle = response.getString("holdTitle");
                String leader = response.getString("leader");

                list.add(new HoldData(holdIdx, holdTitle, leader));
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the whole response as a decimal int, so "3" gives 3. An empty or null body returns -1
     * before parsing. A non-numeric body such as "error" throws NumberFormatException, which is
     * caught and also returns -1, so -1 covers every failure.
     */
    public static int requestHoldPersonCount(int _holdIdx, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("uid", _uid);

            String str = getResponsePost(HOLD_PERSON_COUNT, body);
            if(str == null || str.isEmpty()) return -1;

            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends holdIdx and the new title. It uses the same exact-"1" success rule as
     * requestHoldUpload.
     */
    public static boolean requestHoldTitleEdit(int _holdIdx, String _title) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("title", _title);

            String str = getResponsePost(HOLD_TITLE_EDIT, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends holdIdx and uid to HOLD_OUT. It returns true only on an exact "1", and false on any
     * other body or failure.
     */
    public static boolean requestHoldOut(int _holdIdx, String _uid){
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("uid", _uid);

            String str = getResponsePost(HOLD_OUT, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }






    /**
     * Reads HOLD_PERSON_LIST, expecting an array of objects with uid and nickName, and keeps the
     * server's order. As with requestHoldList, an empty array gives an empty list, while any
     * failure or malformed element gives null.
     */
    public static List<PersonData> requestPersonList(int _holdIdx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);

            String str = getResponsePost(HOLD_PERSON_LIST, body);
            if(str == null) return null;

            List<PersonData> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String uid = response.getString("uid");
                String nickName = response.getString("nickName");

                list.add(new PersonData(uid, nickName));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }






    /**
     * Sends uid and the new nickName. Only an exact "1" response counts as success.
     */
    public static boolean requestUserNickNameEdit(String _uid, String _nickName) {
        try{
            JSONObject body = new JSONObject();
            body.put("uid", _uid);
            body.put("nickName", _nickName);

            String str = getResponsePost(USER_NICKNAME_EDIT, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }








    /**
     * Expects an array of objects and keeps only each object's "name" string, in array order.
     * Other keys in the objects are ignored. An element without "name" makes the whole call return
     * null.
     */
    public static List<String> requestCategoryNameList(int _holdIdx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);

            String str = getResponsePost(CATEGORY_NAME_LIST, body);
            if(str == null) return null;

            List<String> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String name = response.getString("name");

                list.add(name);
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends holdIdx, name, sort and uid. The result follows the exact-"1" success rule, and -1 is
     * never used here: every failure is simply false.
     */
    public static boolean requestCategoryInsert(int _holdIdx, String _name, int _sort, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);
            body.put("sort", _sort);
            body.put("uid", _uid);


            String str = getResponsePost(CATEGORY_INSERT, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the insert call, it sends no uid. It adds _oriName under the key oriName next to the
     * name and sort values, and uses the same exact-"1" success rule.
     */
    public static boolean requestCategoryUpdate(int _holdIdx, String _name, int _sort, String _oriName) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);
            body.put("sort", _sort);
            body.put("oriName", _oriName);

            String str = getResponsePost(CATEGORY_UPDATE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Identifies the category by holdIdx and name only, so the server receives no sort value or
     * uid for deletion.
     */
    public static boolean requestCategoryDelete(int _holdIdx, String _name) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);

            String str = getResponsePost(CATEGORY_DELETE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }








    /**
     * Same request shape and parsing as requestCategoryNameList, sent to the expend endpoint. Only
     * each element's "name" is kept, and any failure gives null.
     */
    public static List<String> requestExpendNameList(int _holdIdx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);

            String str = getResponsePost(EXPEND_NAME_LIST, body);
            if(str == null) return null;

            List<String> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String name = response.getString("name");

                list.add(name);
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors requestCategoryInsert against the expend endpoint, sending holdIdx, name, sort and
     * uid. It is true only on an exact "1".
     */
    public static boolean requestExpendInsert(int _holdIdx, String _name, int _sort, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);
            body.put("sort", _sort);
            body.put("uid", _uid);


            String str = getResponsePost(EXPEND_INSERT, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors requestCategoryUpdate against the expend endpoint, sending oriName alongside the
     * name and sort values.
     */
    public static boolean requestExpendUpdate(int _holdIdx, String _name, int _sort, String _oriName) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);
            body.put("sort", _sort);
            body.put("oriName", _oriName);

            String str = getResponsePost(EXPEND_UPDATE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors requestCategoryDelete against the expend endpoint, keyed by holdIdx and name.
     */
    public static boolean requestExpendDelete(int _holdIdx, String _name) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("name", _name);

            String str = getResponsePost(EXPEND_DELETE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }








    /**
     * Fetches one record by its long idx and expects a single JSON object with all eight keys read
     * below. A missing key, a non-object body or a null response all give null.
     */
    public static HouseHoldData requestDataSelectIdx(long _idx) {
        try{
            JSONObject body = new JSONObject();
            body.put("idx", _idx);

            String str = getResponsePost(DATA_SELECT_IDX, body);
            if(str == null) return null;

            JSONObject response = new JSONObject(str);

            long idx = response.getLong("idx");
            String category = response.getString("category");
            String title = response.getString("title");
            String date = response.getString("date");
            String type = response.getString("type");
            long amt = response.getLong("amt");
            int sort = response.getInt("sort");
            String expend = response.getString("expend");

            // The constructor's argument order is not the order the keys were read in: expend goes
            // third, right after category. The last argument is always false for records built
            // from server data, here and in every list method below.
            return new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends holdIdx plus the start and end date strings exactly as given, without formatting or
     * validation on this side. It expects an array of full record objects. An empty array gives an
     * empty list; any bad element or failure gives null.
     */
    public static ArrayList<HouseHoldData> requestDataSelectDiff(int _holdIdx, String _startDate, String _endDate) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("startDate", _startDate);
            body.put("endDate", _endDate);

            String str = getResponsePost(DATA_SELECT_DIFF, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing as requestDataSelectDiff, but filtered by a single date string.
     */
    public static ArrayList<HouseHoldData> requestDataSelectDate(int _holdIdx, String _date) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("date", _date);

            String str = getResponsePost(DATA_SELECT_DATE, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing as requestDataSelectDiff, filtered by the month string passed through
     * unchanged.
     */
    public static ArrayList<HouseHoldData> requestDataSelectMonth(int _holdIdx, String _month) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);

            String str = getResponsePost(DATA_SELECT_MONTH, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing as requestDataSelectDiff, filtered by the year string passed through unchanged.
     */
    public static ArrayList<HouseHoldData> requestDataSelectYear(int _holdIdx, String _year) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("year", _year);

            String str = getResponsePost(DATA_SELECT_YEAR, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends holdIdx, the month and a category filter, then parses records like
     * requestDataSelectDiff. A null _category throws inside the try when compared below, so the
     * call returns null instead of sending a request.
     */
    public static ArrayList<HouseHoldData> requestDataSelectMonthCategory(int _holdIdx, String _month, String _category) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);
            // "전체" (all) is sent as an empty filter
            String text = _category;
            // The comparison is exact. Any other value, including the empty string itself, is sent
            // unchanged.
            if(_category.equals("전체")) text = "";
            body.put("category", text);

            String str = getResponsePost(DATA_SELECT_MONTH_CATEGORY, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as requestDataSelectMonthCategory, with the filter applied to the expend field instead
     * of the category.
     */
    public static ArrayList<HouseHoldData> requestDataSelectMonthExpend(int _holdIdx, String _month, String _expend) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);
            // "전체" (all) is sent as an empty filter
            String text = _expend;
            if(_expend.equals("전체")) text = "";
            body.put("expend", text);

            String str = getResponsePost(DATA_SELECT_MONTH_EXPEND, body);
            if(str == null) return null;

            ArrayList<HouseHoldData> arrayList = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                long idx = response.getLong("idx");
                String category = response.getString("category");
                String title = response.getString("title");
                String date = response.getString("date");
                String type = response.getString("type");
                long amt = response.getLong("amt");
                int sort = response.getInt("sort");
                String expend = response.getString("expend");

                HouseHoldData oneData = new HouseHoldData(idx, category, expend, title, date, type, amt, sort, false);
                arrayList.add(oneData);
            }
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends every field of _data except its idx, plus holdIdx and uid, and returns the number the
     * server answers with as a long. A null _data throws when its getters are called and yields
     * -1, the same value used for every other failure.
     */
    public static long requestDataInsert(int _holdIdx, HouseHoldData _data, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("category", _data.getCategory());
            body.put("expend", _data.getExpend());
            body.put("title", _data.getTitle());
            body.put("date", _data.getDate());
            body.put("type", _data.getType());
            body.put("amt", _data.getAmt());
            body.put("sort", _data.getSort());
            body.put("uid", _uid);

            String str = getResponsePost(DATA_INSERT, body);
            if(str == null || str.isEmpty()) return -1;

            // For example, a "42" response returns 42L. An empty body has already returned -1
            // above, and a non-numeric body throws NumberFormatException, which the catch turns
            // into -1.
            return Long.parseLong(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Unlike requestDataInsert, it sends _data's idx so the server can address the existing
     * record, along with all the editable fields. It sends no uid. Success requires an exact "1".
     */
    public static boolean requestDataUpdate(int _holdIdx, HouseHoldData _data) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("idx", _data.getIdx());
            body.put("category", _data.getCategory());
            body.put("expend", _data.getExpend());
            body.put("title", _data.getTitle());
            body.put("date", _data.getDate());
            body.put("type", _data.getType());
            body.put("amt", _data.getAmt());
            body.put("sort", _data.getSort());

            String str = getResponsePost(DATA_UPDATE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends only holdIdx and the record idx. It returns true only for an exact "1".
     */
    public static boolean requestDataDelete(int _holdIdx, long _idx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("idx", _idx);

            String str = getResponsePost(DATA_DELETE, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends holdIdx, month and type unchanged and expects an array of objects with category and
     * sum_amt. Each object becomes a PieChartData of label and long total, in server order. Any
     * failure or malformed element gives null rather than a partial list.
     */
    public static List<PieChartData> requestDataSelectPieChartCategory(int _holdIdx, String _month, String _type) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);
            body.put("type", _type);

            String str = getResponsePost(DATA_SELECT_PIE_CHART_CATEGORY, body);
            if(str == null) return null;

            List<PieChartData> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String category = response.getString("category");
                long sum_amt = response.getLong("sum_amt");

                list.add(new PieChartData(category, sum_amt));
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as requestDataSelectPieChartCategory, except each element's label is read from the
     * "expend" key.
     */
    public static List<PieChartData> requestDataSelectPieChartExpend(int _holdIdx, String _month, String _type) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);
            body.put("type", _type);

            String str = getResponsePost(DATA_SELECT_PIE_CHART_EXPEND, body);
            if(str == null) return null;

            List<PieChartData> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String expend = response.getString("expend");
                long sum_amt = response.getLong("sum_amt");

                list.add(new PieChartData(expend, sum_amt));
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as requestDataSelectPieChartCategory, except each element's label is read from the
     * "title" key.
     */
    public static List<PieChartData> requestDataSelectPieChartTitle(int _holdIdx, String _month, String _type) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("month", _month);
            body.put("type", _type);

            String str = getResponsePost(DATA_SELECT_PIE_CHART_TITLE, body);
            if(str == null) return null;

            List<PieChartData> list = new ArrayList<>();

            JSONArray array = new JSONArray(str);
            for(int i=0;i<array.length();++i){
                JSONObject response = array.getJSONObject(i);

                String title = response.getString("title");
                long sum_amt = response.getLong("sum_amt");

                list.add(new PieChartData(title, sum_amt));
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }










    /**
     * Returns the raw response text with no parsing or empty-string check. An empty body therefore
     * comes back as "" rather than null. Null means only that getResponsePost failed or the
     * parameter object could not be built.
     */
    public static String requestHoldDownload(int _holdIdx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);

            return getResponsePost(HOLD_DOWNLOAD, body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the response as a decimal int. Null, empty or non-numeric responses all give -1, so
     * -1 is the only failure signal.
     */
    public static int requestInviteKey(int _holdIdx) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);

            String str = getResponsePost(INVITE_GET, body);
            if(str == null || str.isEmpty()) return -1;

            return Integer.parseInt(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends the integer key under "inviteKey" together with uid. It expects a JSON object
     * describing the joined hold, with holdIdx, holdTitle and leader. An empty body returns null
     * before parsing, and a body that is not such an object throws and also gives null.
     */
    public static HoldData requestInviteJoin(int _key, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("inviteKey", _key);
            body.put("uid", _uid);

            String str = getResponsePost(INVITE_JOIN, body);
            if(str == null || str.isEmpty()) return null;

            JSONObject response = new JSONObject(str);

            int holdIdx = response.getInt("holdIdx");
            String holdTitle = response.getString("holdTitle");
            String leader = response.getString("leader");

            return new HoldData(holdIdx, holdTitle, leader);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends holdIdx and uid. It returns true only when the response is exactly "1"; a failed
     * request gives false, the same as a negative answer.
     */
    public static boolean requestHoldExists(int _holdIdx, String _uid) {
        try{
            JSONObject body = new JSONObject();
            body.put("holdIdx", _holdIdx);
            body.put("uid", _uid);

            String str = getResponsePost(HOLD_EXISTS, body);
            if(str == null || str.isEmpty()) return false;

            if(str.equals("1"))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
