// Stand-in for the com.android toolkit's IO helper (outside library, not served): copies a content Uri to a cache file.
package com.android.io;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    // Returns the copy in the cache directory, or null when the Uri cannot be read.
    public static File decodeUri(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "decode_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
