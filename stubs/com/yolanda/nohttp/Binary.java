/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A file part of a multipart/form-data request.
 */
public interface Binary {

    String getFileName();

    String getMimeType();

    void onWriteBinary(OutputStream outputStream) throws IOException;
}
