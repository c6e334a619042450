// Stand-in for Minecraft 1.20.1's OrderedText (class_5481, intermediary name): one line of text ready to draw.
package net.minecraft;

public interface class_5481 {
    /** Stand-in: the characters of the line. */
    String string();

    /** Stand-in: drawn bold (one pixel wider per character). */
    boolean bold();

    /** Stand-in: a line of the given characters. */
    static class_5481 of(String string, boolean bold) {
        record Line(String string, boolean bold) implements class_5481 {
        }
        return new Line(string, bold);
    }
}
