/*
 * Wraps the static attack method of an optional SlashBlade helper.
 * CombatCompatibility.slashBladeMelee receives the attacker and target, plus a callback that
 * performs the original attack with the unchanged strength, so whether that attack runs is left to
 * it.
 */
package dev.jalvenix.compat;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.CombatCompatibility;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "mods.flammpfeil.slashblade.util.AttackHelper", remap = false)
abstract class SlashBladeMeleeMixin {

    @WrapMethod(method = "attack", remap = false, require = 0)
    private static void jalveNix$trackMelee(class_1309 attacker, class_1297 target, float strength,
            Operation<Void> original) {
        CombatCompatibility.slashBladeMelee(attacker, target,
                () -> original.call(attacker, target, strength));
    }
}
