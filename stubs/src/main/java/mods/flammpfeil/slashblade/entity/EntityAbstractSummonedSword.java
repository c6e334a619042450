// Stands in for the blade mod's summoned sword: a projectile that flies straight by its velocity, its tip a blade's
// length (1 block) ahead; it strikes the first living entity whose box its tip enters, at the point where the tip went
// in (onEntityHit, method_7454), dealing its damage for its owner, and is gone.
package mods.flammpfeil.slashblade.entity;

import java.util.List;
import java.util.Optional;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3966;

public class EntityAbstractSummonedSword extends class_1676 {
    public static final class_1299<EntityAbstractSummonedSword> TYPE = new class_1299<>(
            new class_2960("slashblade", "summoned_sword"), 0.5F, 0.5F, 0, EntityAbstractSummonedSword::new);

    public EntityAbstractSummonedSword(class_1299<? extends EntityAbstractSummonedSword> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void tick() {
        prevPos = pos;
        method_5670();
        if (world.field_9236 || method_31481()) return;
        class_243 tip = pos.method_1019(method_18798().method_1029()), tipTo = tip.method_1019(method_18798());
        for (class_1297 entity : List.copyOf(world.entities())) {
            if (!(entity instanceof class_1309) || entity == method_24921() || entity.method_31481()) continue;
            class_238 box = entity.method_5829();
            Optional<class_243> at = box.method_1006(tip) ? Optional.of(tip) : box.method_992(tip, tipTo);
            if (at.isEmpty()) continue;
            method_7454(new class_3966(entity, at.get()));
            if (method_31481()) return;
        }
        pos = pos.method_1019(method_18798());
    }

    protected void method_7454(class_3966 hit) {
        hit.method_17782().method_5643(damageSource(), damage);
        discard();
    }

    @Override
    protected class_1282 damageSource() {
        return world.method_48963().arrow(this, method_24921() == null ? this : method_24921());
    }
}
