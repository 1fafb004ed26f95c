/*
 * Follows the same store pattern as DataStoreHelper, but with its own static container and the
 * file taxidriver2.db4o, so trips kept here stay apart from the other two files. getInstance opens
 * the file and saveInfo_2 stores and commits. fetchTrips_2 reads every TripCompleteBean,
 * deleteTrip_2 removes one, and close() lets the next getInstance reopen the file.
 */
package com.db;

import android.content.Context;
import android.util.Log;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.ConfigScope;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.constraints.UniqueFieldValueConstraintViolationException;
import com.driver.bean.TripCompleteBean;

import java.io.File;
import java.util.List;

public class DataStoreHelper_2 {

	/**
	 * There is one container per class: every DataStoreHelper_2 shares it, but DataStoreHelper and
	 * DataStoreHelper_3 do not.
	 */
	private static ObjectContainer db = null;
	private static DataStoreHelper_2 instance = null;
	public String DB4OFILENAME = "/data/data/com.valrarix/taxidriver2.db4o";
	private Context context;

	private DataStoreHelper_2(Context context) {
		if (context != null) {


			try {
				// The app's data folder: /data/data/com.valrarix on a device.
				DB4OFILENAME = context.getApplicationInfo().dataDir + "/taxidriver2.db4o";
				EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
				config.file().generateUUIDs(ConfigScope.GLOBALLY);
				db = Db4oEmbedded.openFile(config,DB4OFILENAME);
				this.context = context;

			} catch (Exception e) {
				// The failure is only logged; with context still null, each later getInstance
				// retries the open.
				Log.e("DB Exc 2",e.toString());
			}
		}
	}

	@SuppressWarnings("unused")
	private boolean checkDbExists(String dbName) {
		File f = new File(dbName);
		if (f.exists()) {
			return true;
		}

		return false;

	}

	public static DataStoreHelper_2 getInstance(Context context) {
		// close() nulls context, so a call made after close builds a new instance and reopens the
		// file.
		if (instance == null || instance.context == null) {
			instance = new DataStoreHelper_2(context);
		}

		return instance;
	}


	public  void saveInfo_2(TripCompleteBean mCompleteBean) {
			
			try {

				// A unique-field constraint violation is caught and dropped, so the caller is not
				// told of it.
				db.store(mCompleteBean);
				db.commit();

			} catch (UniqueFieldValueConstraintViolationException e) {
			}


	}

	public List<TripCompleteBean> fetchTrips_2() {

		return db.query(TripCompleteBean.class);

	}


	public void deleteTrip_2(TripCompleteBean mBean) {


		// Matches on the fields of mBean that hold non-default values and deletes only the first
		// match.
		final ObjectSet<TripCompleteBean> result = db.queryByExample(mBean);
		final TripCompleteBean foundTrip = result.next();
		db.delete(foundTrip);

		db.commit();
	}


	/**
	 * Removes only the file; the open container and the instance are left as they are.
	 */
	public void delete_db_2() {

		// delete database
		File f = new File(DB4OFILENAME);
		if (f.exists())
			f.delete();

	}

	public void close() {
		try {
			db.close();
			context = null;
		} catch (Exception e) {

		}
	}

}
