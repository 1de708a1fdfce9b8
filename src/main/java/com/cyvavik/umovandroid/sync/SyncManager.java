/*
 * Speaks the server's HTTP protocol with a server URL, workspace and user that are fixed when the
 * object is built. sync() posts the queued data historicals as a JSON array. After a 200 answer,
 * it deletes those historicals and rewrites each local table the server returned, all inside one
 * database transaction. sendMedia and verifyPermissions are single requests that only check for a
 * 200 status. Every request carries workspace and user as query parameters.
 */
package com.cyvavik.umovandroid.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistoricalReadyToBeSent;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's side of its server's protocol, over HTTP to the server URL of the settings, for the
 * workspace and user the agent works as:
 * POST sync: sends the data historicals as a JSON array, and gets back the agent's data as a JSON
 * object of tables, each an object (one row) or an array of rows;
 * POST media?name=: sends a media file;
 * GET permissions: whether the user may work in the workspace.
 */
public class SyncManager {

	/**
	 * This table holds the queue of historicals still to send. replaceAgentData never overwrites
	 * it, so queued items survive a sync.
	 */
	private static final String READY_TO_BE_SENT_TABLE = "activity_historical_ready_to_be_sent";

	private final DataBaseManager dataBaseManager;
	private final ActivityHistoricalReadyToBeSentService readyToBeSentService;
	/**
	 * The URL, workspace and user are read once in the constructor. A later change to settings or
	 * preferences needs a new SyncManager.
	 */
	private final String serverUrl;
	private final String workspace;
	private final String user;

	public SyncManager(Context context) {
		this(context, null, null);
	}

	/**
	 * For another workspace and user than the agent's.
	 */
	public SyncManager(Context context, String workspace, String user) {
		SettingsProperties settingsProperties = new SettingsPropertiesService(context).getSettingsProperties();
		AppRuntime appRuntime = new AppRuntime(context);
		this.dataBaseManager = DataBaseManager.getInstance(context);
		this.readyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
		this.serverUrl = settingsProperties.getServerUrl();
		// A workspace and user saved in AppRuntime take precedence over the settings, which serve
		// only as defaults. Explicit constructor arguments take precedence over both.
		this.workspace = workspace != null ? workspace : appRuntime.getWorkspace(settingsProperties.getWorkspace());
		this.user = user != null ? user : appRuntime.getUser(settingsProperties.getUser());
	}

	/**
	 * Sends the data historicals, then replaces the agent's data with the server's, in one
	 * transaction. A server that can't be reached or answers an error leaves the data as it was.
	 */
	public SyncResult sync(int syncType) {
		// The list is read before the request, so only these items are deleted later. A historical
		// queued during the request stays for the next sync.
		List<ActivityHistoricalReadyToBeSent> historicals = readyToBeSentService.retrieveDataHistoricals();
		try {
			JSONArray sent = new JSONArray();
			for (ActivityHistoricalReadyToBeSent historical : historicals)
				sent.put(new JSONObject().put("id", historical.getId()).put("type", historical.getType()).put("content", new JSONObject(historical.getContent())));
			// For syncType 2 the added query is "syncType=2".
			HttpURLConnection connection = open("sync", "POST", Uri.encode("syncType") + "=" + syncType);
			write(connection, sent.toString().getBytes(StandardCharsets.UTF_8));
			// Any status other than 200 returns a failure such as "HTTP 500". This happens before
			// the transaction, so nothing is deleted or replaced.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return new SyncResult(false, "HTTP " + connection.getResponseCode());
			// The whole body is read and parsed before the transaction starts, so a read or parse
			// error leaves the database untouched.
			JSONObject agentData = new JSONObject(read(connection.getInputStream()));

			// Deletion and replacement share one transaction. If replaceAgentData throws,
			// setTransactionSuccessful is skipped, and the finally still ends the transaction
			// unmarked.
			dataBaseManager.beginDatabaseTransaction();
			try {
				for (ActivityHistoricalReadyToBeSent historical : historicals)
					readyToBeSentService.delete(historical);
				replaceAgentData(agentData);
				dataBaseManager.setTransactionSuccessful();
			} finally {
				dataBaseManager.endDataBaseTransaction();
			}
			return new SyncResult(true, null);
		} catch (IOException | JSONException e) {
			// Only IO and JSON errors become a failure result. An SQLException from insertOrThrow
			// propagates to the caller.
			return new SyncResult(false, e.getMessage());
		}
	}

