// Stand-in for Minecraft 1.20.1's GhastEntity (class_1571, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1571 extends class_1308 implements class_1569 {
    public class_1571(class_1299<? extends class_1571> type, class_1937 world) {
        super(type, world);
    }
    public boolean shooting = false;

    /** isShooting */
    public boolean method_7050() {
        return shooting;
    }
}
