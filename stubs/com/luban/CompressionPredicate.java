/*
 * Replacement for Luban's CompressionPredicate: which images to compress at all.
 */
package com.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
