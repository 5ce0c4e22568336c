/*
 * Extracts a zip archive into a directory on a new thread and reports the result to a
 * UnZipListener from that same thread. unZipFile does all the work. Each entry is first checked
 * against the target directory, then created as a directory or copied as a file. Any exception
 * ends the whole run with a single onError call.
 */
package com.ralteria.slkbapp.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 离线回放包解压：在后台线程把下载的 zip 文件解到 unZipDir，结束或出错时回调 listener（回调不在主线程）。
 */
public class UnZiper {

    /** 解压结果回调 */
    public interface UnZipListener {
        void onError(int errorCode, String message);

        void onUnZipFinish();
    }

    private final UnZipListener listener;
    private final File file;
    private final String dir;

    public UnZiper(UnZipListener listener, File file, String dir) {
        this.listener = listener;
        this.file = file;
        this.dir = dir;
    }

    public void unZipFile() {
        new Thread(() -> {
            try {
                File target = new File(dir);
                target.mkdirs();
                try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                    byte[] buffer = new byte[8192];
                    // The trailing separator limits the prefix test to whole path segments. With
                    // target /data/pkg, an entry that resolves to /data/pkg2/a becomes
                    // "/data/pkg2/a/", which does not start with "/data/pkg/".
                    String targetPath = target.getCanonicalPath() + File.separator;
                    ZipEntry entry;
                    while ((entry = in.getNextEntry()) != null) {
                        File out = new File(target, entry.getName());
                        // Canonical paths resolve ".." and links, so an entry such as "../a.ts"
                        // fails this test. The IOException stops the extraction, and files written
                        // before it stay on disk.
                        if (!(out.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                            throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (OutputStream os = new FileOutputStream(out)) {
                            int n;
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this loop copies exactly one entry's bytes.
                            while ((n = in.read(buffer)) > 0) {
                                os.write(buffer, 0, n);
                            }
                        }
                    }
                }
                listener.onUnZipFinish();
            } catch (Exception e) {
                // The code is always -1. An exception thrown by onUnZipFinish is also caught here
                // and reported through onError.
                listener.onError(-1, e.getMessage() == null ? "" : e.getMessage());
            }
        }).start();
    }
}
