// Stand-in for Minecraft 1.20.1's TextRenderer (class_327, intermediary name): measures, trims and wraps text with
// the default font's glyph widths (advance including the 1-pixel gap; bold adds one pixel per character).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public final int field_2000 = 9;

    private static int advance(char c) {
        if ("!',.:;i|".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if (" I[]t".indexOf(c) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(c) >= 0) return 5;
        return c == '@' || c == '~' ? 7 : 6;
    }

    private static int width(String text, boolean bold) {
        int width = 0;
        for (char c : text.toCharArray()) width += advance(c) + (bold ? 1 : 0);
        return width;
    }

    public int method_1727(String text) {
        return width(text, false);
    }

    public int method_27525(class_5348 text) {
        return width(((class_2561) text).method_30937());
    }

    /** Stand-in: the width of a drawn line. */
    public int width(class_5481 line) {
        return width(line.string(), line.bold());
    }

    /** Breaks the text at spaces into lines no wider than the width; a word wider than that is cut. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        class_5481 whole = ((class_2561) text).method_30937();
        List<class_5481> lines = new ArrayList<>();
        String rest = whole.string();
        while (width(rest, whole.bold()) > width) {
            int end = trim(rest, width, whole.bold()).length();
            int space = rest.lastIndexOf(' ', end);
            int cut = space > 0 ? space : Math.max(1, end);
            lines.add(class_5481.of(rest.substring(0, cut), whole.bold()));
            rest = rest.substring(cut).stripLeading();
        }
        lines.add(class_5481.of(rest, whole.bold()));
        return lines;
    }

    public String method_27523(String text, int width) {
        return trim(text, width, false);
    }

    private static String trim(String text, int width, boolean bold) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += advance(text.charAt(i)) + (bold ? 1 : 0);
            if (used > width) return text.substring(0, i);
        }
        return text;
    }
}
