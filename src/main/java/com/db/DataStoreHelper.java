/*
 * Keeps a db4o embedded database of TripCompleteBean objects in the file taxidriver1.db4o in the
 * app's data folder. getInstance opens the file on first use, and opens it again after close() has
 * cleared the context. saveInfo, fetchTrips and deleteTrip all go through the static container db,
 * and each write is followed by a commit.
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

public class DataStoreHelper {

	/**
	 * Static, so every instance of this class shares one open container, and each constructor call
	 * that succeeds replaces it.
	 */
	private static ObjectContainer db = null;
	private static DataStoreHelper instance = null;
	/**
	 * The constructor overwrites this when it gets a Context; otherwise delete_db uses the
	 * literal.
	 */
	public String DB4OFILENAME = "/data/data/com.valrarix/taxidriver1.db4o";
	private Context context;

	private DataStoreHelper(Context context) {
		if (context != null) {


			try {
				// The app's data folder: /data/data/com.valrarix on a device.
				DB4OFILENAME = context.getApplicationInfo().dataDir + "/taxidriver1.db4o";
				EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
				// Has db4o give every stored object a UUID.
				config.file().generateUUIDs(ConfigScope.GLOBALLY);
				db = Db4oEmbedded.openFile(config,DB4OFILENAME);
				this.context = context;

			} catch (Exception e) {
				// The failure is only logged and context stays null, so the next getInstance tries
				// to open the file again.
				Log.e("DB Exc ",e.toString());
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

	public static DataStoreHelper getInstance(Context context) {
		// A null context marks an instance that was closed or never opened, and it causes a fresh
		// open.
		if (instance == null || instance.context == null) {
			instance = new DataStoreHelper(context);
		}

		return instance;
	}


	public  void saveInfo(TripCompleteBean mCompleteBean) {
			
			try {

				db.store(mCompleteBean);
				db.commit();

			} catch (UniqueFieldValueConstraintViolationException e) {
			}


	}

	public List<TripCompleteBean> fetchTrips() {

		return db.query(TripCompleteBean.class);

	}


	public void deleteTrip(TripCompleteBean mBean) {


		// Query by example matches stored trips on the fields of mBean that hold non-default
		// values; only the first match is deleted.
		final ObjectSet<TripCompleteBean> result = db.queryByExample(mBean);
		final TripCompleteBean foundTrip = result.next();
		db.delete(foundTrip);

		db.commit();
	}


	public void delete_db() {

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
