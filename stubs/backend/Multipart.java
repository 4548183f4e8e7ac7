// Stand-in for the WieChat app's REST backend: a small multipart/form-data and form-urlencoded parser.
package backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Parses request bodies into named parts. */
final class Multipart {

    /** One part of a multipart body: its name, optional filename and content type, and its bytes. */
    static final class Part {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Extracts a parameter (e.g. boundary) from a header value such as a Content-Type. */
    static String headerParam(String header, String param) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body on its boundary. */
    static List<Part> parse(byte[] body, String contentType) {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("multipart boundary missing");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new IllegalArgumentException("multipart boundary not found");
        while (true) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineBreak(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) throw new IllegalArgumentException("multipart closing boundary missing");
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            parts.add(parsePart(body, start, end));
            pos = next;
        }
        return parts;
    }

    private static Part parsePart(byte[] body, int start, int end) {
        Map<String, String> headers = new LinkedHashMap<>();
        int p = start;
        while (p < end) {
            int eol = indexOf(body, new byte[] {'\n'}, p);
            if (eol < 0 || eol > end) eol = end;
            int lineEnd = (eol > p && body[eol - 1] == '\r') ? eol - 1 : eol;
            String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8);
            p = Math.min(eol + 1, end);
            if (line.isEmpty()) break;
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        String disposition = headers.get("content-disposition");
        String name = headerParam(disposition, "name");
        String filename = headerParam(disposition, "filename");
        byte[] data = new byte[Math.max(0, end - p)];
        System.arraycopy(body, p, data, 0, data.length);
        return new Part(name == null ? "" : name, filename, headers.get("content-type"), data);
    }

    /** Parses an application/x-www-form-urlencoded body (or query string). */
    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
