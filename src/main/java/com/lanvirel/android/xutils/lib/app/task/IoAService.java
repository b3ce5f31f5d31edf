package com.lanvirel.android.xutils.lib.app.task;

/**
 * The application's handle on its background I/O service; the application only holds it
 * (MmwAppcation.ioAService), nothing in the app calls into it.
 */
public class IoAService {
}
