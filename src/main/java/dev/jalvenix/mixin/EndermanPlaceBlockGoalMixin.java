/*
 * Skips the whole tick of the goal targeted below whenever LimbMotion.endermanCanCarryBlock
 * rejects field_7258. canStart is left alone, so the goal can still start but does nothing on any
 * tick where the check fails.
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

@Mixin(targets = "net.minecraft.entity.mob.EndermanEntity$PlaceBlockGoal")
abstract class EndermanPlaceBlockGoalMixin {
	@Shadow @Final private class_1560 field_7258;

	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void jalveNix$preventPlacingOldCarriedBlock(CallbackInfo callback) {
		if (!LimbMotion.endermanCanCarryBlock(field_7258)) callback.cancel();
	}
}
