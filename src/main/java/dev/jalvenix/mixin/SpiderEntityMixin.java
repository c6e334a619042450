/*
 * Makes climbing on class_1628 depend on LimbMotion.spiderCanClimb. setClimbingWall can store true
 * only when the check passes, and isClimbing returns false at its head while the check fails.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbMotion;

import net.minecraft.class_1628;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1628.class)
abstract class SpiderEntityMixin {
	@WrapMethod(method = "setClimbingWall")
	private void jalveNix$trackClimb(boolean climbing, Operation<Void> original) {
		// A request of false passes through unchanged, so climbing can always be switched off.
		original.call(climbing && LimbMotion.spiderCanClimb((class_1628) (Object) this));
	}

	@Inject(method = "isClimbing", at = @At("HEAD"), cancellable = true)
	private void jalveNix$preventClimb(CallbackInfoReturnable<Boolean> callback) {
		if (!LimbMotion.spiderCanClimb((class_1628) (Object) this)) callback.setReturnValue(false);
	}
}
