// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218, intermediary name): the server side of the stand-in world.
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) method_8406(particle, x, y, z, dx, dy, dz);
        return count;
    }
}
