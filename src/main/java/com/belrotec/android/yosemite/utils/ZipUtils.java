/*
 * Streams zip archives to and from the file system through one 8 KB copy loop. unzip walks the
 * entries of a ZipInputStream and writes each one below outDir. zipFile lists the source folder's
 * top-level items, and addEntry recurses through folders, naming each entry by its relative path
 * with / separators.
 */
package com.belrotec.android.yosemite.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks and packs zip archives.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive into outDir, keeping the folder structure.
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        File root = new File(outDir);
        // The trailing separator makes the prefix test exact: with root /data/out, a target
        // /data/out2/x does not start with /data/out/.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x lands outside root.
                // Such an entry aborts the whole unzip, and files already extracted stay in place.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here for file entries whose folder entry comes later or is
                // not in the archive at all.
                target.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    // copy reads only to the end of the current entry, and in stays open for the
                    // next getNextEntry.
                    copy(in, out);
                }
            }
        }
    }

    /**
     * Packs the content of srcDir (not the folder itself) into zipPath. True when done.
     */
    public static boolean zipFile(String srcDir, String zipPath) throws IOException {
        File src = new File(srcDir);
        if (!src.exists()) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)))) {
            // A plain file is zipped as a single entry under its own name. listFiles returns null
            // on an I/O error, which gives an empty archive that still returns true.
            File[] files = src.isDirectory() ? src.listFiles() : new File[]{src};
            if (files != null) {
                for (File file : files) {
                    addEntry(out, file, "");
                }
            }
        }
        return true;
    }

    private static void addEntry(ZipOutputStream out, File file, String parent) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            // Folder entries end in / and are written even when empty, so empty folders come back
            // on unzip.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/");
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            copy(in, out);
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
