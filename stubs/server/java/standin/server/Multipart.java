package standin.server;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Request body decoding for the stand-in server: multipart/form-data (text and file parts) and
 * application/x-www-form-urlencoded, written by hand so the server needs only the JDK and Gson.
 */
final class Multipart {

    /** One part of a multipart/form-data body; filename is null for a text part. */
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

    /** Reads the boundary parameter of a multipart Content-Type, or null when there is none. */
    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return null;
        }
        String value = param(contentType, "boundary");
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Splits a body into its parts. Each part starts after "--boundary" and a line break, has
     * header lines up to an empty line, and its content runs up to the line break before the next
     * delimiter. The closing delimiter "--boundary--" ends the parse.
     */
    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int cursor = pos + delimiter.length;
            if (cursor + 1 < body.length && body[cursor] == '-' && body[cursor + 1] == '-') {
                break; // closing delimiter
            }
            cursor = skipLineBreak(body, cursor);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cursor);
            int headerGap = 4;
            if (headerEnd < 0) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), cursor);
                headerGap = 2;
            }
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, cursor, headerEnd - cursor, StandardCharsets.UTF_8);
            int contentStart = headerEnd + headerGap;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                break;
            }
            int contentEnd = next;
            if (contentEnd - 1 >= contentStart && body[contentEnd - 1] == '\n') {
                contentEnd--;
                if (contentEnd - 1 >= contentStart && body[contentEnd - 1] == '\r') {
                    contentEnd--;
                }
            }
            byte[] data = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, data, 0, data.length);

            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (header.equals("content-disposition")) {
                    name = param(value, "name");
                    filename = param(value, "filename");
                } else if (header.equals("content-type")) {
                    type = value;
                }
            }
            if (name != null) {
                parts.add(new Part(name, filename, type, data));
            }
            pos = next;
        }
        return parts;
    }

    /** Decodes a=1&b=2 (also a query string) into a map; a repeated name keeps its last value. */
    static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(urlDecode(key), urlDecode(value));
        }
        return map;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a stray '%' is kept as it came
        }
    }

    /** Value of name=value or name="value" inside a header such as Content-Disposition. */
    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
