// Stand-in for Minecraft 1.20.1's EnderDragonPart (class_1508, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1508 extends class_1297 {
    public class_1508(class_1299<? extends class_1508> type, class_1937 world) {
        super(type, world);
    }
    public class_1510 field_7007;
    @Override
    protected void method_5652(class_2487 nbt) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }
}
