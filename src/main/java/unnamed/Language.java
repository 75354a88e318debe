/*
 * Reads key=value lines from a UTF-8 resource into a table, then looks strings up by key, falling
 * back to the key itself or null, and passes a found string and a text to Util.fillText.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The program's strings: one UTF-8 resource of key=value lines.
 */
public final class Language {
    private final Hashtable strings = new Hashtable();

    public Language(String resource) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    addLine(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            // The text after the last newline is still a line, so a file without a final newline
            // keeps its last entry.
            addLine(line.toString());
            reader.close();
        } catch (Exception e) {
            // Entries read before the failure stay in the table; any other key then comes back as
            // itself from get.
            e.printStackTrace();
        }
    }

    private void addLine(String line) {
        int separator = line.indexOf('=');
        // A line starting with '=' or '#', or lacking '=', is skipped; only the first '=' splits,
        // so "a=b=c" gives value "b=c".
        if (separator > 0 && line.charAt(0) != '#') {
            strings.put(line.substring(0, separator), line.substring(separator + 1));
        }
    }

    public String get(String key) {
        return get(key, true);
    }

    // a key the file lacks gives the key itself, or null where orKey is false
    public String get(String key, boolean orKey) {
        String text = (String) strings.get(key);
        return text != null ? text : orKey ? key : null;
    }

    public String get(String key, String text) {
        return Util.fillText(get(key), text);
    }
}
