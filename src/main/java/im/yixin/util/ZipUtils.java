/*
 * Writes the given files into one zip at dst, each stored under its bare file name, copying
 * through a pooled 8 KB buffer. zipFile is the single-file case of zipFiles.
 */
package im.yixin.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip, each under its own file name.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean zipFile(String src, String dst) {
        return zipFiles(Collections.singletonList(src), dst);
    }

    /** Missing or unreadable sources are skipped; false when the zip could not be written. */
    public static boolean zipFiles(List<String> files, String dst) {
        if (files == null || dst == null) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(dst));
            Set<String> names = new HashSet<String>();
            byte[] buffer = BytePool.obtain(8192);
            try {
                for (String path : files) {
                    File f = path == null ? null : new File(path);
                    // Null paths, paths that are not regular files, and a second file with an
                    // already used name are skipped; for example /a/log.txt and /b/log.txt give a
                    // single log.txt entry, from /a.
                    if (f == null || !f.isFile() || !names.add(f.getName())) {
                        continue;
                    }
                    InputStream in = new BufferedInputStream(new FileInputStream(f));
                    try {
                        out.putNextEntry(new ZipEntry(f.getName()));
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        out.closeEntry();
                    } finally {
                        in.close();
                    }
                }
            } finally {
                // The buffer goes back to the pool even when a copy throws, since this finally
                // runs before the outer catch.
                BytePool.recycle(buffer);
            }
            // finish writes the zip's central directory; an exception anywhere before it returns
            // false and leaves a partial file at dst.
            out.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
