/*
 * Hooks an optional external slicing combat class so LimbCombat can adjust it. One hook raises a
 * damage amount, one can replace a contact point, and two wrap whole damage methods, with the
 * original call passed in as a callback. @Pseudo and require = 0 on every injector let loading go
 * on when the target class or a target method is absent; in that case that hook does nothing.
 */
package dev.jalvenix.compat;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbCombat;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "dev.arcslice.SliceCombat", remap = false)
abstract class EntitySlicerDamageMixin {

    /**
     * Takes the value of the Math.min call inside applyDamage and keeps it from falling below
     * LimbCombat.visualDamage for the entity. For example, a min result of 4.0 with visual damage
     * 6.5 becomes 6.5, while 8.0 stays 8.0.
     */
    @ModifyExpressionValue(method = "applyDamage",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(DD)D", remap = false),
            remap = false, require = 0)
    private static double jalveNix$includeRegionDamage(double amount, class_1309 entity) {
        return Math.max(amount, LimbCombat.visualDamage(entity));
    }

    /**
     * Keeps the target's own contact unless LimbCombat.trainingContact returns a non-null one for
     * this player and entity.
     */
    @ModifyReturnValue(method = "resolveTrainingContact",
            at = @At("RETURN"), remap = false, require = 0)
    private static class_243 jalveNix$resolveTrainingContact(class_243 original, class_3222 player,
            class_1309 entity) {
        class_243 contact = LimbCombat.trainingContact(player, entity);
        return contact == null ? original : contact;
    }

    /**
     * Replaces the whole call. Whether and when the original runs, and the boolean returned, come
     * from LimbCombat.withTrainingCut; its supplier reruns the original with the unchanged
     * arguments.
     */
    @WrapMethod(method = "applySlicingDamage", remap = false, require = 0)
    private static boolean jalveNix$useTrainingCut(class_1309 entity, class_1282 source,
            class_243 origin, class_243 normal, double comboScale, float knockback,
            BooleanSupplier allowInvulnerableDamage, Operation<Boolean> original) {
        return LimbCombat.withTrainingCut(entity, source, origin, normal, comboScale, knockback,
                () -> original.call(entity, source, origin, normal, comboScale, knockback,
                        allowInvulnerableDamage));
    }

    /**
     * Same wrapping as above, with LimbCombat.withSlashPath around applySlashPathDamage.
     */
    @WrapMethod(method = "applySlashPathDamage", remap = false, require = 0)
    private static boolean jalveNix$useSlashPath(class_1309 entity, class_1282 source,
            class_243 origin, class_243 normal, double comboScale, float knockback,
            BooleanSupplier allowInvulnerableDamage, Operation<Boolean> original) {
        return LimbCombat.withSlashPath(entity, source, origin, normal, comboScale, knockback,
                () -> original.call(entity, source, origin, normal, comboScale, knockback,
                        allowInvulnerableDamage));
    }
}
