// Stand-in for Minecraft 1.20.1's EndermanEntity (class_1560, intermediary name): the block it carries, and its two
// block goals, run on its tick.
package net.minecraft;

public class class_1560 extends class_1308 implements class_1569 {
    private class_2680 carried;
    public final class_1563 pickUpGoal = new class_1563(this);
    public final class_1561 placeGoal = new class_1561(this);

    public class_1560(class_1299<? extends class_1560> type, class_1937 world) {
        super(type, world);
    }

    /** Tick, then its AI on the side that moves it: the first goal that can start runs. */
    @Override
    public void tick() {
        super.tick();
        if (method_31481() || !method_5787()) return;
        if (pickUpGoal.method_6264()) pickUpGoal.method_6268();
        else if (placeGoal.method_6264()) placeGoal.method_6268();
    }

    public class_2680 method_7027() {
        return carried;
    }

    public void method_7032(class_2680 state) {
        carried = state;
    }

    /** The block just in front of it (yaw 0 faces +z). */
    private class_2338 front() {
        return new class_2338(pos.method_1031(0.0, 0.5, 1.0));
    }

    // PlaceBlockGoal: puts the carried block down in front of it, where there is air.
    public static class class_1561 {
        private final class_1560 field_7258;

        class_1561(class_1560 enderman) {
            this.field_7258 = enderman;
        }

        public boolean method_6264() {
            return field_7258.carried != null && field_7258.world.method_8320(field_7258.front()) == class_2680.AIR;
        }

        public void method_6268() {
            field_7258.world.setBlockState(field_7258.front(), field_7258.carried);
            field_7258.method_7032(null);
        }
    }

    // PickUpBlockGoal: takes the block in front of it out of the world.
    public static class class_1563 {
        private final class_1560 field_7263;

        class_1563(class_1560 enderman) {
            this.field_7263 = enderman;
        }

        public boolean method_6264() {
            return field_7263.carried == null && field_7263.world.method_8320(field_7263.front()) != class_2680.AIR;
        }

        public void method_6268() {
            field_7263.method_7032(field_7263.world.method_8320(field_7263.front()));
            field_7263.world.setBlockState(field_7263.front(), class_2680.AIR);
        }
    }
}
