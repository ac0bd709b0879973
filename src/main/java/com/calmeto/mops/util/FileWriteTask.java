/*
 * A Runnable that appends the given content plus a newline to the file named fileName under the
 * external storage root, opening and closing the file on each run.
 */
package com.calmeto.mops.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Appends a line of text to a file in the external storage root; run on a worker thread.
 */
public final class FileWriteTask implements Runnable {

    private final String fileName;
    private final String content;

    public FileWriteTask(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            // true opens in append mode, so earlier lines stay.
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures are only logged, so run never throws.
            Logger.error(FileWriteTask.class, "write " + fileName, e);
        }
    }
}
