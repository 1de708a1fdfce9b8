/*
 * Keeps one shared SQLite helper in a static field that create replaces and getInstance makes on
 * first use. The tables are built from an asset script when the file is first made. Rows become
 * model objects and models become ContentValues by reflection. query and queryFirst fill a new
 * model per row from the columns that match its field names; toContentValues does the reverse for
 * the columns the table really has. The transaction methods pass straight to the writable
 * database, so they must be called in the order begin, setTransactionSuccessful, end.
 */
package com.cyvavik.umovandroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one SQLite database. The schema is assets/schema.sql. Rows are mapped to the plain model
 * classes by column name: a column fills the model field of the same name.
 */
public class DataBaseManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "umov.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by every caller; a later create closes the helper an earlier caller may still hold.
	 */
	private static DataBaseManager instance;
	private final Context context;

	private DataBaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Opens the database of a starting application.
	 */
	public static synchronized void create(Context context) {
		if (instance != null)
			instance.close();
		// The application context is kept rather than the caller's, so the helper can outlive an
		// activity.
		instance = new DataBaseManager(context.getApplicationContext());
	}

	public static synchronized DataBaseManager getInstance(Context context) {
		// Synchronized with create, so two first calls on different threads make only one helper.
		if (instance == null)
			create(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first made; a missing or unreadable asset becomes an
		// IllegalStateException, so the tables are not made.
		try (InputStream in = context.getAssets().open("schema.sql")) {
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Statements are cut at every ';', so no statement in the script may itself contain
			// one; blank pieces, such as the one after the last ';', are skipped.
			for (String statement : schema.split(";")) {
				if (!statement.trim().isEmpty())
					db.execSQL(statement);
			}
		} catch (IOException e) {
			throw new IllegalStateException("schema.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public <T> List<T> query(Class<T> type, String sql, String... args) {
		List<T> result = new ArrayList<>();
		// The cursor is closed by try-with-resources even if mapping a row throws.
		try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
			while (cursor.moveToNext())
				result.add(toModel(type, cursor));
		}
		return result;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public <T> T queryFirst(Class<T> type, String sql, String... args) {
		List<T> result = query(type, sql, args);
		// Every row the SQL returns is mapped before the first is taken.
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * Android's endTransaction rolls the work back unless setTransactionSuccessful was called
	 * first on the same writable database.
	 */
	public void beginDatabaseTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endDataBaseTransaction() {
		getWritableDatabase().endTransaction();
	}

	/**
	 * The model's fields that are columns of the table, by name (an id of 0 is left to the
	 * database).
	 */
	public ContentValues toContentValues(String table, Object model) {
		ContentValues values = new ContentValues();
		try (Cursor columns = getReadableDatabase().rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table})) {
			while (columns.moveToNext()) {
				Field field = findField(model.getClass(), columns.getString(0));
				if (field == null)
					continue;
				field.setAccessible(true);
				Object value = field.get(model);
				// A null field is left out, and so is an id boxed as the Long 0: a long id of 0
				// lets the database choose the row id, while an int id of 0 is an Integer and is
				// written.
				if (value == null || ("id".equals(field.getName()) && Long.valueOf(0).equals(value)))
					continue;
				// Booleans are stored as 1 or 0, Doubles as doubles, other numbers as longs, enums
				// by constant name and anything else as its toString text; read undoes the boolean
				// and enum choices.
				if (value instanceof Boolean)
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				else if (value instanceof Number)
					values.put(field.getName(), value instanceof Double ? (Double) value : ((Number) value).longValue());
				else
					values.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(table, e);
		}
		return values;
	}

	private <T> T toModel(Class<T> type, Cursor cursor) {
		try {
			// The model class needs a no-argument constructor; any reflective failure becomes an
			// IllegalStateException naming the class.
			T model = type.getDeclaredConstructor().newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = findField(type, cursor.getColumnName(i));
				// NULL columns, and columns with no field of that name, leave the model's field at
				// its default value.
				if (field == null || cursor.isNull(i))
					continue;
				field.setAccessible(true);
				field.set(model, read(field.getType(), cursor, i));
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(type.getName(), e);
		}
	}

	/**
	 * Picks the cursor getter from the field's type; a type not listed is read as a string, and an
	 * unknown enum name throws IllegalArgumentException from Enum.valueOf.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object read(Class<?> type, Cursor cursor, int i) {
		if (type == long.class || type == Long.class) return cursor.getLong(i);
		if (type == int.class || type == Integer.class) return cursor.getInt(i);
		if (type == double.class || type == Double.class) return cursor.getDouble(i);
		if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
		if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, cursor.getString(i));
		return cursor.getString(i);
	}

	private static Field findField(Class<?> type, String name) {
		// Walks from the class up to, but not including, Object, so an inherited field is found
		// and a subclass field hides a superclass field of the same name; static fields never
		// match.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers()))
					return field;
			}
		}
		return null;
	}
}
