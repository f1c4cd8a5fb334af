/*
 * Keeps one shared handle to the application's pooled SQLite database and uses it to create, fill,
 * query, update and clear the HotelCityDataEntity table. getInstance opens the handle and keeps an
 * existing table, while createDabaBase rebuilds the table empty. The insert, select, update and
 * delete methods use the handle as it stands, so it must be non-null when they run.
 * getCityCodeByName is the only query that reacquires the handle after releaseSQLiteDatabase.
 */
package com.welvemex.hotel.city;

import com.android.db.TASQLiteDatabase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.util.StringUtils;

import java.util.List;

public class HotelCityDAO {

	private static final String TAG = HotelCityDAO.class.getSimpleName();

	/**
	 * Volatile, so a thread reading it outside the lock sees a fully initialised instance.
	 */
	private volatile static HotelCityDAO sInstance = null;
	private TASQLiteDatabase sqLiteDatabase;

	public static HotelCityDAO getInstance() {
		if (sInstance == null) {
			synchronized (HotelCityDAO.class) {
				if (sInstance == null) {
					HotelCityDAO instance = new HotelCityDAO();
					// 初始化数据库
					instance.initSqLiteDatabase();
					// Assigned only after the database is opened, so no caller of getInstance gets
					// an instance without its handle.
					sInstance = instance;
				}
			}
		}

		return sInstance;
	}

	public void initSqLiteDatabase() {
		sqLiteDatabase = BaseApplication.getInstance().getSQLiteDatabasePool()
				.getSQLiteDatabase();
		if (sqLiteDatabase != null) {
			// Creates the table only when it is absent, so stored city rows are kept. If the pool
			// returns null, nothing is set up.
			if (!sqLiteDatabase.hasTable(HotelCityDataEntity.class)) {
				sqLiteDatabase.creatTable(HotelCityDataEntity.class);
			}
		}
	}

	/**
	 * 创建该类对应的数据库
	 */
	public void createDabaBase() {
		if (sqLiteDatabase == null) {
			sqLiteDatabase = BaseApplication.getInstance().getSQLiteDatabasePool()
					.getSQLiteDatabase();
		}
		if (sqLiteDatabase != null) {
			// Dropping first discards every existing row before the table is rebuilt.
			if (sqLiteDatabase.hasTable(HotelCityDataEntity.class)) {
				sqLiteDatabase.dropTable(HotelCityDataEntity.class);
			}
			sqLiteDatabase.creatTable(HotelCityDataEntity.class);
		}
	}

	public TASQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	/**
	 * 释放数据库
	 */
	public void releaseSQLiteDatabase() {
		BaseApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(sqLiteDatabase);
		sqLiteDatabase = null;
	}

	/**
	 * 插入数据
	 */
	public void insertData(HotelCityDataEntity cityDataEntity) {
		sqLiteDatabase.insert(cityDataEntity);
	}

	/**
	 * 查询所有数据
	 */
	public List<HotelCityDataEntity> selectAllData() {
		List<HotelCityDataEntity> list = sqLiteDatabase.queryHotelCityDataEntity(
				HotelCityDataEntity.class, false, null, null, null, "sortLetters", null);
		return list;
	}

	/**
	 * 查询所有已开通和未开通数据
	 */
	public List<HotelCityDataEntity> selectHotelData() {
		List<HotelCityDataEntity> list = sqLiteDatabase.queryHotelCityDataEntity(
				HotelCityDataEntity.class, false, null, null, null, "sortLetters", null);
		return list;
	}

	/**
	 * 查询未开通数据
	 */
	public List<HotelCityDataEntity> selectData() {
		List<HotelCityDataEntity> list = sqLiteDatabase.query(HotelCityDataEntity.class, false,
				"type='not_opened'", null, null, "sortLetters", null);
		return list;
	}

	/**
	 * 按类型查询数据
	 */
	public List<HotelCityDataEntity> selectData(String type) {
		List<HotelCityDataEntity> list = sqLiteDatabase.query(HotelCityDataEntity.class, false,
				"type='" + escapeSql(type) + "'", null, null, null, null);
		return list;
	}

	/**
	 * 根据城市名称 更新数据库里 该城市的数据
	 */
	public void updateData(HotelCityDataEntity cityDataEntity) {
		String cityName = cityDataEntity.getCityName();
		sqLiteDatabase.update(cityDataEntity, "cityName='" + escapeSql(cityName) + "'");
	}

	/**
	 * 删除 无用数据
	 */
	public void deleteData() {
		// The always-true condition matches every row, emptying the table.
		sqLiteDatabase.delete(HotelCityDataEntity.class, "1=1");

	}

	/**
	 * 根据城市名 返回cityCode
	 */
	public String getCityCodeByName(String cityName) {
		if (!StringUtils.isBlank(cityName)) {
			String cityCode = "";
			if (sqLiteDatabase == null) {
				sqLiteDatabase = BaseApplication.getInstance()
						.getSQLiteDatabasePool().getSQLiteDatabase();
			}
			List<HotelCityDataEntity> list = sqLiteDatabase.query(HotelCityDataEntity.class, false,
					"cityName='" + escapeSql(cityName) + "'", null, null, null, null);

			// Each match overwrites cityCode, so when a name appears more than once the last row
			// returned wins. With no match the result stays the empty string.
			for (int i = 0; i < list.size(); i++) {
				HotelCityDataEntity cityDataEntity = list.get(i);
				cityCode = cityDataEntity.getCityCode();
			}
			return cityCode;
		} else {
			return "";
		}
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted literal; for example,
		// O'Hare becomes O''Hare. A null value comes back null and is concatenated into the clause
		// as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