	public boolean sendMedia(File file) throws IOException {
		// The file name is encoded, so "a b.jpg" is sent as "a%20b.jpg".
		HttpURLConnection connection = open("media", "POST", "name=" + Uri.encode(file.getName()));
		write(connection, Files.readAllBytes(file.toPath()));
		// Only the status code is checked, and the response body is never read.
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	public boolean verifyPermissions() throws IOException {
		// This is a plain GET with no body. An IOException propagates to the caller instead of
		// yielding false.
		return open("permissions", "GET", null).getResponseCode() == HttpURLConnection.HTTP_OK;
	}

	private HttpURLConnection open(String path, String method, String query) throws IOException {
		// serverUrl is joined to the path with no separator, so it must end in "/". "S/" gives
		// "S/sync?workspace=W&user=U&syncType=1".
		String url = serverUrl + path + "?workspace=" + Uri.encode(workspace) + "&user=" + Uri.encode(user) + (query == null ? "" : "&" + query);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The timeouts are in milliseconds: 10 s to connect and 30 s to wait for data.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod(method);
		return connection;
	}

	private static void write(HttpURLConnection connection, byte[] body) throws IOException {
		// setDoOutput must come before getOutputStream so the request can carry a body. Closing
		// the stream completes it.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read() blocks until at least one byte arrives or returns -1 at the end, so the loop
			// stops only at the end of the body.
			for (int n; (n = input.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}

	/**
	 * Each table the server sent is emptied and filled with its rows; a row's keys that are not
	 * columns of the table are left out.
	 */
	private void replaceAgentData(JSONObject agentData) throws JSONException {
		SQLiteDatabase db = dataBaseManager.getWritableDatabase();
		for (Iterator<String> tables = agentData.keys(); tables.hasNext(); ) {
			String table = tables.next();
			List<String> columns = columns(db, table);
			// A table name the local database lacks yields no columns and is skipped, so unknown
			// tables from the server are ignored.
			if (columns.isEmpty() || table.equals(READY_TO_BE_SENT_TABLE))
				continue;
			// The table is emptied even when the server sends an empty array, which leaves it with
			// no rows.
			db.delete(table, null, null);
			Object rows = agentData.get(table);
			// A single object is wrapped as a one-row array, so {"task":{...}} inserts one task
			// row.
			JSONArray rowArray = rows instanceof JSONArray ? (JSONArray) rows : new JSONArray().put(rows);
			for (int i = 0; i < rowArray.length(); i++) {
				JSONObject row = rowArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (String column : columns) {
					// Keys that are missing or JSON null are left out, so those columns take their
					// default values.
					if (!row.has(column) || row.isNull(column))
						continue;
					Object value = row.get(column);
					// Booleans are stored as 1 or 0, and every other value as its text. For
					// example, 12 becomes "12" and a nested object becomes its JSON text.
					if (value instanceof Boolean)
						values.put(column, (Boolean) value ? 1 : 0);
					else
						values.put(column, value.toString());
				}
				// insertOrThrow raises an SQLException on a constraint violation, such as a
				// duplicate key, instead of skipping the row.
				db.insertOrThrow(table, null, values);
			}
		}
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<>();
		try (Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table})) {
			while (cursor.moveToNext())
				columns.add(cursor.getString(0));
		}
		return columns;
	}
}
