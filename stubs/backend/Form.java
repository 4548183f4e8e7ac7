// Stand-in for the WieChat app's REST backend: the text fields of one request.
package backend;

import java.util.Locale;
import java.util.Map;

/** Text fields of a request (form-urlencoded or multipart text parts), with typed getters. */
final class Form {
    private final Map<String, String> values;

    Form(Map<String, String> values) {
        this.values = values;
    }

    /** The field as text; a JSON string literal (as a Gson converter may send) is unquoted. */
    String str(String name) {
        String v = values.get(name);
        if (v == null) return null;
        String t = v.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            try {
                return com.google.gson.JsonParser.parseString(t).getAsString();
            } catch (RuntimeException e) {
                return t.substring(1, t.length() - 1);
            }
        }
        return v;
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A required text field (trimmed, non-empty). */
    String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw Store.ApiError.bad("The field '" + name + "' is required.");
        return v.trim();
    }

    long lng(String name) {
        String v = need(name);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw Store.ApiError.bad("The field '" + name + "' must be a number.");
        }
    }

    long lng(String name, long def) {
        String v = str(name);
        return v == null || v.trim().isEmpty() ? def : lng(name);
    }

    boolean bool(String name, boolean def) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) return def;
        v = v.trim().toLowerCase(Locale.ROOT);
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }
}
