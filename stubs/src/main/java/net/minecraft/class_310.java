// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_310 extends class_1255<Runnable> {
    public class_638 field_1687;
    public class_746 field_1724;
    public class_315 field_1690;
    public class_327 field_1772;
    public class_239 field_1765;
    public class_437 field_1755;
    public class_757 field_1773;
    public static class_310 method_1551() {
        return null;
    }
    public class_634 method_1562() {
        return null;
    }
    public class_1297 method_1560() {
        return null;
    }
    public class_374 method_1566() {
        return null;
    }
    public class_1060 method_1531() {
        return null;
    }
    public class_3300 method_1478() {
        return null;
    }
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** The attack key: swings at the crosshair entity; false when nothing was hit. */
    private boolean method_1536() {
        if (field_1765 instanceof class_3966 hit && field_1724 != null) {
            field_1724.method_7324(hit.method_17782());
            return true;
        }
        return false;
    }
}
