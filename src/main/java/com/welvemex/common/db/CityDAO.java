/*
 * Keeps one shared CityDAO that holds a database connection borrowed from the application's pool
 * and runs city table queries on it. initSqLiteDatabase or createDabaBase must run first to fill
 * the connection field. The insert, query, update and delete methods then use that field with no
 * null check, while getCityCodeByName acquires a connection itself when the field is empty.
 * releaseSQLiteDatabase hands the connection back to the pool and clears the field. Every string
 * value built into a WHERE clause passes through escapeSql.
 */
package com.welvemex.common.db;

import com.android.db.TASQLiteDatabase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.util.StringUtils;

import java.util.List;

/**
 * 城市数据库操作类
 */
public class CityDAO {
	private static final String TAG = CityDAO.class.getSimpleName();
	private static volatile CityDAO sInstance = null;
	private TASQLiteDatabase sqLiteDatabase ;

	/**
	 * Double-checked locking: the volatile field lets callers skip the lock once the instance is
	 * published, and the second check inside the lock stops two threads that both saw null from
	 * each creating an instance.
	 */
	public static CityDAO getInstance() {
		if (sInstance == null) {
			synchronized (CityDAO.class) {
				if (sInstance == null) {
					sInstance = new CityDAO();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 从sqLiteDatabase连接池中获取SQLiteDatabase, 表不存在时创建城市数据表
	 **/
	public void initSqLiteDatabase() {
		sqLiteDatabase = BaseApplication.getInstance().getSQLiteDatabasePool().getSQLiteDatabase();
		if (sqLiteDatabase != null) {
			// The table is created only when missing, so existing rows survive this call, unlike
			// createDabaBase, which drops the table first.
			if (!sqLiteDatabase.hasTable(CityDataEntity.class)) {
				sqLiteDatabase.creatTable(CityDataEntity.class);
			}
		}
	}

	/** 创建数据库表，城市数据数据库表（已存在则先删除） **/
	public void createDabaBase() {
		if (sqLiteDatabase == null)
			sqLiteDatabase = BaseApplication.getInstance().getSQLiteDatabasePool().getSQLiteDatabase();
		if (sqLiteDatabase != null) {
			// Dropping the table discards every stored city row, so the recreated table starts
			// empty.
			if (sqLiteDatabase.hasTable(CityDataEntity.class)){
				sqLiteDatabase.dropTable(CityDataEntity.class);
			}
			sqLiteDatabase.creatTable(CityDataEntity.class);
		}
		
	}

	public TASQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}
	
	public void releaseSQLiteDatabase() {
		// The field is cleared after release, so later calls must acquire a connection again.
		BaseApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(sqLiteDatabase);
		sqLiteDatabase = null;
	}

	/** 增加数据 **/
	public void insertData(CityDataEntity cityDataEntity) {
		// Needs a connection already acquired by initSqLiteDatabase or createDabaBase; the same
		// holds for the other query, update and delete methods below.
		sqLiteDatabase.insert(cityDataEntity);
	}

	/** 查询所有数据**/
	public List<CityDataEntity> selectAllData() {
		return sqLiteDatabase.query(CityDataEntity.class, false, null, null, null, "sortLetters", null);
	}
	
	/** 查询数据 **/
	public List<CityDataEntity> selectData() {
		// Rows whose type is not_opened are excluded, and rows with a NULL type are excluded too,
		// because in SQL a comparison with NULL is never true; results are sorted by sortLetters.
		return sqLiteDatabase.query(CityDataEntity.class, false, "type<>'not_opened'", null, null, "sortLetters", null);
	}
	
	public List<CityDataEntity> selectData(String type) {
		// No ordering is requested here. A null type stays null through escapeSql, and string
		// concatenation then produces the clause type='null'.
		return sqLiteDatabase.query(CityDataEntity.class, false, "type='"+escapeSql(type)+"'", null, null, null, null);
	}
	

	/** 修改数据 **/
	public void updateData(CityDataEntity cityDataEntity) {
		String cityName = cityDataEntity.getCityName();
		// The WHERE clause matches by city name, so every row sharing that name is targeted.
		sqLiteDatabase.update(cityDataEntity, "cityName='"+escapeSql(cityName)+"'");
	}

	/** 删除数据 **/
	public void deleteData() {
		// 1=1 matches every row, so the table is emptied but kept.
		sqLiteDatabase.delete(CityDataEntity.class, "1=1");
	}
	
	/**
	 * 根据城市名字获取城市代码
	 */
	public String getCityCodeByName(String cityName) {
		// A blank name returns the empty string without touching the database. When several rows
		// share the name, the loop leaves the code of the last row returned; when no row matches,
		// the empty string is returned.
		String cityCode="";
		if (!StringUtils.isBlank(cityName)) {
			if (sqLiteDatabase == null)
				sqLiteDatabase = BaseApplication.getInstance().getSQLiteDatabasePool().getSQLiteDatabase();
				List<CityDataEntity> list = sqLiteDatabase.query(CityDataEntity.class, false, "cityName='"+escapeSql(cityName)+"'", null, null, null, null);
				for (int i = 0; i < list.size(); i++) {
					CityDataEntity cityDataEntity = list.get(i);
					cityCode = cityDataEntity.getCityCode();
				}
			return cityCode;
		}
		return "";
	}

	/** 转义SQL字符串字面量中的单引号 **/
	private static String escapeSql(String value) {
		// Doubling each quote keeps it inside the SQL literal, e.g. a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
}
