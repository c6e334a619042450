/*
 * Adds three hooks to the mob class so that limb state reaches vanilla behaviour. A finished
 * conversion hands the limb data to the new mob. Melee damage is scaled by LimbMotion.meleeFactor.
 * Loot pickup is refused when LimbMotion.canPickUp says no.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jalvenix.combat.LimbCombat;
import dev.jalvenix.combat.LimbMotion;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
abstract class MobEntityMixin {
	/**
	 * At RETURN the conversion is already done, so this is the old mob and the return value is the
	 * new one that receives its limbs.
	 */
	@Inject(method = "convertTo", at = @At("RETURN"))
	private void jalveNix$transferLimbs(class_1299<?> type, boolean keepEquipment, CallbackInfoReturnable<class_1308> callback) {
		// A refused conversion returns null and hands nothing over.
		if (callback.getReturnValue() != null) LimbCombat.transfer((class_1308) (Object) this, callback.getReturnValue());
	}

	@WrapOperation(method = "tryAttack", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;damage(Lnet/minecraft/entity/damage/DamageSource;F)Z"))
	private boolean jalveNix$weakenMelee(class_1297 target, class_1282 source, float amount, Operation<Boolean> original) {
		// The blow is scaled by meleeFactor; at 0 it does not land at all.
		double factor = LimbMotion.meleeFactor((class_1308) (Object) this);
		// This short-circuits when the factor is zero or negative: the damage call never runs and
		// tryAttack sees false. For example, an amount of 6 with a factor of 0.5 lands as 3.
		return factor > 0 && original.call(target, source, (float) (amount * factor));
	}

	/**
	 * Both method names carry the hook. Returning false at HEAD ends the method before its own
	 * checks, while a true from canPickUp leaves the vanilla answer in place.
	 */
	@Inject(method = {"canPickUpLoot", "canPickupItem"}, at = @At("HEAD"), cancellable = true)
	private void jalveNix$requireArm(CallbackInfoReturnable<Boolean> callback) {
		if (!LimbMotion.canPickUp((class_1308) (Object) this)) callback.setReturnValue(false);
	}
}
