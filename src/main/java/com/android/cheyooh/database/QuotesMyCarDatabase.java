/*
 * Keeps the quote entries of the user's cars in the quotes_my_car table, one row per pair of car
 * id and city. QuotesMyCarConverter maps between rows and QuotesMyCarModel in both directions.
 * Every method locks the helper's ReentrantLock and most close their database handle in finally.
 * save and saveAll call findByIdAndCity, and save also calls update, while still holding the lock,
 * which works because the lock is reentrant. updatePrice and hasAnyNewPrice share the hasNewPrice
 * flag: the first clears it and the second tests it.
 */
package com.android.cheyooh.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.util.QuotesMyCarConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class QuotesMyCarDatabase {
	/**
	 * These names build the SQL below, but saveAll writes the column list literally, so a renamed
	 * column has to change in both places.
	 */
	public static String tableName = "quotes_my_car";
	public static String colId = "id";
	public static String colCsName = "csName";
	public static String colType = "type";
	public static String colDistributorIds = "distributorIds";
	public static String colCurrentPrice = "currentPrice";
	public static String colHasNewPrice = "hasNewPrice";
	public static String colNewPrice = "newPrice";
	public static String colPic = "pic";
	public static String colCity = "city";
	public static String colBrandId = "brandId";
	public static String colPower = "power";
    public static String colCarYear= "carYear";
	public static String colGearBox = "gearBox";
	private QuotesMyCarDatabase(Context context) {
		this.context = context;
		dbHelper = DBOpenHelper.getInstance(context);
		lock = dbHelper.getLock();
	}

	private static QuotesMyCarDatabase instance = null;
	private DBOpenHelper dbHelper;
	private ReentrantLock lock = null;

	public static synchronized QuotesMyCarDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new QuotesMyCarDatabase(context);
		}
		return instance;
	}

	private Context context;

	/**
	 * If several rows match, the loop keeps the last one. It returns null when none match or the
	 * query fails, and save and saveAll treat null as "not stored yet".
	 */
	public QuotesMyCarModel findByIdAndCity(int id, String city) {
		Cursor c = null;
		QuotesMyCarModel model = null;
		lock.lock();
		try {
			c = dbHelper.getReadableDatabase().rawQuery(
					"select * from " + tableName + " where " + colId + "=? "
							+ " and " + colCity + "=? ",
					new String[] { id + "", city });
			while (c.moveToNext()) {
				model = QuotesMyCarConverter.fromCursor(context, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			lock.unlock();
		}
		return model;
	}


	/**
	 * Unlike the other helpers, this returns null rather than an empty list when the table is
	 * empty, as well as on failure.
	 */
	public ArrayList<QuotesMyCarModel> findAll() {
		ArrayList<QuotesMyCarModel> quotesMyCars = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		String sql = "select * from " + tableName;
		lock.lock();
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql, null);
			if (null != c) {
				if (c.getCount() > 0) {
					quotesMyCars = new ArrayList<QuotesMyCarModel>();
					while (c.moveToNext()) {
						QuotesMyCarModel car = QuotesMyCarConverter.fromCursor(
								context, c);
						quotesMyCars.add(car);
					}
				}
			}
		} catch (Exception e) {
			Log.e("quotes my car", "getQuotesMyCars error");
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return quotesMyCars;
	}

	public boolean deleteById(int id) {
		lock.lock();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The int id is concatenated straight into the statement, so no binding is needed.
			db.execSQL("delete from " + tableName + " where " + colId + "="
					+ id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return true;
	}

	/**
	 * This is an upsert keyed by csId and city name. A new pair is inserted with CONFLICT_IGNORE,
	 * so a constraint clash leaves the table unchanged and still returns true. An existing pair
	 * goes through update, which rewrites only some of its columns.
	 */
	public boolean save(QuotesMyCarModel model) {
		lock.lock();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			QuotesMyCarModel car = findByIdAndCity(model.getCsId(),
					model.getCityName());
			if (null == car) {
				db.insertWithOnConflict(tableName, null,
						QuotesMyCarConverter.toContentValues(model),
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				update(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return true;
	}

	/**
	 * Inserts only the models whose id and city are not stored yet; existing rows are skipped, not
	 * updated. For example, with five models of which two are already stored, three rows are
	 * inserted.
	 */
	public boolean saveAll(List<QuotesMyCarModel> models) {
		SQLiteDatabase db = null;
		lock.lock();
		String sql = new StringBuffer()
				.append("insert into quotes_my_car (id,csName,type,distributorIds,currentPrice,hasNewPrice,newPrice,pic,city,power,carYear,gearBox,brandId)")
				.append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// The statement is compiled once and rebound on each pass; all thirteen values are
			// bound again every time.
			SQLiteStatement stat = db.compileStatement(sql);
			for (QuotesMyCarModel model : models) {
				QuotesMyCarModel car = findByIdAndCity(model.getCsId(),
						model.getCityName());
				if (null == car) {
					stat.bindString(1, model.getCsId() + "");
					stat.bindString(2, model.getCsName());
					stat.bindString(3, model.getType());
					// bindString rejects null, so a missing distributorIds becomes an empty
					// string. A null in any other field throws, and the whole batch is then rolled
					// back.
					stat.bindString(4,
							model.getDistributorIds() == null ? "" : model
									.getDistributorIds());
					stat.bindString(5, model.getCurrentPrice());
					stat.bindString(6, model.isHasNewPrice() ? "1" : "0");
					stat.bindString(7, model.getNewPrice());
					stat.bindString(8, model.getCsPic());
					stat.bindString(9, model.getCityName());
					stat.bindString(10, model.getPower());
					stat.bindString(11, model.getCarYear());
					stat.bindString(12, model.getGearBox());
					stat.bindString(13, model.getBrandId());
					stat.executeInsert();
				}
			}
			// If this line is not reached, endTransaction in finally discards every insert made in
			// this batch.
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("currentPoint", e + "");
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			lock.unlock();
		}
	}

	public boolean deleteAll() {
		lock.lock();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from " + tableName);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return true;
	}

	/**
	 * Stores the new current price and clears the new-price flag for every city row with this id.
	 * Runs under the lock.
	 */
	public boolean updatePrice(int id, String price) {
		lock.lock();
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "update " + tableName + " set " + colCurrentPrice
					+ " = ?," + colHasNewPrice + "='0' where "
					+ colId + " =" + id;
			db.execSQL(sql, new Object[]{price});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
			lock.unlock();
		}
		return true;
	}

	/**
	 * For the row matching csId and city, rewrites distributorIds, power, carYear, gearBox and
	 * brandId. Prices, name, picture and the new-price flag keep their values. A failure returns
	 * false without logging.
	 */
	public boolean update(QuotesMyCarModel car) {
		lock.lock();
		try {
			String updateSQL = "UPDATE " + tableName + " SET " + colDistributorIds + "=?, " +
					colPower+"=?, "+colCarYear+"=?, "+colGearBox+"=?, "+colBrandId + "=? " + 
                  "WHERE " + colId + "=? " + " and "+ colCity+"= ?";
			Object[] updateArgs = new Object[]{car.getDistributorIds(),car.getPower(),car.getCarYear(),car.getGearBox(),car.getBrandId(),car.getCsId(),car.getCityName()};
			dbHelper.getWritableDatabase().execSQL(updateSQL, updateArgs);
		} catch (Exception e) {
			return false;
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * Returns true when at least one row has hasNewPrice=1, which is the flag updatePrice resets
	 * to 0.
	 */
	public boolean hasAnyNewPrice() {
		lock.lock();
		Cursor cursor = null;
		boolean isHas = false;
		try {
			String sql = "select * from " + tableName + " where "
					+ colHasNewPrice + "=1";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			int num = cursor.getCount();
			if (num > 0) {
				isHas = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();
		}
		return isHas;
	}
}
