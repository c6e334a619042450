// Stand-in for Minecraft 1.20.1's AbstractSkeletonEntity (class_1547, intermediary name), concrete here: it serves the skeleton,
// stray and wither skeleton types.
package net.minecraft;

public class class_1547 extends class_1308 implements class_1569 {
    public class_1547(class_1299<? extends class_1547> type, class_1937 world) {
        super(type, world);
    }

    /** Ranged attack: the shot counts as shots fired at the target. */
    public void method_7105(class_1309 target, float pullProgress) {
        shots++;
    }

    public int shots;
}
