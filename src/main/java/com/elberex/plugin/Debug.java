/*
 * Holds one private static tag string; the class has no methods or other members.
 */
package com.elberex.plugin;

public class Debug {
	private static String TAG="#HALO#";
}
