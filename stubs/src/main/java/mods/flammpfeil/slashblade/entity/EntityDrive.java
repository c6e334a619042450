// Stands in for the blade mod's drive: a slash wave that flies like a summoned sword but passes through what it hits.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3966;

public class EntityDrive extends EntityAbstractSummonedSword {
    public static final class_1299<EntityDrive> TYPE = new class_1299<>(new class_2960("slashblade", "drive"), 0.5F, 0.5F, 0, EntityDrive::new);

    public EntityDrive(class_1299<? extends EntityDrive> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_7454(class_3966 hit) {
        hit.method_17782().method_5643(damageSource(), damage);
    }
}
