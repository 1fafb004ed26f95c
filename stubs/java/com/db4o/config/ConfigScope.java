// Stand-in for db4o (com.db4o.config.ConfigScope): the scope of a configuration setting.
package com.db4o.config;

public enum ConfigScope {
	/**
	 * Only GLOBALLY here; db4o's ConfigScope also has DISABLED and INDIVIDUALLY.
	 */
	GLOBALLY
}
