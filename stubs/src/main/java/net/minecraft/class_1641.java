// Stand-in for Minecraft 1.20.1's ZombieVillagerEntity (class_1641, intermediary name): a cure started on it
// converts it into a villager when its timer runs out.
package net.minecraft;

public class class_1641 extends class_1308 implements class_1569 {
    private int conversionTimer = -1;

    public class_1641(class_1299<? extends class_1641> type, class_1937 world) {
        super(type, world);
    }

    /** Starts the cure (a golden apple given while weakened): conversion after the delay in ticks. */
    public void setConverting(int delay) {
        conversionTimer = delay;
    }

    @Override
    public void tick() {
        super.tick();
        if (!world.field_9236 && method_5805() && conversionTimer > 0 && --conversionTimer == 0) {
            method_29243(class_1299.field_6077, false);
        }
    }
}
