// Stand-in for Minecraft 1.20.1's TextRenderer (class_327, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_327 {
    public int field_2000;
    public int method_1727(String text) {
        return 0;
    }
    public int method_27525(class_5348 text) {
        return 0;
    }
    public List<class_5481> method_1728(class_5348 text, int width) {
        return null;
    }
    public String method_27523(String text, int width) {
        return null;
    }
}
