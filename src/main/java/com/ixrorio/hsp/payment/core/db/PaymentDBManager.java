/*
 * Keeps purchases to retry in a SQLite table. The first call opens the database through one shared
 * helper. insertRetryTarget adds a row built from a ClientStatusData's header and strings, and
 * deleteRetryTarget drops rows by transaction id and status.
 */
package com.ixrorio.hsp.payment.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;

/**
 * The payment's database of retry targets: the purchases paid in the store whose item is not yet given and
 * the purchase consumed, kept with their state until then.
 */
public final class PaymentDBManager {
	private static final String TABLE = "retry_target";

	private static SQLiteOpenHelper sHelper;

	private PaymentDBManager() {
	}

	/**
	 * Synchronized so that two threads cannot each make a helper. The helper holds the application
	 * context rather than the caller's context.
	 */
	private static synchronized SQLiteDatabase getDatabase(Context context) {
		if (sHelper == null) {
			sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "hsp_payment.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// The table has no key, so the same tx_id and status can be stored twice;
					// deleteRetryTarget then drops all of those rows at once.
					db.execSQL("CREATE TABLE " + TABLE + " (tx_id INTEGER, member_no INTEGER, status TEXT, code INTEGER, data TEXT, receipt TEXT, detail TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return sHelper.getWritableDatabase();
	}

	public static void insertRetryTarget(Context context, ClientStatusData data) {
		ContentValues values = new ContentValues();
		values.put("tx_id", data.getHeader().getTxId());
		values.put("member_no", data.getHeader().getMemberNo());
		// The status is the header's status at this moment. deleteRetryTarget matches on it, so a
		// row stored at one step is not found by a delete that names another step.
		values.put("status", data.getHeader().getStatus());
		values.put("code", data.getHeader().getCode());
		values.put("data", data.getData());
		values.put("receipt", data.getReceipt());
		values.put("detail", data.getDetailMessage());
		getDatabase(context).insert(TABLE, null, values);
	}

	public static void deleteRetryTarget(Context context, long txId, String status) {
		getDatabase(context).delete(TABLE, "tx_id = ? AND status = ?", new String[] { String.valueOf(txId), status });
	}
}
