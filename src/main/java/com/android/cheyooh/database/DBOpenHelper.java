/*
 * Owns the single SQLite database file `cheyouhui` at schema version 20 and its schema. A fresh
 * install runs createAllTables, which already contains every column. An upgrade re-runs the IF NOT
 * EXISTS table creators and adds columns chosen by comparing oldVersion and newVersion. Most
 * column additions first check columnExists, so running a step on a table that already has the
 * column does nothing. The helper also hands out one fair ReentrantLock and a cached writable
 * handle, so data classes such as AccountingDatabase share locking and connections. Names for the
 * car table come from QuotesMyCarDatabase.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.cheyooh.util.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static DBOpenHelper instance;
    /**
     * Fair mode gives the lock to waiting threads in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Cached writable connection shared by callers of getWritable; callers may close it, and it is
     * then reopened on demand.
     */
    private SQLiteDatabase writableDb;

    private DBOpenHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values on
        // existing installs, so each schema change needs a matching branch there.
        super(context, "cheyouhui", null, 20);
    }

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no shorter-lived context.
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public SQLiteDatabase getWritable() {
        // Reopens when there is no cached handle yet or when a caller has closed it.
        if (writableDb == null || (writableDb != null && !writableDb.isOpen())) {
            writableDb = getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug("DBOpenHelper", " onCreate(SQLiteDatabase db)");
        createAllTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug("DBOpenHelper", "database begin upgrade..... version = " + newVersion);

        // 建表语句均为 IF NOT EXISTS，已存在的表不会重复创建
        createApplicantTable(db);
        createMsgCentreTable(db);

        createNewOilTable(db);

        createReadNewsTable(db);

        createNewsFavoriteTable(db);

        createAccountingTable(db);

        // Installs at version 10 or older get the `local` column, and their read-news records are
        // cleared.
        if (oldVersion <= 10 && newVersion > 10) {
            if(!columnExists(db, "UserCarTB", "local")) {
                db.execSQL("ALTER TABLE UserCarTB ADD local varchar(10)");
            }
            // 清空已读新闻记录
            db.execSQL("DELETE FROM ReadNews");
        }
        // These tables may be missing on older installs; the IF NOT EXISTS creates make that safe
        // for newer ones.
        createPushTable(db);
        createTrafficViolationTable(db);

        // Installs at version 12 or lower lack the illegal count, fine and points columns on
        // UserCarTB; each column is added only when it is missing.
        if (oldVersion <= 12) {
            addUserCarIllegalColumns(db);
        }

        // Because the helper's version is 20, this condition always holds during an upgrade, so
        // the car table is created if missing.
        if (newVersion >= 16) {
            createCarTable(db);
        }
        // Adds the brand, power, year and gearbox columns to car tables created before them; a
        // table just created above already has them, and the existence checks skip them.
        if (newVersion >= 13 && oldVersion < 16) {
        	addCarSchemaColumns(db);
        }
        // Installs older than 14 get the newer UserCarTB columns and the driver license table,
        // created with its city columns.
        if (oldVersion < 14) {
            addUserCarColumns(db);
            createDriverLicenseTable(db);
        }

        if (oldVersion < 15) {
            // Tables created at version 14 lack the city columns; each is added only if absent.
            upgradeDriverLicense(db);
        }


        if (oldVersion <= 17 && newVersion >= 18) {
            // The push table created above may already include `wz`, and the duplicate-column
            // SQLException is then caught and logged inside addPushWzColumn.
            addPushWzColumn(db);
        }
        if (oldVersion <= 19) {
            addTrafficViolationColumns(db);
        }

        // Runs on every upgrade; IF NOT EXISTS keeps existing data.
        createIntegralTable(db);

        LogUtil.debug("DBOpenHelper", "database end upgrade!!!");


    }

    /**
     * 创建所有的表格
     * @param db
     */
    private void createAllTables(SQLiteDatabase db) {
        // The definitions here already contain every column that onUpgrade adds, so a fresh
        // install needs no ALTER statements.
        createWeatherTable(db);
        createUserCarTable(db);
        createTrafficViolationTable(db);
        createNewsTable(db);
        createPhotoTable(db);
        createWzQueryTimeTable(db);
        createAccidentRecordTable(db);
        createApplicantTable(db);

        createMsgCentreTable(db);
        createNewOilTable(db);
        createReadNewsTable(db);

        createNewsFavoriteTable(db);

        createAccountingTable(db);

        createPushTable(db);

        createCarTable(db);
        createDriverLicenseTable(db);
        createIntegralTable(db);
    }

    private void createWeatherTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS weather(_id integer primary key autoincrement, cityname varchar(10), day varchar(20), " +
                "temperaturehight number, temperaturelow number, describe varchar(20), picurl varchar(1000), " +
                "washcar varchar(20), restrict varchar(10), wind varchar(20) )");
    }

    private void createUserCarTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS UserCarTB(carName varchar(512), lpn varchar(64), VAO varchar(64), phoneNumber varchar(64), " +
                "vin varchar(64), vfn varchar(64), userName varchar(128), passWord varchar(128), rn varchar(64), " +
                "owner varchar(128), checktime varchar(20), carId varchar(512), cityid varchar(32), brandid varchar(32), carpicurl varchar(1024), " +
                "local varchar(10),illegal_count varchar(10),fine varchar(10),points varchar(10),safeDealTimeCheck integer," +
                "safeRegDateCheck integer,carType varchar(20),safeDealTime varchar(20),safeRegDate varchar(20)," +
                "maintainDic double,maintainDate varchar(20))");
    }

    private void createTrafficViolationTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TrafficViolationTB(trafficViolationId varchar(64), msgId varchar(64), lpn varchar(64), " +
                "time varchar(64), location varchar(512), reason varchar(512), penalty integer, points integer, illegalNo varchar(64), " +
                "status integer, tip varchar(512), fee double, lastSearchTime integer, requestId varchar(64), canAgency integer, canProcess varchar(64), " +
                "daiBanReason varchar(512))");
    }

    private void createNewsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewsTB(msgId varchar(64), timeYMD varchar(64), timeHMS varchar(64), title varchar(512), " +
                "introduction varchar(2048), picUrl varchar(1024), detail varchar(1024), readed number)");
    }

    /**
     * 创建拍照表格
     *
     * @param db
     */
    private void createPhotoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PhotoTB(photeType number, lpn varchar(64), photePath varchar(1024), upload number)");
    }

    private void createWzQueryTimeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS WZQueryTimeTB(lpn varchar(64), time varchar(128))");
    }

    private void createAccidentRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AccidentRecordTB(accident_time integer, accident_scene varchar(128), " +
                "accident_data_path varchar(512), accident_description varchar(64), insurance_company varchar(128), " +
                "report_number varchar(128), accident_disposal_state integer, accident_liability integer, accident_memo varchar(1024), " +
                "reserved1 varchar(1024), reserved2 varchar(1024))");
    }

    private void createApplicantTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ApplicantTB(lpn varchar(64), name varchar(128), phoneNumber varchar(64), gender integer, " +
                "city varchar(32), address varchar(512), zipcode varchar(32), invoice_title varchar(1024), " +
                "reserved1 varchar(1024), reserved2 varchar(1024))");

    }

    private void createMsgCentreTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS MsgCentreTB(title varchar(128), content varchar(1024), " +
                "datetime integer, status integer, reserved1 varchar(1024), reserved2 varchar(1024))");
    }

    private void createNewOilTable(SQLiteDatabase db) {
        // 升级的时候，判断表格是否存在，若存在对于就没有必要进行创建了，若不存在就添加表格.
        db.execSQL("CREATE TABLE IF NOT EXISTS newoil(_id varchar(20),name varchar(20),price varchar(20))");
    }

    private void createReadNewsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ReadNews(_id integer primary key autoincrement, newsId varchar(30) )");
    }

    private void createNewsFavoriteTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS newsFavorite(_id integer primary key autoincrement, newsId varchar(30) , " +
                "url varchar(2048) , iconUrl varchar(1024) , title varchar(100) , desc varchar(1024) , uid varchar(100) , reserved varchar(100)) ");
    }

    private void createAccountingTable(SQLiteDatabase db) {
        // `date` holds yyyy-MM-dd strings written by AccountingDatabase, and `reserve` holds the
        // server id, null until synced.
        db.execSQL("CREATE TABLE IF NOT EXISTS accounting(id integer primary key autoincrement, uid varchar(50) , " +
                "amount number , type number , date date , remark varchar(100) , reserve varchar(100) )");
    }

    /**
     * 创建push表
     *
     * @param db
     */
    private void createPushTable(SQLiteDatabase db) {
        // `msgId` is the primary key, so two messages with the same id cannot both be stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS push(msgId primary key, title varchar(100), message varchar(1024), " +
                "type integer, isRead integer, time date, url varchar(2048), content_id varchar(20), reserver varchar(1024), wz varchar(2048))");
    }

    /**
     * 给push表加字段
     *
     * @param db
     */
    private void addPushWzColumn(SQLiteDatabase db) {
        // No existence check here: if the column is already present, the ALTER fails and the
        // SQLException is logged instead of aborting the upgrade.
        try {
            db.execSQL("ALTER TABLE push ADD wz varchar(2048)");
        } catch (SQLException e) {
            LogUtil.error("DBOpenHelper", e.getMessage());
            e.printStackTrace();
        }
    }

    private void addTrafficViolationColumns(SQLiteDatabase db) {
        try {
            // Each column is checked separately, so a table with only one of the two gets the
            // other.
            if(!columnExists(db, "TrafficViolationTB", "canProcess")) {
                db.execSQL("ALTER TABLE TrafficViolationTB ADD canProcess varchar(64)");
            }

            if(!columnExists(db, "TrafficViolationTB", "daiBanReason")) {
                db.execSQL("ALTER TABLE TrafficViolationTB ADD daiBanReason varchar(512)");
            }

        } catch (SQLException e) {
            LogUtil.error("DBOpenHelper", "创建trafficviolationTable失败： " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 创建驾驶证表
     *
     * @param db
     */
    private void createDriverLicenseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS driver_license(_id integer primary key autoincrement, " +
                "license_no varchar(18), file_no varchar(20), driver varchar(50), item_id varchar(20), " +
                "fraction varchar(8), city varchar(100), city_code varchar(10), select_time DATE )");
    }

    /**
     * 升级驾驶证表，添加城市字段
     * @param db
     */
    private void upgradeDriverLicense(SQLiteDatabase db){
           if( !columnExists(db, "driver_license", "city")) {
            db.execSQL("ALTER TABLE driver_license ADD city VARCHAR(100) ");
        }
        if( !columnExists(db, "driver_license", "city_code")) {
            db.execSQL("ALTER TABLE driver_license ADD city_code VARCHAR(10)");
        }
    }

    /**
     * 验证数据库是否存在某个字段
     * @param db
     * @param field
     * @return
     */
    private boolean columnExists(SQLiteDatabase db , String tableName, String field) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names, and
        // getColumnIndex gives -1 for an absent column. Any query error, such as a missing table,
        // is logged and reported as false.
        String sql = "SELECT * FROM " + tableName + " LIMIT 0";
        Cursor c = null;
        boolean check = false;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.getColumnIndex(field) != -1) {
                check = true;
            }
        } catch (Exception e) {
            LogUtil.debug("DBOpenHelper", "checkColumnExists1..." + e.getMessage());
        } finally {
            if ((null != c) && (!c.isClosed())) {
                c.close();
            }
        }

        return check;
    }

    private void addUserCarIllegalColumns(SQLiteDatabase db) {
        addVarcharColumn(db, "UserCarTB", "illegal_count");
        addVarcharColumn(db, "UserCarTB", "fine");
        addVarcharColumn(db, "UserCarTB", "points");
    }

    private void addVarcharColumn(SQLiteDatabase db, String tb, String column) {
        // A column that already exists is skipped, since adding it again would throw and abort
        // the upgrade.
        if (!columnExists(db, tb, column)) {
            // Table and column names are joined into the SQL text, so only fixed names from this
            // class should be passed.
            db.execSQL("alter table "+tb+" add "+column+"  varchar(128)");
        }
    }
    
    private void createCarTable(SQLiteDatabase db) {
    	// Column names come from QuotesMyCarDatabase; the definition already includes the columns
    	// that addCarSchemaColumns adds for older installs.
    	db.execSQL("CREATE TABLE IF NOT EXISTS "+QuotesMyCarDatabase.tableName+"("
    	   +QuotesMyCarDatabase.colId+" integer, "
    	   +QuotesMyCarDatabase.colCsName+" varchar(64), "
    	   +QuotesMyCarDatabase.colType+" varchar(64), "
    	   +QuotesMyCarDatabase.colDistributorIds+" varchar(64), "
    	   +QuotesMyCarDatabase.colCurrentPrice+" varchar(64), "
    	   +QuotesMyCarDatabase.colHasNewPrice+" varchar(64), "
    	   +QuotesMyCarDatabase.colNewPrice+" varchar(64), "
    	   +QuotesMyCarDatabase.colPic+" varchar(64), "
    	   +QuotesMyCarDatabase.colCity+" varchar(128),"
    	   +QuotesMyCarDatabase.colBrandId+" VARCHAR(64), "
    	   +QuotesMyCarDatabase.colPower+" VARCHAR(10),"
    	   +QuotesMyCarDatabase.colCarYear+" VARCHAR(128), "
        +QuotesMyCarDatabase.colGearBox+" VARCHAR(10) )");	
    }
    
	private void addCarSchemaColumns(SQLiteDatabase db) {
		// Each column is checked and added independently, so a partially upgraded table is
		// completed without duplicate-column errors.
		if(!columnExists(db, QuotesMyCarDatabase.tableName, QuotesMyCarDatabase.colBrandId)) {
			db.execSQL("ALTER TABLE "+QuotesMyCarDatabase.tableName+" ADD "+QuotesMyCarDatabase.colBrandId +" VARCHAR(64) ");
		}
		if(!columnExists(db, QuotesMyCarDatabase.tableName, QuotesMyCarDatabase.colPower)) {
			db.execSQL("ALTER TABLE "+QuotesMyCarDatabase.tableName+" ADD "+QuotesMyCarDatabase.colPower+" VARCHAR(10)");
		}

		if(!columnExists(db, QuotesMyCarDatabase.tableName, QuotesMyCarDatabase.colCarYear)) {
			db.execSQL("ALTER TABLE "+QuotesMyCarDatabase.tableName+" ADD "+QuotesMyCarDatabase.colCarYear+" VARCHAR(128) ");
		}
		if(!columnExists(db, QuotesMyCarDatabase.tableName, QuotesMyCarDatabase.colGearBox)) {
			db.execSQL("ALTER TABLE "+QuotesMyCarDatabase.tableName+" ADD "+QuotesMyCarDatabase.colGearBox+" VARCHAR(10) ");
		}	
	}
    
    private void addUserCarColumns(SQLiteDatabase db) {
	    // These seven columns match the tail of the UserCarTB definition in createUserCarTable, so
	    // upgraded and fresh installs end up with the same columns.
	    if(!columnExists(db, "UserCarTB", "safeDealTimeCheck")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD safeDealTimeCheck integer");
	    }
	    if(!columnExists(db, "UserCarTB", "safeRegDateCheck")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD safeRegDateCheck integer");
	    }
	    if(!columnExists(db, "UserCarTB", "carType")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD carType varchar(20)");
	    }
	    if(!columnExists(db, "UserCarTB", "safeDealTime")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD safeDealTime varchar(20)");
	    }
	    if(!columnExists(db, "UserCarTB", "safeRegDate")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD safeRegDate varchar(20)");
	    }
	    if(!columnExists(db, "UserCarTB", "maintainDic")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD maintainDic double");
	    }
	    if(!columnExists(db, "UserCarTB", "maintainDate")) {
	        db.execSQL("ALTER TABLE UserCarTB ADD maintainDate varchar(20)");
	    }
	}

    private void createIntegralTable(SQLiteDatabase db){
        // ONLY_FIRST is declared tinyint(1); SQLite accepts the size in the type name without
        // enforcing it.
        db.execSQL("CREATE TABLE IF NOT EXISTS integral(TASK_ID varchar(64), TASK_EVENT varchar(20), COUNT integer, MAX_COUNT integer, " +
                "ONLY_FIRST tinyint(1),LAST_UPDATE_DATE varchar(20))");
    }
}
