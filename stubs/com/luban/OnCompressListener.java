/*
 * Replacement for Luban's OnCompressListener: the outcome of launch(), on the main thread.
 */
package com.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
