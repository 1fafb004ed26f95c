package com.valrarix;

/**
 * Permission name strings under the app's package, held as constants.
 */
public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.valrarix.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.valrarix.permission.MAPS_RECEIVE";
	}
}
