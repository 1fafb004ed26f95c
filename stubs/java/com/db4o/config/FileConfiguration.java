// Stand-in for db4o (com.db4o.config.FileConfiguration): the file settings of an embedded configuration.
package com.db4o.config;

/**
 * Keeps the UUID setting; the stand-in's store gives objects no UUIDs of their own.
 */
public class FileConfiguration {

	ConfigScope uuidScope;

	FileConfiguration() {
	}

	public void generateUUIDs(ConfigScope scope) {
		uuidScope = scope;
	}
}
