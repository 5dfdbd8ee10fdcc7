/*
 * Keeps a household ledger in a local SQLite file. The helper creates or upgrades three tables:
 * category and expend, which are name lists with a sort order, and household, whose entries are
 * keyed by an autoincrement idx. It then offers inserts, updates, deletes, filtered reads,
 * per-group sums, and a whole-database JSON export and import. Entries store their category and
 * expend as plain text, not by id, so entries and name lists are linked only by matching names.
 * The data methods open the database with getWritableDatabase and call close() before returning;
 * insertAllData is the exception, and there the closing happens inside the insert helpers it
 * calls.
 */
package com.project.jjan.supersimplehousehold.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.project.jjan.supersimplehousehold.data.HouseHoldData;
import com.project.jjan.supersimplehousehold.data.PieChartData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance shares one helper. Its open database is closed after each operation and reopened by
 * the next getWritableDatabase call, so no connection stays open between calls.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * return it whatever context they pass.
     */
    private static DBHelper instance;
    private static String DBNAME = "household.db";
    /**
     * Schema version handed to SQLiteOpenHelper, so a file made at version 1 gets onUpgrade(1, 2).
     * Raising it needs a matching case in onUpgrade's switch; without one, the new version's steps
     * do nothing.
     */
    private static int VERSION = 2;

    public static DBHelper getInstance(Context context){
        if ( instance == null )
            instance = new DBHelper( context );
        return instance;
    }

    public DBHelper(Context context){
        // The name and version decide which file is opened and whether onCreate or onUpgrade runs
        // on first access; passing null as the factory gives the platform's default cursors.
        super( context, DBNAME, null, VERSION );
    }

    /**
     * Runs only when the file does not exist yet and builds the version 2 schema directly, so a
     * fresh install never passes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;

        // The nine seeded names get sort 0 to 8, which fixes their order in
        // selectCategoryNameList. The inserts must follow the create statement.
        sql = "create table category (" +
                "     idx                   integer    primary key autoincrement   " +
                "   , name                  text   " +
                "   , sort                  integer)";
        db.execSQL( sql );

        sql = "insert into category" +
                " ( name, sort ) values ( '생활비', 0 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '식비', 1 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '교통비', 2 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '차량유지비', 3 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '쇼핑비', 4 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '유흥비', 5 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '교육비', 6 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '병원비', 7 )";
        db.execSQL( sql );
        sql = "insert into category" +
                " ( name, sort ) values ( '기타', 8 )";
        db.execSQL( sql );

        // Two payment kinds seeded with sort 0 and 1. The same block is repeated in onUpgrade case
        // 2, so both copies must change together to keep new and upgraded files alike.
        sql = "create table expend (" +
                "     idx                   integer    primary key autoincrement   " +
                "   , name                  text   " +
                "   , sort                  integer)";
        db.execSQL( sql );

        sql = "insert into expend" +
                " ( name, sort ) values ( '현금', 0 )";
        db.execSQL( sql );
        sql = "insert into expend" +
                " ( name, sort ) values ( '카드', 1 )";
        db.execSQL( sql );


        // amt is declared long, which gives SQLite numeric affinity, and indate is filled by
        // SQLite because insertHouseHold never sets it. Here expend has no default, whereas the
        // upgrade path adds it with default ''.
        sql = "create table household (" +
                "     idx                   integer    primary key autoincrement   " +
                "   , category              text   " +
                "   , title                 text   " +
                "   , date                  text   " +
                "   , type                  text   " +
                "   , amt                   long   " +
                "   , sort                  integer   " +
                "   , indate                datetime    DEFAULT CURRENT_TIMESTAMP   " +
                "   , expend                text)";
        db.execSQL( sql );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String sql;

        // apply every schema step between the old and the new version
        for( int idx = oldVersion + 1; idx <= newVersion; idx++ ){
            // Each case is one version's step, and a file at version 1 runs case 2 once. Case 2
            // has no break, so any case added below it would also be reached from it.
            switch (idx){
                case 2:
                    sql = "create table expend (" +
                            "     idx                   integer    primary key autoincrement   " +
                            "   , name                  text   " +
                            "   , sort                  integer)";
                    db.execSQL( sql );

                    sql = "insert into expend" +
                            " ( name, sort ) values ( '현금', 0 )";
                    db.execSQL( sql );
                    sql = "insert into expend" +
                            " ( name, sort ) values ( '카드', 1 )";
                    db.execSQL( sql );

                    // Entries that existed before the upgrade get '' as expend, so filters and
                    // charts group them under that value.
                    sql = "alter table household add column expend    text  default ''";
                    db.execSQL( sql );
            }
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails. idx is not put, so
     * the autoincrement assigns it whatever the data's idx holds, and indate takes its default.
     */
    public long insertHouseHold ( HouseHoldData data ){

        ContentValues values = new ContentValues();
        values.put( "category", data.getCategory() );
        values.put( "title", data.getTitle() );
        values.put( "date", data.getDate() );
        values.put( "type", data.getType() );
        values.put( "amt", data.getAmt() );
        values.put( "sort", data.getSort() );
        values.put( "expend", data.getExpend() );

        SQLiteDatabase database = getWritableDatabase();

        long result = database.insert( "household", null, values );

        // Closes the helper's database, and the next call reopens it. When called from
        // insertAllData, this also closes the handle that method obtained.
        close();

        return result;
    }

    /**
     * name has no unique constraint, so duplicate names are accepted; the update and delete
     * methods then act on every row with that name.
     */
    public long insertCategory ( String name, int sort ){

        ContentValues values = new ContentValues();
        values.put( "name", name );
        values.put( "sort", sort );

        SQLiteDatabase database = getWritableDatabase();

        long result = database.insert( "category", null, values );

        close();

        return result;
    }

    /**
     * Works like insertCategory, on the expend table.
     */
    public long insertExpend ( String name, int sort ){

        ContentValues values = new ContentValues();
        values.put( "name", name );
        values.put( "sort", sort );

        SQLiteDatabase database = getWritableDatabase();

        long result = database.insert( "expend", null, values );

        close();

        return result;
    }

    /**
     * amt, sort and idx go into the text as numbers, while the five text fields are bound. The
     * Object array must follow the placeholder order: category, title, date, type, expend. An idx
     * with no row changes nothing.
     */
    public void updateHouseHold( HouseHoldData data ){
        String sql =
                "update household" +
                "   set category = ?" +
                "     , title = ?" +
                "     , date = ?" +
                "     , type = ?" +
                "     , amt = " + data.getAmt() +
                "     , sort = " + data.getSort() +
                "     , expend = ?" +
                " where idx = " + data.getIdx() ;

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql, new Object[]{ data.getCategory(), data.getTitle(), data.getDate(), data.getType(), data.getExpend() } );

        close();
    }

    /**
     * Renames the rows named oriName to name and sets their sort; with name equal to oriName only
     * sort changes. An unknown oriName updates nothing.
     */
    public void updateCategory( String name, int sort, String oriName ){
        // Only the category table changes; entries keep their old category text, because household
        // stores the name itself.
        String sql =
                "update category" +
                "   set name = ?" +
                "     , sort = " + sort +
                " where name = ?" ;

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql, new Object[]{ name, oriName } );

        close();
    }

    /**
     * As in updateCategory, the rows named oriName get name and sort.
     */
    public void updateExpend( String name, int sort, String oriName ){
        // Entries keep their old expend text after a rename, as with categories.
        String sql =
                "update expend" +
                "   set name = ?" +
                "     , sort = " + sort +
                " where name = ?" ;

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql, new Object[]{ name, oriName } );

        close();
    }

    /**
     * An idx with no matching row deletes nothing and raises no error.
     */
    public void deleteHouseHold( long idx ){
        String sql = "delete from household where idx = " + idx;

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql );

        close();
    }

    /**
     * Removes every category row with that name, while entries that use the name keep it.
     */
    public void deleteCategory( String name ){
        String sql = "delete from category where name = ?";

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql, new Object[]{ name } );

        close();
    }

    /**
     * Removes every expend row with that name, while entries that use the name keep it.
     */
    public void deleteExpend( String name ){
        String sql = "delete from expend where name = ?";

        SQLiteDatabase database = getWritableDatabase();

        database.execSQL( sql, new Object[]{ name } );

        close();
    }

    /**
     * The list always starts with an empty string at index 0, followed by the real titles in text
     * order; DISTINCT collapses a title shared by several entries into one item.
     */
    public List<String> selectAllTitleList(){

        List<String> titleList = new ArrayList<>();
        titleList.add( "" );

        String sql =
                "select distinct title" +
                "  from household" +
                " order by title";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, null );

        while( cursor.moveToNext() ){
            titleList.add( cursor.getString(0) );
        }

        cursor.close();

        close();

        return titleList;
    }

    /**
     * Names come back by sort, so a fresh file lists them in the order of the onCreate inserts.
     */
    public List<String> selectCategoryNameList(){

        List<String> nameList = new ArrayList<>();

        String sql =
                "select name" +
                "  from category" +
                " order by sort";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, null );

        while( cursor.moveToNext() ){
            nameList.add( cursor.getString(0) );
        }

        cursor.close();

        close();

        return nameList;
    }

    /**
     * Same pattern as the category list, read from the expend table.
     */
    public List<String> selectExpendNameList(){

        List<String> nameList = new ArrayList<>();

        String sql =
                "select name" +
                "  from expend" +
                " order by sort";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, null );

        while( cursor.moveToNext() ){
            nameList.add( cursor.getString(0) );
        }

        cursor.close();

        close();

        return nameList;
    }

    /**
     * Returns the entry with that idx, or null when none exists. idx is the primary key, so at
     * most one row matches and the loop keeps it.
     */
    public HouseHoldData selectHouseHoldWhereIdx( long idx ){
        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where idx = " + idx +
                " order by sort";

        SQLiteDatabase database = getWritableDatabase();

        HouseHoldData data = null;

        Cursor cursor = database.rawQuery( sql, null );

        while( cursor.moveToNext() ){
            long _idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            // The constructor takes expend second, before title, which differs from the select's
            // column order. The final argument is false in every call in this class.
            data = new HouseHoldData( _idx, category, expend, title, date, type, amt, sort, false );
        }

        cursor.close();

        close();

        return data;
    }

    /**
     * Matches the stored date text exactly and orders the day's entries by sort, the value that
     * selectDayViewSort hands out for appending.
     */
    public ArrayList<HouseHoldData> selectHouseHoldListWhereDate(String date){

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date = ?" +
                " order by sort";

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, new String[]{ String.valueOf( date ) } );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String _date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, category, expend, title, _date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    /**
     * LIKE with a trailing % keeps entries whose date text starts with yearMonth. SQLite's LIKE
     * ignores ASCII case and treats any % or _ inside yearMonth as a wildcard too. Results are
     * ordered by date text, then by sort.
     */
    public ArrayList<HouseHoldData> selectHouseHoldListWhereMonth(String yearMonth){

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date like ?" +
                " order by date, sort";

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, new String[]{ yearMonth + "%" } );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, category, expend, title, date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    /**
     * Runs the same query as the month version; only the shorter prefix passed in widens the match
     * to a year.
     */
    public ArrayList<HouseHoldData> selectHouseHoldListWhereYear(String year){

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date like ?" +
                " order by date, sort";

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, new String[]{ year + "%" } );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, category, expend, title, date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    /**
     * BETWEEN compares the date texts character by character and includes both ends. When
     * startDate sorts after endDate, nothing is returned.
     */
    public ArrayList<HouseHoldData> selectHouseHoldListWhereDiff(String startDate, String endDate){

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date between ? and ?" +
                " order by date, sort";

        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, new String[]{ String.valueOf( startDate ), String.valueOf( endDate ) } );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, category, expend, title, date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    public ArrayList<HouseHoldData> selectHouseHoldListWhereMonthCategory(String yearMonth, String category){

        // The base query stops at the where clause so that the branch below can append either the
        // ordering alone or a category condition plus ordering.
        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date like ?" ;

        String[] args;

        // The literal "전체" turns the category filter off and adds category to the ordering; any
        // other value must equal the stored text exactly. equals is called on category, so it must
        // not be null.
        if( category.equals( "전체" ) ){
            sql += " order by date, category, sort";
            args = new String[]{ yearMonth + "%" };
        }else{
            sql += "   and category = ? order by date, sort";
            args = new String[]{ yearMonth + "%", category };
        }


        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, args );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String _category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, _category, expend, title, date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    public ArrayList<HouseHoldData> selectHouseHoldListWhereMonthExpend(String yearMonth, String expend){

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " where date like ?" ;

        String[] args;

        // The same "전체" rule applies to expend; otherwise only entries whose expend text equals
        // the argument are kept.
        if( expend.equals( "전체" ) ){
            sql += " order by date, expend, sort";
            args = new String[]{ yearMonth + "%" };
        }else{
            sql += "   and expend = ? order by date, sort";
            args = new String[]{ yearMonth + "%", expend };
        }


        SQLiteDatabase database = getWritableDatabase();

        ArrayList<HouseHoldData> list = new ArrayList<>();

        Cursor cursor = database.rawQuery( sql, args );

        while( cursor.moveToNext() ){
            long idx = cursor.getLong(0);
            String category = cursor.getString(1);
            String title = cursor.getString(2);
            String date = cursor.getString(3);
            String type = cursor.getString(4);
            long amt = cursor.getLong(5);
            int sort = cursor.getInt(6);
            String _expend = cursor.getString(7);

            HouseHoldData data = new HouseHoldData( idx, category, _expend, title, date, type, amt, sort, false);
            list.add( data );
        }

        cursor.close();

        close();

        return list;
    }

    /**
     * Next sort for a new entry on that date, computed as the day's largest sort plus one: sorts
     * 0, 1 and 4 give 5. With no entries that day, max is NULL and the value comes from getInt on
     * a NULL column.
     */
    public int selectDayViewSort(String date){

        String sql =
                "select max( sort ) + 1" +
                "  from household" +
                " where date = ?";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, new String[]{ String.valueOf( date ) } );

        // An aggregate without group by always yields one row, so this -1 is replaced by whatever
        // the query returns.
        int sort = -1;

        while( cursor.moveToNext() ){
            sort = cursor.getInt(0);
        }

        cursor.close();

        close();

        return sort;
    }

    /**
     * count(*) - 1 over the month's entries in that category: three entries give 2, and none gives
     * -1. The aggregate always returns one row, so the loop runs once.
     */
    public int selectCategorySort(String yearMonth, String category){

        String sql =
                "select count( * ) - 1" +
                "  from household" +
                " where date like ?" +
                "   and category = ?";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, new String[]{ yearMonth + "%", String.valueOf( category ) } );

        int sort = -1;

        while( cursor.moveToNext() ){
            sort = cursor.getInt(0);
        }

        cursor.close();

        close();

        return sort;
    }

    /**
     * Sums amt per category for one month prefix and one type, one PieChartData per category.
     * Results are ordered by category text, not by the category table's sort, and categories with
     * no entries do not appear.
     */
    public List<PieChartData> selectPieChartListWhereMonthTypeGroupCategory(String yearMonth, String type){

        List<PieChartData> dataList = new ArrayList<>();

        String sql =
                "select category" +
                "     , sum( amt ) as sum_amt" +
                "  from household" +
                " where date like ?" +
                "   and type = ?" +
                " group by category" +
                " order by category";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, new String[]{ yearMonth + "%", String.valueOf( type ) } );

        while( cursor.moveToNext() ){
            String category = cursor.getString(0);
            long sumAmt = cursor.getLong(1);

            PieChartData data = new PieChartData( category, sumAmt );
            dataList.add( data );
        }

        cursor.close();

        close();

        return dataList;
    }

    /**
     * Groups the same month and type filter by payment kind instead of category.
     */
    public List<PieChartData> selectPieChartListWhereMonthTypeGroupExpend(String yearMonth, String type){

        List<PieChartData> dataList = new ArrayList<>();

        String sql =
                "select expend" +
                "     , sum( amt ) as sum_amt" +
                "  from household" +
                " where date like ?" +
                "   and type = ?" +
                " group by expend" +
                " order by expend";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, new String[]{ yearMonth + "%", String.valueOf( type ) } );

        while( cursor.moveToNext() ){
            String expend = cursor.getString(0);
            long sumAmt = cursor.getLong(1);

            PieChartData data = new PieChartData( expend, sumAmt );
            dataList.add( data );
        }

        cursor.close();

        close();

        return dataList;
    }

    /**
     * Groups by title, so entries sharing a title add into one slice.
     */
    public List<PieChartData> selectPieChartListWhereMonthTypeGroupTitle(String yearMonth, String type){

        List<PieChartData> dataList = new ArrayList<>();

        String sql =
                "select title" +
                "     , sum( amt ) as sum_amt" +
                "  from household" +
                " where date like ?" +
                "   and type = ?" +
                " group by title" +
                " order by title";

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery( sql, new String[]{ yearMonth + "%", String.valueOf( type ) } );

        while( cursor.moveToNext() ){
            String title = cursor.getString(0);
            long sumAmt = cursor.getLong(1);

            PieChartData data = new PieChartData( title, sumAmt );
            dataList.add( data );
        }

        cursor.close();

        close();

        return dataList;
    }

    /**
     * Builds one JSON text holding three arrays. The data array has entries without idx, so a
     * re-import gives them new ids; the category and expend arrays write each name under the key
     * category or expend, alongside sort. A JSONException in one section is printed and that
     * section's key is left out, while the other sections are still written.
     */
    public String selectHouseHoldAll(){

        JSONObject jsonObject = new JSONObject();

        String jsonSQL;
        Cursor cursor;

        String sql =
                "select idx" +
                "     , category" +
                "     , title" +
                "     , date" +
                "     , type" +
                "     , amt" +
                "     , sort" +
                "     , expend" +
                "  from household" +
                " order by sort";

        SQLiteDatabase database = getWritableDatabase();

        cursor = database.rawQuery( sql, null );

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            while( cursor.moveToNext() ){
                String category = cursor.getString(1);
                String title = cursor.getString(2);
                String date = cursor.getString(3);
                String type = cursor.getString(4);
                long amt = cursor.getLong(5);
                int sort = cursor.getInt(6);
                String expend = cursor.getString(7);

                object = new JSONObject();
                object.put( "category", category );
                object.put( "title", title );
                object.put( "date", date );
                object.put( "type", type );
                object.put( "amt", amt );
                object.put( "sort", sort );
                object.put( "expend", expend );

                jsonArray.put( object );
            }

            jsonObject.put( "data", jsonArray );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each cursor is closed before the variable is reused for the next query, since all three
        // queries run on the same handle.
        cursor.close();


        jsonSQL =
                "select name" +
                "     , sort" +
                "  from category" +
                " order by sort";

        cursor = database.rawQuery( jsonSQL, null );

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            while( cursor.moveToNext() ){
                String category = cursor.getString(0);
                int sort = cursor.getInt(1);

                object = new JSONObject();
                object.put( "category", category );
                object.put( "sort", sort );

                jsonArray.put( object );
            }

            jsonObject.put( "category", jsonArray );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        cursor.close();


        jsonSQL =
                "select name" +
                "     , sort" +
                "  from expend" +
                " order by sort";

        cursor = database.rawQuery( jsonSQL, null );

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            while( cursor.moveToNext() ){
                String expend = cursor.getString(0);
                int sort = cursor.getInt(1);

                object = new JSONObject();
                object.put( "expend", expend );
                object.put( "sort", sort );

                jsonArray.put( object );
            }

            jsonObject.put( "expend", jsonArray );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        cursor.close();

        close();

        return jsonObject.toString();
    }

    /**
     * The three lists are read before the tables are emptied, so a reply that is not such JSON
     * (a failed download gives null or an empty text) leaves the phone's data as it was. If an
     * item fails partway, the tables keep only the rows inserted before the failure. Each insert
     * helper opens and closes the database itself. Returns false when the data could not be read.
     */
    public boolean insertAllData( String data ){

        // This handle is used only for the three deletes. The first insert helper's close() closes
        // it, so the deletes must stay ahead of the loops.
        SQLiteDatabase database = getWritableDatabase();

        try {
            JSONObject jsonObject = new JSONObject( data );

            // Reading all three arrays first means a missing key throws before anything is
            // deleted.
            JSONArray categoryArray = jsonObject.getJSONArray( "category" );
            JSONArray expendArray = jsonObject.getJSONArray( "expend" );
            JSONArray dataArray = jsonObject.getJSONArray( "data" );

            // No foreign keys link the tables, so the order of these deletes does not matter.
            database.execSQL( "delete from category" );
            database.execSQL( "delete from expend" );
            database.execSQL( "delete from household" );

            // Each item needs the keys name and sort; if one is missing, a JSONException ends the
            // import at that item.
            for( int i = 0 ; i < categoryArray.length() ; i++ ){
                JSONObject item = categoryArray.getJSONObject( i );

                String category = item.getString( "name" );
                int sort = item.getInt( "sort" );

                insertCategory( category, sort );
            }

            for( int i = 0 ; i < expendArray.length() ; i++ ){
                JSONObject item = expendArray.getJSONObject( i );

                String expend = item.getString( "name" );
                int sort = item.getInt( "sort" );

                insertExpend( expend, sort );
            }

            // Every entry must carry all seven keys read below, or the import stops at that entry.
            for( int i = 0 ; i < dataArray.length() ; i++ ) {
                JSONObject item = dataArray.getJSONObject(i);

                String category = item.getString( "category" );
                String expend = item.getString( "expend" );
                String title = item.getString("title");
                String date = item.getString("date");
                String type = item.getString("type");
                long amt = item.getLong("amt");
                int sort = item.getInt("sort");

                // The -1 idx has no effect, because insertHouseHold never writes idx; each entry
                // gets a fresh autoincrement id and a new indate.
                insertHouseHold(new HouseHoldData(-1, category, expend, title, date, type, amt, sort, false));
            }

            // Reached only after every item in all three arrays has gone through its insert
            // helper.
            return true;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }
}
