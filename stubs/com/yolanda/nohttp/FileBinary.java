/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A file sent as a multipart part, named after the file, its type guessed from the name.
 */
public class FileBinary implements Binary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    @Override
    public void onWriteBinary(OutputStream outputStream) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
    }
}
