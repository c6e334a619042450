// Stand-in for Minecraft 1.20.1's BillboardParticle (class_3940, intermediary name).
package net.minecraft;

public abstract class class_3940 extends class_703 {
    protected class_3940(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
