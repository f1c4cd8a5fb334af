package com.welvemex.hotel.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Access goes through getHotelCityDBHelper, which counts users. Each call must be matched by one
 * close(), and only the last close shuts the database.
 */
public class HotelCityDBHelper extends OrmLiteSqliteOpenHelper {
	// name of the database file
	private static final String DATABASE_NAME = "hotelCity.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	private static HotelCityDBHelper mHotelCityDBHelper = null;
	/**
	 * Number of getHotelCityDBHelper calls not yet matched by close().
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	// the DAO object we use to access the HotelCityData table
	private Dao<HotelCityData, Integer> mHotelCityDataDao = null;
	private RuntimeExceptionDao<HotelCityData, Integer> mHotelCityDataRuntimeDao = null;

	public HotelCityDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例获取helper
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static HotelCityDBHelper getHotelCityDBHelper(Context context) {
		// Only the first caller's context is used. Later ones are ignored until the instance is
		// closed and cleared.
		if (mHotelCityDBHelper == null) {
			mHotelCityDBHelper = new HotelCityDBHelper(context);
		}
		usageCounter.incrementAndGet();
		return mHotelCityDBHelper;
	}

	/**
	 * This is called when the database is first created. Usually you should call createTable statements here to create
	 * the tables that will store your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(HotelCityDBHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, HotelCityData.class);
		} catch (SQLException e) {
			Log.e(HotelCityDBHelper.class.getName(), "Can't create database", e);
			// Rethrown so that opening the database fails instead of going on without the table.
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
	 * the various data to match the new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(HotelCityDBHelper.class.getName(), "onUpgrade");
			// Dropping discards every stored row, so raising DATABASE_VERSION empties the table on
			// the next open.
			TableUtils.dropTable(connectionSource, HotelCityData.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(HotelCityDBHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for our HotelCityData class. It will create it or just give the cached
	 * value.
	 */
	public Dao<HotelCityData, Integer> getDao() throws SQLException {
		// Cached per instance and cleared by the last close, so a DAO must not be used after that.
		if (mHotelCityDataDao == null) {
			mHotelCityDataDao = getDao(HotelCityData.class);
		}
		return mHotelCityDataDao;
	}

	/**
	 * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our HotelCityData class. It will
	 * create it or just give the cached value. RuntimeExceptionDao only throws RuntimeExceptions.
	 */
	public RuntimeExceptionDao<HotelCityData, Integer> getSimpleDataDao() {
		if (mHotelCityDataRuntimeDao == null) {
			mHotelCityDataRuntimeDao = getRuntimeExceptionDao(HotelCityData.class);
		}
		return mHotelCityDataRuntimeDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		synchronized (HotelCityDBHelper.class) {
			// Clearing the singleton lets the next getHotelCityDBHelper build a fresh helper.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				mHotelCityDataDao = null;
				mHotelCityDataRuntimeDao = null;
				mHotelCityDBHelper = null;
			}
		}
	}
}
