/*
 * Serves files from one directory over HTTP on port 18181. The constructor binds and starts the
 * server. Each request maps its URI to a file under the base path, checks that the file exists and
 * resolves inside the base, then streams it with a guessed content type. Anything else gets a
 * plain 404.
 */
package org.pelmezo.beezone.mindgym;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class WebServer extends NanoHTTPD {

  /**
   * Consulted only when URLConnection's guess is null.
   */
  private static final Map<String, String> MIMETYPE_MAP = new HashMap<String, String>() {{
    put(".js", "text/javascript");
    put(".css", "text/css");
    put(".json", "application/json");
  }};

  private final String basePath;

  public WebServer(String basePath) throws IOException {
    super(18181);
    this.basePath = basePath;

    // Passing false keeps the server thread non-daemon.
    start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
  }

  @Override
    public Response serve(IHTTPSession session) {
      // Only "/" is rewritten; other URIs keep their leading slash, and File joins them under the
      // base.
      String file = replaceUri(session.getUri());
      File requestedFile = new File(this.basePath, file);

      try {
        if (!requestedFile.exists()) {
          throw new FileNotFoundException(String.format("%s does not exist.", requestedFile));
        }
        // Only serve files inside the base directory
        String baseCanonicalPath = new File(this.basePath).getCanonicalPath();
        // Appending the separator also rejects the base directory itself; a request such as
        // "/../x" resolves outside the base and fails too.
        if (!requestedFile.getCanonicalPath().startsWith(baseCanonicalPath + File.separator)) {
          throw new FileNotFoundException(String.format("%s does not exist.", requestedFile));
        }

        BufferedInputStream bufferedInputStream =
          new BufferedInputStream(new FileInputStream(requestedFile));
        String mimeType = guessMimeTypeFrom(requestedFile);
        return newFixedLengthResponse(
          Response.Status.OK,
          mimeType,
          bufferedInputStream,
          requestedFile.length());

      } catch (IOException e) {
        // Missing files, folders and paths outside the base are answered 404.
        return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
      }
    }

    private String replaceUri(String in) {
      if ("/".equals(in)) {
        return "index.html";
      }
      return in;
    }

    private String guessMimeTypeFrom(File file) {
      String lcName = file.getName().toLowerCase();
      String type = URLConnection.guessContentTypeFromName(lcName);

      if (type == null) {
        // The greedy match keeps the last extension: "app.min.js" gives ".js". A name without a
        // dot stays unchanged, matches no map entry, and null is returned.
        String suffix = lcName.replaceAll(".+(\\..+)", "$1");
        type = MIMETYPE_MAP.get(suffix);
      }

      return type;
    }
}
