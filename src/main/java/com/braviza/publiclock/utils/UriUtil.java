/*
 * Turns a Uri from an image pick into a file path. A file Uri already names a path. Any other Uri
 * is read through the ContentResolver and copied into one fixed cache file.
 */
package com.braviza.publiclock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri转文件路径
 */
public class UriUtil {

    /**
     * 选图返回的Uri对应的文件路径. A file Uri gives its own path. A content or document Uri
     * (often with no readable file behind it) is copied into the cache directory and that copy's
     * path is returned. Null when the Uri cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // One fixed name, so each call overwrites the copy from the call before, and a caller that
        // kept an old path now sees the new image.
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can give null for some providers. try-with-resources accepts a null
            // resource and simply skips closing it.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
