/*
 * Writes a captured Bitmap to disk as a full-quality JPEG. Any write or compress failure becomes
 * an InnerException carrying ERROR_SAVE_PICTURE.
 */
package com.lanvirel.android.ezopen.utils;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EZUtils {

    // 保存图片失败的错误码
    public static final int ERROR_SAVE_PICTURE = -1;

    /**
     * 把抓图保存为 jpg 文件, 目录不存在时创建
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        File file = new File(filePath);
        // The result of mkdirs is ignored: if the folder can't be made, opening the stream fails
        // and ends up in the catch below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            // Removes the partly written file so that a failed capture leaves no broken JPEG
            // behind.
            file.delete();
            throw new InnerException("save picture failed: " + e.getMessage(), ERROR_SAVE_PICTURE);
        }
    }
}
