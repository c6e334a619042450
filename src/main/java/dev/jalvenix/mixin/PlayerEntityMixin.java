/*
 * Sends each attack by a class_1657 whose field_9236 is unset through LimbCombat.playerAttack,
 * which receives the original attack as a callback to run. LimbCombat.suppressPlayerKnockback can
 * also veto the first takeKnockback call inside attack. With field_9236 set, the attack runs
 * unchanged.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jalvenix.combat.LimbCombat;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1657.class)
abstract class PlayerEntityMixin {
	@WrapMethod(method = "attack")
	private void jalveNix$trackAttack(class_1297 target, Operation<Void> original) {
		class_1657 player = (class_1657) (Object) this;
		if (player.method_37908().field_9236) original.call(target);
		else LimbCombat.playerAttack(player, target, () -> original.call(target));
	}

	/**
	 * ordinal = 0 limits this wrapper to the first takeKnockback call in attack, and later calls
	 * are untouched; the veto is checked whatever field_9236 holds.
	 */
	@WrapOperation(method = "attack", at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/entity/LivingEntity;takeKnockback(DDD)V"))
	private void jalveNix$attackKnockback(class_1309 target, double strength, double x, double z, Operation<Void> original) {
		if (!LimbCombat.suppressPlayerKnockback((class_1657) (Object) this, target)) {
			original.call(target, strength, x, z);
		}
	}
}
