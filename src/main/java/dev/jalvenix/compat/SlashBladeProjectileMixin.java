/*
 * Wraps entity-hit handling on two optional SlashBlade projectile classes, under either of two
 * method names. Server-side hits pass through LimbCombat.projectile with a callback to the
 * original handler, while client-side hits skip it.
 */
package dev.jalvenix.compat;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbCombat;

import net.minecraft.class_1676;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {"mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword",
        "mods.flammpfeil.slashblade.entity.EntityDrive"},
        remap = false)
abstract class SlashBladeProjectileMixin {

    @WrapMethod(method = {"onEntityHit", "method_7454"}, remap = false, require = 0)
    private void jalveNix$trackProjectileContact(class_3966 result, Operation<Void> original) {
        // The cast through Object is needed because the mixin class is not declared as a subtype
        // of the projectile type; at runtime this is the target instance.
        class_1676 projectile = (class_1676) (Object) this;
        // Client-side hits go straight to the original; only the server tracks the contact.
        if (projectile.method_37908().field_9236) {
            original.call(result);
            return;
        }
        LimbCombat.projectile(projectile, result, () -> original.call(result));
    }
}
