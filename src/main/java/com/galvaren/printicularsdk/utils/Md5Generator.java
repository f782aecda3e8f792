/*
 * Streams the file through an MD5 digest in 8192-byte chunks and writes the 16-byte result as 32
 * lowercase hex characters.
 */
package com.galvaren.printicularsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Generator {

    /**
     * Lowercase hex MD5 of the file, or null when it cannot be read.
     */
    public String generateMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            // %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0a gives
            // "0a" and -1 gives "ff".
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
