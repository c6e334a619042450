// Stands in for the blade mod's slash effect: on its first tick it deals its damage, as indirect magic from its owner,
// to every living entity but the owner inside its box, and is gone.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_8111;

public class EntitySlashEffect extends class_1676 {
    public static final class_1299<EntitySlashEffect> TYPE = new class_1299<>(new class_2960("slashblade", "slash_effect"), 3.0F, 1.0F, 0, EntitySlashEffect::new);

    public EntitySlashEffect(class_1299<? extends EntitySlashEffect> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void tick() {
        method_5670();
        if (world.field_9236 || method_31481()) return;
        for (class_1309 entity : world.method_8390(class_1309.class, method_5829(), entity -> entity != method_24921())) {
            entity.method_5643(damageSource(), damage);
        }
        discard();
    }

    @Override
    protected class_1282 damageSource() {
        return world.method_48963().create(class_8111.field_42329, this, method_24921());
    }
}
