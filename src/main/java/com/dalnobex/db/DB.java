/*
 * rawQueryData opens the private database file on every call and builds it from the SQL script
 * while its user version is still 0. It then runs the query and copies every row into maps before
 * finally closing the database. create sets version 1 only after every statement has run, so after
 * a failure create runs again on the next query. An IOException from reading the asset is rethrown
 * unchecked.
 */
package com.dalnobex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Queries the app's SQLite database, which is made on first use from assets/RM_Recipe.sql.
 */
public class DB {
	private static final String NAME = "dalnobex.db";

	// Each row is a map from column name to the column's text; args are bound to the ? marks.
	public List<Map<String, String>> rawQueryData(String sql, String[] args, Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
		try {
			if (db.getVersion() == 0) {
				create(db, context);
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
			cursor.close();
			return rows;
		} finally {
			db.close();
		}
	}

	//建表并写入数据
	private void create(SQLiteDatabase db, Context context) {
		try (Scanner script = new Scanner(context.getAssets().open("RM_Recipe.sql"), "UTF-8")) {
			// Splitting at every ; requires that no statement contain a semicolon inside its text;
			// empty pieces, such as the one after the last ;, are skipped below.
			script.useDelimiter(";");
			while (script.hasNext()) {
				String statement = script.next().trim();
				if (statement.length() > 0) {
					db.execSQL(statement);
				}
			}
			db.setVersion(1);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
