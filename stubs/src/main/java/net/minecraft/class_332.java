// Stand-in for Minecraft 1.20.1's DrawContext (class_332, intermediary name): a HUD frame of a given scaled size
// that records every fill and text drawn, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** A filled rectangle, corners sorted as the game sorts them. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** A line of text drawn at its top-left corner. */
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** A one-pixel outline: top, bottom, left and right edges. */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** @return the x just past the text (one more with a shadow) */
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.string(), x, y, color, shadow));
        return x + renderer.width(text) + (shadow ? 1 : 0);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color, true));
        return x + renderer.method_1727(text) + 1;
    }
}
