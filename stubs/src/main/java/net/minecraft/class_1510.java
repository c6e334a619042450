// Stand-in for Minecraft 1.20.1's EnderDragonEntity (class_1510, intermediary name): a mob of eight body parts (head,
// neck, body, three tail pieces, two wings) that follow it; a hit on a part reaches it through damagePart.
package net.minecraft;

public class class_1510 extends class_1308 {
    private final class_1508[] parts = {
            new class_1508(this, "head", 1.0F, 1.0F), new class_1508(this, "neck", 3.0F, 3.0F),
            new class_1508(this, "body", 5.0F, 3.0F), new class_1508(this, "tail", 2.0F, 2.0F),
            new class_1508(this, "tail", 2.0F, 2.0F), new class_1508(this, "tail", 2.0F, 2.0F),
            new class_1508(this, "wing", 4.0F, 2.0F), new class_1508(this, "wing", 4.0F, 2.0F)};
    /** Each part's place relative to the dragon facing +z (yaw 0): right is -x. */
    private static final double[][] OFFSETS = {{0, 3, 6.5}, {0, 2, 4}, {0, 1, 0}, {0, 1.5, -3.5}, {0, 1.5, -5.5},
            {0, 1.5, -7.5}, {-4.5, 2, 0}, {4.5, 2, 0}};

    public class_1510(class_1299<? extends class_1510> type, class_1937 world) {
        super(type, world);
        noGravity = true;
        setPos(0, 0, 0);
    }

    /** getBodyParts */
    public class_1508[] method_5690() {
        return parts;
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        for (int i = 0; parts != null && i < parts.length; i++) {
            class_243 offset = new class_243(OFFSETS[i][0], OFFSETS[i][1], OFFSETS[i][2]).method_1024((float) Math.toRadians(-yaw));
            parts[i].setPos(x + offset.field_1352, y + offset.field_1351, z + offset.field_1350);
        }
    }

    /** damagePart: a part's hit is the dragon's. */
    public boolean method_6816(class_1508 part, class_1282 source, float amount) {
        return method_5643(source, amount);
    }
}
