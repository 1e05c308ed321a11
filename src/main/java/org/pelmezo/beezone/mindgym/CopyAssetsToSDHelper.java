/*
 * Mirrors an asset directory tree under the external files directory, depth first: each entry
 * listed in sourceDir is either streamed byte for byte to the same relative path under destDir, or
 * recursed into with both paths extended by the entry name.
 */
package org.pelmezo.beezone.mindgym;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Recursively copies an asset directory into the app's external files directory.
 * Entries with a dot after their second character are treated as files, all others as directories.
 */
class CopyAssetsToSDHelper {

  static void copyAssets(String sourceDir, String destDir, Context context) throws IOException {
    AssetManager assetManager = context.getAssets();
    // A null listing throws NullPointerException instead of being skipped.
    for (String filePath : Objects.requireNonNull(assetManager.list(sourceDir))) {
      // The dot must sit at index 2 or later: "img.png" is copied as a file, while "a.js" or
      // ".cfg" are walked as directories.
      if (filePath.indexOf(".") > 1) {
        File dstFile = new File(context.getExternalFilesDir(null),
                                String.format("%s/%s", destDir, filePath));
        File dstDir = dstFile.getParentFile();
        // Existing folders are skipped because mkdirs returns false for them, which would throw
        // here.
        if (!Objects.requireNonNull(dstDir).exists()) {
          if (!dstDir.mkdirs()) {
            throw new IOException(String.format("Could not create directory %s.", dstDir));
          }
        }
        try (InputStream inputStream = assetManager.open(String.format("%s/%s", sourceDir, filePath));
             OutputStream outputStream = new FileOutputStream(dstFile)) {
          ByteStreams.copy(inputStream, outputStream);
        }
      } else { // directory
        copyAssets(String.format("%s/%s", sourceDir, filePath),
                   String.format("%s/%s", destDir, filePath),
                   context);
      }
    }
  }


}
