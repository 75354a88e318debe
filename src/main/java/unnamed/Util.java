package unnamed;

import java.util.Vector;

/**
 * Text helpers for the CLDC API: splitting, replacing, the typed formatting codes, URLs and
 * the IRC colour palette.
 */
public final class Util {
    // the typed codes of the input boxes and the IRC control characters they stand for
    private static final String[] CODES = {"%b%", "%c%", "%i%", "%u%", "%o%"};
    private static final String[] CONTROLS = {"\u0002", "\u0003", "\u0016", "\u001f", "\u000f"};
    private static final String PLACEHOLDER = "%s%";
    private static final int[] PALETTE = {0xffffff, 0x000000, 0x00007f, 0x009300, 0xff0000, 0x7f0000, 0x9c009c,
            0xfc7f00, 0xffff00, 0x00fc00, 0x009393, 0x00ffff, 0x0000fc, 0xff00ff, 0x7f7f7f, 0xd2d2d2};

    private Util() {
    }

    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) != -1) {
            if (index > start) {
                parts.addElement(text.substring(start, index));
            }
            start = index + separator.length();
        }
        if (start < text.length()) {
            parts.addElement(text.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String replace(String text, String from, String to) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(from, start)) != -1) {
            result.append(text.substring(start, index)).append(to);
            start = index + from.length();
        }
        return result.append(text.substring(start)).toString();
    }

    public static String removeAll(String text, String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            text = replace(text, parts[i], "");
        }
        return text;
    }

    public static int lastIndexOf(String text, String part) {
        int last = -1;
        int index;
        while ((index = text.indexOf(part, last + 1)) != -1) {
            last = index;
        }
        return last;
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String decodeFormatting(String text) {
        for (int i = 0; i < CODES.length; i++) {
            text = replace(text, CODES[i], CONTROLS[i]);
        }
        return text;
    }

    public static String encodeFormatting(String text) {
        for (int i = 0; i < CODES.length; i++) {
            text = replace(text, CONTROLS[i], CODES[i]);
        }
        return text;
    }

    public static String stripFormatting(String text) {
        StringBuffer result = new StringBuffer();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\u0003') {
                // up to two digits of foreground, then ',' and up to two digits of background
                i = skipDigits(text, i + 1);
                if (i + 1 < length && text.charAt(i) == ',' && Character.isDigit(text.charAt(i + 1))) {
                    i = skipDigits(text, i + 1);
                }
                i--;
            } else if (c >= ' ') {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static int skipDigits(String text, int start) {
        int end = start;
        while (end < text.length() && end < start + 2 && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end;
    }

    public static String fillText(String template, String text) {
        return replace(template, PLACEHOLDER, text == null ? "" : text);
    }

    public static String markUrls(String text) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int[] url;
        while ((url = nextUrl(text, start)) != null) {
            result.append(text.substring(start, url[0])).append('\u0019').append(text.substring(url[0], url[1]))
                    .append('\u001a');
            start = url[1];
        }
        return result.append(text.substring(start)).toString();
    }

    public static void findUrls(String text, Vector urls) {
        int[] url;
        for (int start = 0; (url = nextUrl(text, start)) != null; start = url[1]) {
            urls.addElement(text.substring(url[0], url[1]));
        }
    }

    // a URL starts with http://, https://, ftp:// or www. and runs to a space or a control character
    private static int[] nextUrl(String text, int from) {
        String lower = text.toLowerCase();
        String[] starts = {"http://", "https://", "ftp://", "www."};
        int begin = -1;
        for (int i = 0; i < starts.length; i++) {
            int index = lower.indexOf(starts[i], from);
            if (index != -1 && (begin == -1 || index < begin)) {
                begin = index;
            }
        }
        if (begin == -1) {
            return null;
        }
        int end = begin;
        while (end < text.length() && text.charAt(end) > ' ') {
            end++;
        }
        return new int[]{begin, end};
    }

    public static boolean isChannel(String name) {
        return name.length() > 0 && "#&+!".indexOf(name.charAt(0)) != -1;
    }

    public static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String formatDuration(long seconds) {
        StringBuffer result = new StringBuffer();
        long days = seconds / 86400L;
        long hours = seconds % 86400L / 3600L;
        long minutes = seconds % 3600L / 60L;
        if (days > 0) {
            result.append(days).append("\u0434 ");
        }
        if (days > 0 || hours > 0) {
            result.append(hours).append("\u0447 ");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            result.append(minutes).append("\u043c ");
        }
        return result.append(seconds % 60L).append("\u0441").toString();
    }

    public static int paletteColor(int index) {
        return PALETTE[index & 0xf];
    }

    public static boolean isMidp2() {
        String profiles = System.getProperty("microedition.profiles");
        return profiles != null && profiles.indexOf("MIDP-2") != -1;
    }

    // the level field of the stores sets how much is logged to a file: it needs the file API
    public static boolean isSupported() {
        return System.getProperty("microedition.io.file.FileConnection.version") != null;
    }
}
