// Stand-in for Minecraft 1.20.1's ClientPlayerEntity (class_746, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_746 extends class_1657 {
    public class_746(class_1299<? extends class_746> type, class_1937 world) {
        super(type, world);
    }
    public boolean method_3144() {
        return false;
    }
}
