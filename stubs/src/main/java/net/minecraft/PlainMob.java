// Stand-in for the mob classes the mod never names (zombie, villager, pig, cow, warden, the other mod's
// target dummy...): a plain concrete mob.
package net.minecraft;

public class PlainMob extends class_1308 {
    public PlainMob(class_1299<? extends PlainMob> type, class_1937 world) {
        super(type, world);
    }

    /** The hostile ones (zombie, husk, giant, piglin brute, zombified piglin): monsters. */
    public static class Monster extends PlainMob implements class_1569 {
        public Monster(class_1299<? extends Monster> type, class_1937 world) {
            super(type, world);
        }
    }
}
