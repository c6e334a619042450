// Stands in for the slicing mod's SliceCombat (dev.arcslice): the server side of a slice. A slice is a plane through
// the struck entity; its damage is the attacker's melee damage, dealt through the entity's own damage method.
package dev.arcslice;

import java.util.function.BooleanSupplier;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class SliceCombat {
    private SliceCombat() {
    }

    /** Deals the damage; returns the damage the slice shows: the health it took, at most the amount. */
    public static double applyDamage(class_1309 entity, class_1282 source, float amount) {
        float before = entity.method_6032();
        if (!entity.method_5643(source, amount)) return 0;
        return Math.min((double) amount, (double) (before - entity.method_6032()));
    }

    /** Where the player's slice meets a training dummy: where its look enters the dummy's box, else the box centre. */
    public static class_243 resolveTrainingContact(class_3222 player, class_1309 entity) {
        class_243 eye = player.method_33571();
        return entity.method_5829().method_992(eye, eye.method_1019(player.method_5828(1.0F).method_1021(6)))
                .orElse(entity.method_5829().method_1005());
    }

    /**
     * The slice along the plane normal . (p - origin) = offset (bodyYaw: the body's yaw the marks are drawn in):
     * it lands when the plane crosses the entity's box and the entity may be hurt; true when it showed damage.
     */
    public static boolean applySlicingDamage(class_1309 entity, class_1282 source, class_243 origin, class_243 normal,
            double offset, float bodyYaw, BooleanSupplier allowInvulnerableDamage) {
        return crosses(entity, origin, normal, offset) && (!entity.method_5655() || allowInvulnerableDamage.getAsBoolean())
                && applyDamage(entity, source, meleeDamage(source)) > 0;
    }

    /** The same for an entity that the slash's path sweeps through after the first. */
    public static boolean applySlashPathDamage(class_1309 entity, class_1282 source, class_243 origin, class_243 normal,
            double offset, float bodyYaw, BooleanSupplier allowInvulnerableDamage) {
        return applySlicingDamage(entity, source, origin, normal, offset, bodyYaw, allowInvulnerableDamage);
    }

    private static boolean crosses(class_1309 entity, class_243 origin, class_243 normal, double offset) {
        var box = entity.method_5829();
        boolean above = false, below = false;
        for (int i = 0; i < 8; i++) {
            class_243 corner = new class_243((i & 1) == 0 ? box.field_1323 : box.field_1320,
                    (i & 2) == 0 ? box.field_1322 : box.field_1325, (i & 4) == 0 ? box.field_1321 : box.field_1324);
            double side = normal.method_1026(corner.method_1020(origin)) - offset;
            above |= side >= 0;
            below |= side <= 0;
        }
        return above && below;
    }

    private static float meleeDamage(class_1282 source) {
        return source.method_5529() instanceof class_1657 player ? player.attackDamage : 1.0F;
    }
}
