// Stands in for the ThinkAndroid ORM's TASQLiteDatabasePool (com.ta.util.db), over android.database.sqlite.
package com.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

/**
 * 数据库连接池: 所有TASQLiteDatabase共用一个打开的数据库文件
 */
public class TASQLiteDatabasePool {

	private final SQLiteOpenHelper mHelper;
	private final LinkedList<TASQLiteDatabase> mFree = new LinkedList<TASQLiteDatabase>();

	public TASQLiteDatabasePool(Context context, String dbName, int dbVersion) {
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// 表由各DAO按实体类创建
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 取一个数据库对象, 池里没有空闲的就新建 **/
	public synchronized TASQLiteDatabase getSQLiteDatabase() {
		if (!mFree.isEmpty()) {
			return mFree.removeFirst();
		}
		return new TASQLiteDatabase(mHelper.getWritableDatabase());
	}

	/** 用完后放回池里(不关闭数据库) **/
	public synchronized void releaseSQLiteDatabase(TASQLiteDatabase sqLiteDatabase) {
		if (sqLiteDatabase != null && !mFree.contains(sqLiteDatabase)) {
			mFree.add(sqLiteDatabase);
		}
	}
}
