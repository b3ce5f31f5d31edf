/*
 * Stand-in for the Umeng share SDK's SnsPlatform: the entry of the share board that was picked.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
