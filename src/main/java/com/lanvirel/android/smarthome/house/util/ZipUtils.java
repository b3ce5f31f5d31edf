/*
 * Unpacks a zip file into a directory and writes a bitmap to a PNG file. unzip walks the archive's
 * entries in order, overwrites existing files, and stops on any entry whose path resolves outside
 * the target directory. saveFile returns success as a boolean instead of throwing.
 */
package com.lanvirel.android.smarthome.house.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 插件/框架zip解压，图片保存
 */
public class ZipUtils {

    /** 图片保存的根目录（外存），调用处再拼上 /FILE_NAME/image */
    public static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 解压zip到目录，已有的同名文件被覆盖
     *
     * @param zipPath zip文件路径
     * @param outDir  解压目录
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + outDir);
        }
        // The trailing separator matters: against root "/data/out/", an entry that resolves to
        // "/data/outer/a" fails the prefix test, though it would pass against "/data/out".
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                //不解压到目录之外
                if (!file.getCanonicalPath().startsWith(root)) {
                    // This ends the whole unzip, and files already written by earlier entries stay
                    // on disk.
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive need not hold directory entries, so each file's parent folders are
                // made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * 保存图片为png
     *
     * @param bitmap   图片
     * @param fileName 文件名
     * @param path     保存目录
     * @return 是否保存成功
     */
    public static boolean saveFile(@NonNull Bitmap bitmap, String fileName, String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // PNG is lossless, so the quality 100 has no effect; the boolean from compress is the
            // result.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
