/*
 * Follows the same store pattern as the other two helpers, with a separate static container and
 * the file taxidriver.db4o. getInstance opens the file and saveInfo_3 stores and commits.
 * fetchTrips_3 returns every stored TripCompleteBean and deleteTrip_3 removes one match. close()
 * clears the context so that the next getInstance opens the file again.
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

public class DataStoreHelper_3 {

	/**
	 * Shared by every DataStoreHelper_3 object, but not by the other two helper classes.
	 */
	private static ObjectContainer db = null;
	private static DataStoreHelper_3 instance = null;
	public String DB4OFILENAME = "/data/data/com.valrarix/taxidriver.db4o";
	private Context context;

	private DataStoreHelper_3(Context context) {
		if (context != null) {


			try {
				// The app's data folder: /data/data/com.valrarix on a device.
				DB4OFILENAME = context.getApplicationInfo().dataDir + "/taxidriver.db4o";
				EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
				config.file().generateUUIDs(ConfigScope.GLOBALLY);
				db = Db4oEmbedded.openFile(config,DB4OFILENAME);
				this.context = context;

			} catch (Exception e) {
				// The failure is only logged; context stays null, so each later getInstance
				// retries the open.
				Log.e("DB Exc 3",e.toString());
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

	public static DataStoreHelper_3 getInstance(Context context) {
		// close() sets context to null, so a call made after close builds a new instance and
		// reopens the file.
		if (instance == null || instance.context == null) {
			instance = new DataStoreHelper_3(context);
		}

		return instance;
	}


	public  void saveInfo_3(TripCompleteBean mCompleteBean) {
			
			try {

				// A unique-field constraint violation is caught and dropped, so the caller gets no
				// signal.
				db.store(mCompleteBean);
				db.commit();

			} catch (UniqueFieldValueConstraintViolationException e) {
			}


	}

	public List<TripCompleteBean> fetchTrips_3() {

		return db.query(TripCompleteBean.class);

	}


	public void deleteTrip_3(TripCompleteBean mBean) {


		// Matches stored trips on the fields of mBean that hold non-default values, and only the
		// first match is removed.
		final ObjectSet<TripCompleteBean> result = db.queryByExample(mBean);
		final TripCompleteBean foundTrip = result.next();
		db.delete(foundTrip);

		db.commit();
	}


	/**
	 * Deletes the file only; db and instance are left untouched.
	 */
	public void delete_db_3() {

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
