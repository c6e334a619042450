// Stand-in for Minecraft 1.20.1's ProjectileEntity (class_1676, intermediary name): flies by its velocity, hits the
// first entity box its path crosses (onCollision), and is gone on a hit or at the floor.
package net.minecraft;

import java.util.Optional;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;
    public float damage = 2.0F;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /** setOwner */
    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    /** getOwner */
    public class_1297 method_24921() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (world.field_9236 || method_31481()) return;
        class_243 to = pos.method_1019(method_18798());
        class_3966 nearest = null;
        for (class_1297 entity : world.entities()) {
            if (entity == this || entity == owner || entity.method_31481() || !entity.method_5863()) continue;
            Optional<class_243> point = entity.method_5829().method_1014(0.3).method_992(pos, to);
            if (point.isPresent() && (nearest == null || pos.method_1025(point.get()) < pos.method_1025(nearest.method_17784()))) {
                nearest = new class_3966(entity, point.get());
            }
        }
        if (nearest != null) {
            method_7488(nearest);
            return;
        }
        pos = to;
        if (pos.field_1351 <= 0.0) discard();
        class_243 velocity = method_18798();
        method_18800(velocity.field_1352 * 0.99, velocity.field_1351 * 0.99 - 0.05, velocity.field_1350 * 0.99);
    }

    /** Collision: an entity hit takes the projectile's damage, scaled by its speed; then the projectile is gone. */
    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            entityHit.method_17782().method_5643(damageSource(), (float) Math.ceil(damage * method_18798().method_1033()));
        }
        discard();
    }

    protected abstract class_1282 damageSource();

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }
}
