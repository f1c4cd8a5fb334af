/*
 * Keeps the movie city table behind a single process-wide instance. It borrows a database from the
 * application's pool, makes sure the MovieCityBean table exists, and runs inserts, queries,
 * updates and deletes on it. Callers should call initSqLiteDatabase or createDabaBase before the
 * data methods, which use the field without a null check; only getCityCodeByName acquires a
 * database by itself. releaseSQLiteDatabase returns the handle to the pool.
 */
package com.welvemex.movie.activity;

import com.android.db.TASQLiteDatabase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.util.StringUtils;
import com.welvemex.movie.bean.MovieCityBean;

import java.util.List;

/**
 * 处理电影城市数据：城市列表的存取等
 * 
 */
public class MovieCityDAO {
	private static final String TAG = MovieCityDAO.class.getSimpleName();
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile MovieCityDAO sInstance = null;
	private TASQLiteDatabase sqLiteDatabase;

	public static MovieCityDAO getInstance() {
		if (sInstance == null) {
			synchronized (MovieCityDAO.class) {
				if (sInstance == null) {
					sInstance = new MovieCityDAO();
				}
			}
		}
		return sInstance;
	}

	public void initSqLiteDatabase() {
		sqLiteDatabase = BaseApplication.getInstance()
				.getSQLiteDatabasePool().getSQLiteDatabase();

		if (sqLiteDatabase != null
				&& !sqLiteDatabase.hasTable(MovieCityBean.class)) {
			sqLiteDatabase.creatTable(MovieCityBean.class);
		}
	}

	/**
	 * Unlike initSqLiteDatabase, this drops an existing table first, so every stored city row is
	 * lost and an empty table is rebuilt.
	 */
	public void createDabaBase() {
		if (sqLiteDatabase == null) {
			sqLiteDatabase = BaseApplication.getInstance()
					.getSQLiteDatabasePool().getSQLiteDatabase();
		}
		if (sqLiteDatabase != null) {
			if (sqLiteDatabase.hasTable(MovieCityBean.class)) {
				sqLiteDatabase.dropTable(MovieCityBean.class);
			}
			sqLiteDatabase.creatTable(MovieCityBean.class);
		}
	}

	public TASQLiteDatabase getSqLiteDatabase() {
		return sqLiteDatabase;
	}

	/**
	 * The field is cleared afterwards, so later calls must acquire a database again.
	 */
	public void releaseSQLiteDatabase() {
		BaseApplication.getInstance().getSQLiteDatabasePool()
				.releaseSQLiteDatabase(sqLiteDatabase);
		sqLiteDatabase = null;
	}

	public void insertData(MovieCityBean mvoieCityBean) {
		sqLiteDatabase.insert(mvoieCityBean);
	}

	public List<MovieCityBean> selectAllData() {
		List<MovieCityBean> list = sqLiteDatabase.query(MovieCityBean.class,
				false, null, null, null, null, null);
		return list;
	}

	public List<MovieCityBean> selectData() {
		List<MovieCityBean> list = sqLiteDatabase.query(MovieCityBean.class,
				false, null, null, null, "sortLetters", null);
		return list;
	}

	public List<MovieCityBean> selectData(String type) {
		List<MovieCityBean> list = sqLiteDatabase.query(MovieCityBean.class,
				false, null, null, null, null, null);
		return list;
	}

	public void updateData(MovieCityBean mvoieCityBean) {
		String cityName = mvoieCityBean.getCityName();
		// Rows are matched by cityName, so every row with the bean's name takes the bean's values.
		sqLiteDatabase.update(mvoieCityBean, "cityName='" + escapeSql(cityName) + "'");
	}

	public void deleteData() {// 删除全部数据
		sqLiteDatabase.delete(MovieCityBean.class, "1=1");
	}
	
	/**根据cityName获取citykey(城市编码)*/
	public String getCityCodeByName(String cityName){
		String cityCode = "";
		if(!StringUtils.isBlank(cityName)){
			if (sqLiteDatabase == null) {
				sqLiteDatabase = BaseApplication.getInstance()
						.getSQLiteDatabasePool().getSQLiteDatabase();
			}
			List<MovieCityBean> list = sqLiteDatabase.query(MovieCityBean.class,
					false, "cityName='"+escapeSql(cityName)+"'", null, null, null, null);
			// If several rows share the name, the key of the last row returned is kept; with no
			// match the method returns "".
			for (int i = 0; i < list.size(); i++) {
				MovieCityBean cityBean = list.get(i);
				cityCode = cityBean.getCitykey();
			}
           return cityCode;
		}
		return "";
	}

	/**转义SQL字符串中的单引号*/
	private static String escapeSql(String value) {
		// Doubles each single quote so a name such as O'Hare becomes O''Hare inside the quoted
		// condition; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
