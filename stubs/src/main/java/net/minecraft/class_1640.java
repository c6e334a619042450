// Stand-in for Minecraft 1.20.1's WitchEntity (class_1640, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1640 extends class_1308 implements class_1569 {
    public class_1640(class_1299<? extends class_1640> type, class_1937 world) {
        super(type, world);
    }

    /** Ranged attack: the shot counts as shots fired at the target. */
    public void method_7105(class_1309 target, float pullProgress) {
        shots++;
    }

    public int shots;
}
