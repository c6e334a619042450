// Stand-in for Minecraft 1.20.1's DrawContext (class_332, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_332 {
    public int method_51421() {
        return 0;
    }
    public int method_51443() {
        return 0;
    }
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }
    public void method_49601(int x, int y, int width, int height, int color) {
    }
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return 0;
    }
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return 0;
    }
}
