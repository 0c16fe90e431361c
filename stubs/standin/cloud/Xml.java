/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn): a small reader of the XML
 * elements that arrive on an XMPP stream.
 */
package standin.cloud;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One XML element with its attributes, children and text. */
final class Xml {

    final String name;
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final List<Xml> children = new ArrayList<Xml>();
    final StringBuilder text = new StringBuilder();

    Xml(String name) {
        this.name = name;
    }

    String attr(String key) {
        return attributes.get(key);
    }

    /** The first child of that name (the part after any prefix), or null. */
    Xml child(String childName) {
        for (Xml child : children) {
            if (local(child.name).equals(childName)) return child;
        }
        return null;
    }

    String childText(String childName) {
        Xml child = child(childName);
        return child == null ? null : child.text.toString();
    }

    static String local(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Reads a stream of elements; the stream's own opening tag is returned without children. */
    static final class Reader {
        private final PushbackReader in;

        Reader(java.io.Reader in) {
            this.in = new PushbackReader(in, 4);
        }

        /** The next element; its open tag only when it is the stream's, null at the stream's end. */
        Xml next() throws IOException {
            while (true) {
                int c = skipSpace();
                if (c < 0) return null;
                if (c != '<') throw new IOException("markup expected");
                int d = in.read();
                if (d == '?') {
                    skipUntil("?>");
                    continue;
                }
                if (d == '/') {
                    skipUntil(">");
                    return null;
                }
                in.unread(d);
                return element(true);
            }
        }

        private Xml element(boolean top) throws IOException {
            Xml element = new Xml(name());
            while (true) {
                int c = skipSpace();
                if (c == '/') {
                    in.read();
                    return element;
                }
                if (c == '>') {
                    break;
                }
                in.unread(c);
                String key = name();
                int quote = skipSpace();
                element.attributes.put(key, unescape(until((char) quote)));
            }
            if (top && element.name.equals("stream:stream")) {
                return element;
            }
            while (true) {
                int c = in.read();
                if (c < 0) throw new IOException("end of stream inside " + element.name);
                if (c == '<') {
                    int d = in.read();
                    if (d == '/') {
                        skipUntil(">");
                        return element;
                    }
                    in.unread(d);
                    element.children.add(element(false));
                } else {
                    in.unread(c);
                    element.text.append(unescape(until('<')));
                    in.unread('<');
                }
            }
        }

        private String name() throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c >= 0; c = in.read()) {
                if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=') {
                    in.unread(c);
                    break;
                }
                sb.append((char) c);
            }
            return sb.toString();
        }

        /** Skips spaces and '=' and returns the next character, consumed. */
        private int skipSpace() throws IOException {
            int c;
            do {
                c = in.read();
            } while (c >= 0 && (Character.isWhitespace(c) || c == '='));
            return c;
        }

        private String until(char end) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c >= 0 && c != end; c = in.read()) sb.append((char) c);
            return sb.toString();
        }

        private void skipUntil(String end) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c >= 0; c = in.read()) {
                sb.append((char) c);
                if (sb.toString().endsWith(end)) return;
            }
        }

        private static String unescape(String s) {
            // Only the five predefined entities are turned back; numeric character references,
            // which XML also allows, stay as written. The reader has no handling for comments or
            // CDATA sections, so it would misread them as elements.
            return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
        }
    }
}
