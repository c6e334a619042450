// Stand-in for Minecraft 1.20.1's ShulkerEntity (class_1606, intermediary name), attached to a face, its shell open or closed.
package net.minecraft;

public class class_1606 extends class_1308 implements class_1569 {
    public class_1606(class_1299<? extends class_1606> type, class_1937 world) {
        super(type, world);
    }
    /** The face it is attached to, and how far its shell is open (0 closed, 1 open). */
    public class_2350 attachedFace = class_2350.field_11033;
    public float openProgress;

    /** getAttachedFace */
    public class_2350 method_7119() {
        return attachedFace;
    }

    /** getOpenProgress */
    public float method_7116(float tickDelta) {
        return openProgress;
    }
}
