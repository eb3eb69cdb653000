/*
 * A plain mutable record with public fields and no logic; the coordinates are raw doubles, and
 * checked starts out false.
 */
package com.torlenex.android.lib.elitewebchat.location;

/**
 * One row of the nearby list: a place with its coordinates, and whether it is the chosen one.
 */
public class NearbyPlace {
	public double latitude;
	public double longitude;
	public String name;
	public String address;
	public boolean checked;
}
