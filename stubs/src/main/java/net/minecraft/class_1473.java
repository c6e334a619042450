// Stand-in for Minecraft 1.20.1's SnowGolemEntity (class_1473, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1473 extends class_1308 {
    public class_1473(class_1299<? extends class_1473> type, class_1937 world) {
        super(type, world);
    }
    public boolean pumpkin = true;

    /** hasPumpkin */
    public boolean method_6643() {
        return pumpkin;
    }

    /** Ranged attack: the shot counts as shots fired at the target. */
    public void method_7105(class_1309 target, float pullProgress) {
        shots++;
    }

    public int shots;
}
