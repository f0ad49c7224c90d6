/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.pelvivel.bigbrother;

public final class Manifest {
	public static final class permission {
       public static final String C2D_MESSAGE = "com.pelvivel.bigbrother.permission.C2D_MESSAGE";
	}
}
