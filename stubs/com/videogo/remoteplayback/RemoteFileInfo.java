/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): a recording file on a device, as listed for
 * playback; the app only passes it on.
 */
package com.videogo.remoteplayback;

public class RemoteFileInfo {
}
