// Stand-in for db4o (com.db4o.config.EmbeddedConfiguration): the configuration an embedded container opens with.
package com.db4o.config;

public class EmbeddedConfiguration {

	private final FileConfiguration file = new FileConfiguration();

	public FileConfiguration file() {
		return file;
	}
}
