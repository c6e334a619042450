// Stand-in for Minecraft 1.20.1's MobEntity (class_1308, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1308 extends class_1309 {
    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }
    public void method_5937(boolean leftHanded) {
    }
}
