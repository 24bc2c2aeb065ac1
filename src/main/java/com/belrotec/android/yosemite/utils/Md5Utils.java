/*
 * Hashes a file's bytes with MD5, reading it in 8 KB chunks, and writes the 16-byte digest as hex.
 * getPathMd5 only wraps the path in a File and hands it to getFileMd5.
 */
package com.belrotec.android.yosemite.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content as 32 lower-case hex digits; "" when the file cannot be read.
 */
public class Md5Utils {

    public static String getPathMd5(String path) {
        return getFileMd5(new File(path));
    }

    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as ff and not
                // as a sign-extended value. %02x pads 10 to 0a, so each byte gives exactly two
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file, a read error and an unavailable algorithm all give this same result,
            // so callers cannot tell them apart.
            return "";
        }
    }
}
