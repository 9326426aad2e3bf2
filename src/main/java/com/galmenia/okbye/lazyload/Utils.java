package com.galmenia.okbye.lazyload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Stream helpers for the lazy-load code.
 */
public class Utils {

    /**
     * Copies until end of stream in 1024-byte chunks; a read or write failure reaches the caller, so
     * a partial copy is not taken for a full one. Neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Returns "" for a null stream, and always closes a non-null stream, even when reading fails.
     */
    public static String streamToString(final InputStream inputStream) throws IOException {
        String result = "";
        if (inputStream != null) {
            final StringBuilder sb = new StringBuilder();
            try {
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line breaks, so "a\nb" comes back as "ab".
                    sb.append(line);
                }
                bufferedReader.close();
            } finally {
                inputStream.close();
            }
            result = sb.toString();
        }
        return result;
    }
}
