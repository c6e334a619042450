// Stand-in for Minecraft 1.20.1's ProjectileEntity (class_1676, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /** Collision: an entity hit damages the entity hit, then the projectile is gone. */
    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) entityHit.method_17782().method_5643(damageSource(), damage);
        discard();
    }

    public float damage = 2.0F;

    protected class_1282 damageSource() {
        return world.method_48963().method_48813();
    }
}
