/*
 * Wraps one SQLiteOpenHelper per DAO instance. When the database is first created, it is built by
 * running the asset schema split on semicolons. Writes go through getWritableDatabase and return
 * the platform's row id or the count of affected rows. Reads map each cursor row onto a new T by
 * reflection, matching public field names to column names and storing every value as a string.
 * close releases the helper's database.
 */
package com.mr.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mr.sqlite.config.ConfigSqlite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of the app's database; a row becomes an object of T by filling the
 * fields named as its columns. The tables are made from the asset schema/schema.sql.
 */
public class BaseDao<T> {

	private final SQLiteOpenHelper helper;

	public BaseDao(final Context context) {
		helper = new SQLiteOpenHelper(context, ConfigSqlite.DB_NAME, null, ConfigSqlite.DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The schema may use semicolons only to end statements, because each piece between
				// them runs as one statement; blank pieces, such as the text after the final
				// semicolon, are skipped.
				for (String statement : readSchema(context).split(";")) {
					if (statement.trim().length() > 0) {
						db.execSQL(statement);
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// An upgrade changes no tables; it only records the previous version in
				// ConfigSqlite.
				ConfigSqlite.oldVersion = oldVersion;
			}
		};
	}

	private static String readSchema(Context context) {
		try (InputStream in = context.getAssets().open(ConfigSqlite.DB_PATH + "/" + ConfigSqlite.DB_SQL_NAME)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the asset in 4096-byte chunks until read signals the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// The schema is decoded as UTF-8 only after all bytes are read, so multi-byte
			// characters that span two chunks stay intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable schema asset makes database creation fail with an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	public long insert(String table, ContentValues values) {
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public T queryObject(Class<T> type, String table, String[] columns, String selection, String[] selectionArgs) {
		List<T> rows = queryList(type, table, columns, selection, selectionArgs, null, null, null);
		// Returns the first row of an unordered query, or null when nothing matches.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<T> queryList(Class<T> type, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<T> rows = new ArrayList<>();
		Cursor cursor = helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		try {
			while (cursor.moveToNext()) {
				// T needs a public no-argument constructor; the reflective exceptions are rethrown
				// as IllegalStateException.
				T row = type.newInstance();
				// getFields returns only public fields, including inherited ones. Each is set from
				// cursor.getString, so every mapped field must be a String. Fields with no
				// matching column keep their default value.
				for (Field field : type.getFields()) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						field.set(row, cursor.getString(index));
					}
				}
				rows.add(row);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed even when the mapping throws.
			cursor.close();
		}
		return rows;
	}

	public void close() {
		helper.close();
	}
}
