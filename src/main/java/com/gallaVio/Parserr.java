package com.gallaVio;

/**
 * A source that parses a route.
 */
public interface Parserr {
	
	/**
	 * Returns the Route built by the implementing source.
	 */
	public Route parse();
}
