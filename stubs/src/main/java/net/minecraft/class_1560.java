// Stand-in for Minecraft 1.20.1's EndermanEntity (class_1560, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1560 extends class_1308 {
    public class_1560(class_1299<? extends class_1560> type, class_1937 world) {
        super(type, world);
    }
    private class_2680 carried;

    public class_2680 method_7027() {
        return carried;
    }

    public void method_7032(class_2680 state) {
        carried = state;
    }

    public final class_1563 pickUpGoal = new class_1563(this);
    public final class_1561 placeGoal = new class_1561(this);

    // PlaceBlockGoal: puts the carried block down.
    public static class class_1561 {
        private final class_1560 field_7258;

        class_1561(class_1560 enderman) {
            this.field_7258 = enderman;
        }

        public void method_6268() {
            field_7258.method_7032(null);
        }
    }

    // PickUpBlockGoal: takes the block under the enderman's eyes.
    public static class class_1563 {
        private final class_1560 field_7263;

        class_1563(class_1560 enderman) {
            this.field_7263 = enderman;
        }

        public boolean method_6264() {
            return field_7263.method_7027() == null;
        }

        public void method_6268() {
            class_2680 state = field_7263.method_37908().method_8320(new class_2338(field_7263.method_19538().method_1031(0.0, 0.5, 1.0)));
            if (state != class_2680.AIR) field_7263.method_7032(state);
        }
    }
}
