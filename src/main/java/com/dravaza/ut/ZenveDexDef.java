/*
 * Defines the constant RTN_OK with the value zero.
 */
package com.dravaza.ut;

public class ZenveDexDef {
	public static final int RTN_OK = 0;
}
