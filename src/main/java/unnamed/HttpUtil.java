/*
 * Text helpers for resources, HTTP and splitting. loadResource and get both end in readAll, which
 * reads a stream to its end, decodes it as UTF-8 and closes it. split cuts a string at each
 * separator and keeps empty parts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Text from resources and from HTTP, and splitting it.
 */
public final class HttpUtil {

    /** The whole resource as UTF-8 text. */
    public static String loadResource(String path) throws IOException {
        // Resolved through HttpUtil's class, so a path beginning with "/" is read from the root of
        // the classpath.
        InputStream in = HttpUtil.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        return readAll(in);
    }

    /** The body of a GET of url; an answer other than 200 throws. */
    public static String get(String url) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            // The status is checked before the body is read, so an error page is never answered as
            // text.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return readAll(connection.openInputStream());
        } finally {
            // In finally, so the connection closes on success, on a bad status and on a read
            // failure.
            connection.close();
        }
    }

    /** The parts of s between separators; "a@b" gives {"a", "b"}. */
    public static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // Each search starts after the last cut, so "a@@b" gives {"a","","b"}; a string with no
        // separator gives just itself, "" gives {""}, and "a@" gives {"a",""}.
        for (int cut = s.indexOf(separator); cut != -1; cut = s.indexOf(separator, start)) {
            parts.addElement(s.substring(start, cut));
            start = cut + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read answers -1 only at the end of the stream, and may answer fewer than 1024 bytes
            // before then.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once all of them are read, so a multi-byte character
            // split across two reads decodes whole.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
