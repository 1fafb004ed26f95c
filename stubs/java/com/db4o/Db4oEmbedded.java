// Stand-in for db4o (com.db4o.Db4oEmbedded): opens an embedded object container in a file.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/**
	 * Reads the objects kept in the file, or creates the file when there is none.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		// The configuration is ignored here, unlike db4o, which applies it.
		return new ObjectContainer(databaseFileName);
	}
}
