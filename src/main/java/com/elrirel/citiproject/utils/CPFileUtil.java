/*
 * Provides an MD5 hex digest of a UTF-8 string and a null-tolerant check for whether a path
 * exists.
 */
package com.elrirel.citiproject.utils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具
 */
public class CPFileUtil {

    /** The MD5 of the text, 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as a positive number, and %032x pads with
            // leading zeros, so a digest starting with byte 0x0f still yields 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 must be supported by every Java platform, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean fileIsExists(String path) {
        // A null path gives false rather than an exception.
        return path != null && new File(path).exists();
    }
}
