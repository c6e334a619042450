// Stand-in for Minecraft 1.20.1's ArrowEntity (class_1667, intermediary name): a projectile that deals arrow damage
// on behalf of its owner.
package net.minecraft;

public class class_1667 extends class_1676 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_1282 damageSource() {
        return world.method_48963().arrow(this, method_24921() == null ? this : method_24921());
    }
}
