// Stand-in for Minecraft 1.20.1's Direction (class_2350, intermediary name): the six directions, their opposites and
// the rotation that turns up onto each.
package net.minecraft;

import org.joml.Quaternionf;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0),
    field_11034(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    /** getRotationQuaternion */
    public Quaternionf method_23224() {
        return y < 0 ? new Quaternionf().rotationX((float) Math.PI) : new Quaternionf().rotationTo(0, 1, 0, x, y, z);
    }
}
