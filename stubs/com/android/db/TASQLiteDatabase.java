// Stands in for the ThinkAndroid ORM's TASQLiteDatabase (com.ta.util.db), over android.database.sqlite.
package com.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体类建表和读写: 表名为类的简单名, 每个非static、非transient的简单类型字段
 * (String、数字、boolean)为一列, 列名即字段名
 */
public class TASQLiteDatabase {

	private static final String TAG = "TASQLiteDatabase";

	private final SQLiteDatabase mDatabase;

	TASQLiteDatabase(SQLiteDatabase database) {
		mDatabase = database;
	}

	/** 底层的SQLiteDatabase(事务用) **/
	public SQLiteDatabase getSQLiteDatabase() {
		return mDatabase;
	}

	public boolean hasTable(Class<?> clazz) {
		Cursor cursor = mDatabase.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { tableName(clazz) });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName(clazz)).append(" (");
		List<Field> fields = columns(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
		}
		sql.append(')');
		mDatabase.execSQL(sql.toString());
	}

	public void dropTable(Class<?> clazz) {
		mDatabase.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
	}

	public boolean insert(Object entity) {
		try {
			return mDatabase.insertOrThrow(tableName(entity.getClass()), null, toValues(entity)) != -1;
		} catch (SQLException e) {
			Log.e(TAG, "insert failed", e);
			return false;
		}
	}

	/** 更新满足where的行, 只写entity里不为null的字段 **/
	public boolean update(Object entity, String where) {
		try {
			ContentValues values = toValues(entity);
			if (values.size() == 0) {
				return false;
			}
			mDatabase.update(tableName(entity.getClass()), values, where, null);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "update failed", e);
			return false;
		}
	}

	public boolean delete(Class<?> clazz, String where) {
		try {
			mDatabase.delete(tableName(clazz), where, null);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "delete failed", e);
			return false;
		}
	}

	public <T> List<T> query(Class<T> clazz, boolean distinct, String where, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = mDatabase.query(distinct, tableName(clazz), null, where, null, groupBy,
				having, orderBy, limit);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				list.add(fromCursor(clazz, fields, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 酒店城市表的查询, 与query相同 **/
	public <T> List<T> queryHotelCityDataEntity(Class<T> clazz, boolean distinct, String where,
			String groupBy, String having, String orderBy, String limit) {
		return query(clazz, distinct, where, groupBy, having, orderBy, limit);
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/** 映射成列的字段(含父类的) **/
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class
				|| type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (value == null) {
				continue;
			}
			String name = field.getName();
			if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, ((Number) value).longValue());
			}
		}
		return values;
	}

	private static <T> T fromCursor(Class<T> clazz, List<Field> fields, Cursor cursor) {
		try {
			java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : fields) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, cursor.getInt(index) != 0);
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot build " + clazz.getName() + " from a row", e);
		}
	}
}
