/*
 * Three kinds of value share one storage format: a string goes in as UTF-8, a Serializable through
 * ObjectOutputStream and a Bitmap as PNG. write then stores an expiry line and the bytes in a file
 * named from the key's MD5. Each getAs method reads back through read, which deletes expired
 * files, then decodes with the matching scheme, so a key must be read back as the same kind it was
 * put as. get shares one instance per cache folder, and write, read and remove all lock on that
 * instance.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache in the app's cache folder: one file per key, holding its value and, when it
 * was put with a lifetime, the time it expires. An expired entry reads as absent and is deleted.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Instances are keyed by folder path, so repeated get calls with any Context of the app return
     * the same object and share its lock.
     */
    private static final Map<String, ACache> caches = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The mkdirs result is ignored; a folder that cannot be created shows up later as failed
        // writes, which are printed.
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = caches.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            caches.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    /** Keeps value for saveTime seconds (0: for good). */
    public void put(String key, String value, int saveTime) {
        // A null value throws a NullPointerException here; a saveTime of 0 or less means the entry
        // never expires.
        write(key, value.getBytes(UTF8), saveTime);
    }

    /**
     * Serialized objects never expire; if serialization fails, the exception is printed and
     * nothing is written, so any older entry under the key stays.
     */
    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray(), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG ignores the quality value and is lossless, so the bitmap reads back pixel for pixel,
        // though the file may be large.
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        write(key, bytes.toByteArray(), saveTime);
    }

    public String getAsString(String key) {
        byte[] value = read(key);
        return value == null ? null : new String(value, UTF8);
    }

    /** The object put under key, or null (absent, expired, or not an object). */
    public Object getAsObject(String key) {
        byte[] value = read(key);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value));
            try {
                // Any failure here, including a string or bitmap entry read as an object, returns
                // null instead of throwing.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] value = read(key);
        return value == null ? null : BitmapFactory.decodeByteArray(value, 0, value.length);
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed; it does not look at the expiry.
        return file(key).delete();
    }

    /** File layout: the expiry in ms since the epoch (0 for none), a newline, then the value. */
    private synchronized void write(String key, byte[] value, int saveTime) {
        // Seconds become an absolute time in milliseconds; 1000L keeps the product a long, so
        // 3,000,000 seconds does not overflow int.
        long expires = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                // The header is the decimal expiry plus a newline, e.g. "0\n" for none; only the
                // first newline separates, so the value itself may contain newlines.
                out.write((expires + "\n").getBytes(UTF8));
                out.write(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            int newline = 0;
            // Scans to the first newline; in a file with none, newline ends up equal to the length
            // and the whole file is parsed as the number.
            while (newline < data.length && data[newline] != '\n') {
                newline++;
            }
            // A header that is not a number, as in an empty or foreign file, throws
            // NumberFormatException and reads as absent without deleting the file.
            long expires = Long.parseLong(new String(data, 0, newline, UTF8));
            // Expiry is checked only on read; an expired entry stays on disk until it is read or
            // overwritten.
            if (expires != 0 && System.currentTimeMillis() >= expires) {
                file.delete();
                return null;
            }
            // Skips the header: for "0\nabc", newline is 1 and the value is bytes 2 to 5, "abc";
            // the min turns a file with no newline into an empty value.
            return Arrays.copyOfRange(data, Math.min(newline + 1, data.length), data.length);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            // %032x zero-pads the MD5 to 32 hex digits, so a digest with a leading zero byte still
            // gives a fixed-length name made only of hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // Used only if MD5 fails; these names differ from the MD5 names, so entries written
            // under one scheme are not found under the other.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
