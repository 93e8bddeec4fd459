// Stand-in for Umeng share's board entry (com.umeng.socialize.shareboard.SnsPlatform): plain stand-in;
// this app calls none of its members.
package com.umeng.socialize.shareboard;

/**
 * Empty here; Umeng's holds the entry's label and icon.
 */
public class SnsPlatform {
}
