// Stand-in for Minecraft 1.20.1's ShulkerEntity (class_1606, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1606 extends class_1308 {
    public class_1606(class_1299<? extends class_1606> type, class_1937 world) {
        super(type, world);
    }
    public class_2350 method_7119() {
        return null;
    }
    public float method_7116(float tickDelta) {
        return 0.0F;
    }
}
