// Stand-in for Minecraft 1.20.1's SpiderEntity (class_1628, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1628 extends class_1308 {
    public class_1628(class_1299<? extends class_1628> type, class_1937 world) {
        super(type, world);
    }

    private boolean climbingWall;

    public void method_7166(boolean climbing) {
        climbingWall = climbing;
    }

    public boolean method_6101() {
        return climbingWall;
    }
}
