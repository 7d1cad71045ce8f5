package miriro.cn.miriro.utils;

/**
 * Makes logged JSON bodies readable.
 */
public class JsonFormatter {

    private static final String INDENT = "    ";

    /** Indents JSON text, one member per line. Text inside strings is left as it is. */
    public static String formatJson(String json) {
        if (json == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int level = 0;
        // While this is true, characters are copied untouched, so braces, commas and spaces inside
        // string values do not change the layout.
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                out.append(c);
                // A backslash copies the next character too, so an escaped quote does not end the
                // string.
                if (c == '\\' && i + 1 < json.length()) {
                    out.append(json.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            switch (c) {
                case '"':
                    inString = true;
                    out.append(c);
                    break;
                // Example: {"a":1,"b":[2]} gives "b": [ at four spaces, then 2 at eight spaces,
                // then ] back at four spaces and } at the left margin.
                case '{':
                case '[':
                    out.append(c).append('\n');
                    level++;
                    indent(out, level);
                    break;
                case '}':
                case ']':
                    // An empty {} still gets an indented blank line between its braces. If closers
                    // outnumber openers, level drops below zero and indent then writes nothing.
                    out.append('\n');
                    level--;
                    indent(out, level);
                    out.append(c);
                    break;
                case ',':
                    out.append(c).append('\n');
                    indent(out, level);
                    break;
                case ':':
                    out.append(": ");
                    break;
                default:
                    // Whitespace outside strings is dropped, because the line breaks and indents
                    // added above take its place.
                    if (!Character.isWhitespace(c)) {
                        out.append(c);
                    }
                    break;
            }
        }
        return out.toString();
    }

    /** Replaces each \\uXXXX escape with the character it stands for. */
    public static String unescapeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int start) {
        if (start + 4 > text.length()) {
            return false;
        }
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static void indent(StringBuilder out, int level) {
        for (int i = 0; i < level; i++) {
            out.append(INDENT);
        }
    }
}
