/*
 * Shuts off the goal targeted below whenever LimbMotion.endermanCanCarryBlock rejects the goal's
 * field_7263: canStart then reports false, and tick returns at its head.
 */
package dev.jalvenix.mixin;

import dev.jalvenix.combat.LimbMotion;

import net.minecraft.class_1560;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.entity.mob.EndermanEntity$PickUpBlockGoal")
abstract class EndermanBlockGoalMixin {
	@Shadow @Final private class_1560 field_7263;

	@Inject(method = "canStart", at = @At("HEAD"), cancellable = true)
	private void jalveNix$requireBothArms(CallbackInfoReturnable<Boolean> callback) {
		if (!LimbMotion.endermanCanCarryBlock(field_7263)) callback.setReturnValue(false);
	}

	/**
	 * canStart is only asked before the goal starts, so this hook covers a goal that is already
	 * running when the check turns false by skipping each of its ticks.
	 */
	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void jalveNix$guardAlreadyRunningGoal(CallbackInfo callback) {
		if (!LimbMotion.endermanCanCarryBlock(field_7263)) callback.cancel();
	}
}
