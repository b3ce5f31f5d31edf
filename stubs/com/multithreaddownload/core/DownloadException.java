/*
 * Replacement for MultiThreadDownload's download failure (renamed package), the type that
 * CallBack.onFailure takes.
 */
package com.multithreaddownload.core;

public class DownloadException extends Exception {
}
