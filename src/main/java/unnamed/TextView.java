package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text of one window: its messages, wrapped into lines at the view's width, and the scroll position.
 */
public final class TextView {
    // a part's style: bits 0-3 foreground, 4-7 background, 0x100 bold, 0x200 italic, 0x400 underline
    private static final int FORMAT = 0x7ff;
    // kept with a run's style: the run is part of a URL
    private static final int URL = 0x1000;
    private WindowManager owner;
    private int width;
    private int height;
    private int top;
    private int left;
    // false: a message is one line, cut at the right edge
    private boolean wrap;
    private Vector messages = new Vector();
    private Vector lines = new Vector();
    // the first line shown
    private int position;

    // one message: its text and its runs (start offset and style of each part)
    private static final class Message {
        String text;
        int[] starts;
        char[] styles;

        int end(int run) {
            return run + 1 < starts.length ? starts[run + 1] : text.length();
        }
    }

    // one wrapped line: the characters start..end of its message
    private static final class Line {
        Message message;
        int start;
        int end;

        Line(Message message, int start, int end) {
            this.message = message;
            this.start = start;
            this.end = end;
        }
    }

    public TextView(WindowManager owner, int width, int height, int top, int left, boolean wrap) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.wrap = wrap;
    }

    public void append(String[] parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        Message message = new Message();
        message.starts = new int[parts.length];
        message.styles = new char[parts.length];
        StringBuffer text = new StringBuffer();
        boolean url = false;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int pos = 1;
            boolean began = false;
            char mark;
            // '\r' starts the message, \u0019 a URL, \u001a ends the one before (both: a new URL)
            while (pos < part.length() && ((mark = part.charAt(pos)) == '\r' || mark == '\u0019' || mark == '\u001a')) {
                if (mark == '\u0019') {
                    url = began = true;
                } else if (mark == '\u001a' && !began) {
                    url = false;
                }
                pos++;
            }
            message.starts[i] = text.length();
            message.styles[i] = (char) ((part.length() > 0 ? part.charAt(0) : 0) & FORMAT | (url ? URL : 0));
            text.append(part.substring(Math.min(pos, part.length())));
        }
        message.text = text.toString();
        messages.addElement(message);
        addLines(message);
        // the oldest messages go past the history limit; the view stays on the same text
        int limit = Settings.historyLimit;
        while (limit > 0 && messages.size() > limit) {
            Object oldest = messages.elementAt(0);
            messages.removeElementAt(0);
            while (lines.size() > 0 && ((Line) lines.elementAt(0)).message == oldest) {
                lines.removeElementAt(0);
                if (position > 0) {
                    position--;
                }
            }
        }
    }

    private Font baseFont() {
        return owner.font != null ? owner.font : Font.getDefaultFont();
    }

    private Font font(int style) {
        Font base = baseFont();
        return Font.getFont(base.getFace(),
                base.getStyle() | style >> 8 & 7 | ((style & URL) != 0 ? Font.STYLE_UNDERLINED : 0), base.getSize());
    }

    // adds the lines of a message: breaks after a space where one is on the line, else mid-word
    private void addLines(Message message) {
        String text = message.text;
        int length = text.length();
        int[] widths = new int[length];
        for (int run = 0; run < message.starts.length; run++) {
            Font font = font(message.styles[run]);
            for (int i = message.starts[run]; i < message.end(run); i++) {
                widths[i] = font.charWidth(text.charAt(i));
            }
        }
        int start = 0;
        int used = 0;
        int space = -1;
        for (int i = 0; i < length; i++) {
            used += widths[i];
            if (wrap && used > width && i > start) {
                int end = text.charAt(i) == ' ' ? i + 1 : space > start ? space + 1 : i;
                lines.addElement(new Line(message, start, end));
                start = end;
                i = end - 1;
                used = 0;
                space = -1;
            } else if (text.charAt(i) == ' ') {
                space = i;
            }
        }
        if (start < length || start == 0) {
            lines.addElement(new Line(message, start, length));
        }
    }

    private int lineHeight() {
        return Math.max(1, baseFont().getHeight());
    }

    private int rows() {
        return Math.max(1, height / lineHeight());
    }

    private int lastPosition() {
        return Math.max(0, lines.size() - rows());
    }

    public void paint(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.clipRect(left, top, width, height);
        graphics.setColor(Settings.backgroundColor);
        graphics.fillRect(left, top, width, height);
        if (position > lastPosition()) {
            position = lastPosition();
        }
        int lineHeight = lineHeight();
        int last = Math.min(lines.size(), position + rows());
        for (int i = position, y = top; i < last; i++, y += lineHeight) {
            Line line = (Line) lines.elementAt(i);
            Message message = line.message;
            int x = left;
            for (int run = 0; run < message.starts.length; run++) {
                int from = Math.max(message.starts[run], line.start);
                int to = Math.min(message.end(run), line.end);
                if (from >= to) {
                    continue;
                }
                int style = message.styles[run];
                Font font = font(style);
                String piece = message.text.substring(from, to);
                int pieceWidth = font.stringWidth(piece);
                // a background other than the message's own is drawn behind the text
                if ((style & 0xf0) != (message.styles[0] & 0xf0)) {
                    graphics.setColor(Util.paletteColor(style >> 4));
                    graphics.fillRect(x, y, pieceWidth, lineHeight);
                }
                graphics.setColor(Util.paletteColor(style));
                graphics.setFont(font);
                graphics.drawString(piece, x, y, Graphics.TOP | Graphics.LEFT);
                x += pieceWidth;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private boolean scrollTo(int line) {
        line = Math.max(0, Math.min(line, lastPosition()));
        if (line == position) {
            return false;
        }
        position = line;
        return true;
    }

    public boolean lineUp() {
        return scrollTo(position - 1);
    }

    public boolean lineDown() {
        return scrollTo(position + 1);
    }

    public boolean pageUp() {
        return scrollTo(position - rows());
    }

    public boolean pageDown() {
        return scrollTo(position + rows());
    }

    public boolean scrollToStart() {
        return scrollTo(0);
    }

    public boolean scrollToEnd() {
        return scrollTo(lastPosition());
    }

    public boolean isScrolledToEnd() {
        return position >= lastPosition();
    }

    public void resize(int width, int height, int top) {
        boolean atEnd = isScrolledToEnd();
        Line shown = position < lines.size() ? (Line) lines.elementAt(position) : null;
        this.width = width;
        this.height = height;
        this.top = top;
        lines.removeAllElements();
        for (int i = 0; i < messages.size(); i++) {
            addLines((Message) messages.elementAt(i));
        }
        position = 0;
        if (atEnd) {
            position = lastPosition();
            return;
        }
        // the line that now holds the text that was at the top
        for (int i = 0; shown != null && i < lines.size(); i++) {
            Line line = (Line) lines.elementAt(i);
            if (line.message == shown.message && line.end > shown.start) {
                position = Math.min(i, lastPosition());
                return;
            }
        }
    }

    public void clear() {
        messages.removeAllElements();
        lines.removeAllElements();
        position = 0;
    }

    public String getCurrentText(boolean colours, boolean wholeScreen) {
        int last = Math.min(lines.size(), position + rows()) - 1;
        if (last < 0) {
            return "";
        }
        if (!wholeScreen) {
            Message message = ((Line) lines.elementAt(last)).message;
            return text(message, 0, message.text.length(), colours);
        }
        // the lines of one message are joined as they were, so a URL is not broken apart
        StringBuffer result = new StringBuffer();
        for (int i = Math.max(0, Math.min(position, last)); i <= last;) {
            Line line = (Line) lines.elementAt(i);
            int end = line.end;
            while (++i <= last && ((Line) lines.elementAt(i)).message == line.message) {
                end = ((Line) lines.elementAt(i)).end;
            }
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(text(line.message, line.start, end, colours));
        }
        return result.toString();
    }

    // the characters from..to of a message; with colours its styles as IRC codes, typed as %b% %c% ...
    private static String text(Message message, int from, int to, boolean colours) {
        if (!colours) {
            return message.text.substring(from, to);
        }
        StringBuffer result = new StringBuffer();
        int base = message.styles[0] & FORMAT;
        int previous = base;
        for (int run = 0; run < message.starts.length; run++) {
            int start = Math.max(from, message.starts[run]);
            int end = Math.min(to, message.end(run));
            if (start >= end) {
                continue;
            }
            String piece = message.text.substring(start, end);
            int style = message.styles[run] & FORMAT;
            if (style == base && previous != base
                    || (style & 0xff) != (previous & 0xff) && (style & 0xff) == (base & 0xff)) {
                result.append('\u000f');
                previous = base;
            }
            if ((style & 0xff) != (previous & 0xff)) {
                int foreground = style & 0xf;
                int background = style >> 4 & 0xf;
                result.append('\u0003').append(foreground < 10 ? "0" : "").append(foreground);
                if ((style & 0xf0) != (previous & 0xf0) || piece.charAt(0) == ',') {
                    result.append(',').append(background < 10 ? "0" : "").append(background);
                }
            }
            int changed = style ^ previous;
            if ((changed & 0x100) != 0) {
                result.append('\u0002');
            }
            if ((changed & 0x200) != 0) {
                result.append('\u0016');
            }
            if ((changed & 0x400) != 0) {
                result.append('\u001f');
            }
            result.append(piece);
            previous = style;
        }
        return Util.encodeFormatting(result.toString());
    }
}
