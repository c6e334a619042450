// Stand-in for Minecraft 1.20.1's OverlayTexture (class_4608, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_4608 {
    public static int field_21444;
    public static int method_23210(float u) {
        return 0;
    }
    public static int method_23212(boolean hurt) {
        return 0;
    }
    public static int method_23625(int u, int v) {
        return 0;
    }
}
