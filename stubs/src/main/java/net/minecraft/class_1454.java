// Stand-in for Minecraft 1.20.1's PufferfishEntity (class_1454, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1454 extends class_1308 {
    public class_1454(class_1299<? extends class_1454> type, class_1937 world) {
        super(type, world);
    }
    /** 0 small, 1 half puffed, 2 fully puffed. */
    public int puffState;

    /** getPuffState */
    public int method_6594() {
        return puffState;
    }
}
