// Stand-in for Minecraft 1.20.1's EnderDragonEntity (class_1510, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1510 extends class_1308 {
    public class_1510(class_1299<? extends class_1510> type, class_1937 world) {
        super(type, world);
    }
    public class_1508[] method_5690() {
        return null;
    }
}
