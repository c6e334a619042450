// Stand-in for Minecraft 1.20.1's WardenEntity (class_7260, intermediary name), with its sonic boom: for the boom's
// 60 ticks its brain holds memory field_38858, and entity status 62 starts the client copy's boom animation.
package net.minecraft;

public class class_7260 extends class_1308 implements class_1569 {
    private int sonicBoomTicks;

    public class_7260(class_1299<? extends class_7260> type, class_1937 world) {
        super(type, world);
    }
    public final class_7094 field_38859 = new class_7094();

    /** Stand-in: the warden's sonic boom task starts (the game's brain starts it at a target in range). */
    public void sonicBoom() {
        sonicBoomTicks = 60;
        method_18868().method_18878(class_4140.field_38858, true);
        ((class_3218) world).method_8421(this, (byte) 62);
    }

    @Override
    public void tick() {
        super.tick();
        if (sonicBoomTicks > 0 && --sonicBoomTicks == 0) method_18868().method_18875(class_4140.field_38858);
    }

    @Override
    public void method_5711(byte status) {
        if (status == 62) field_38859.start();
    }
}
