/*
 * Lets LimbClient hide GeckoLib bones by name. Both isHidden and isHidingChildren are intercepted
 * at their start and forced to return true when geckoHidden says so; otherwise the bone's own
 * answer stands. The second argument tells geckoHidden whether the query is about the bone itself
 * or its children.
 */
package dev.jalvenix.client.mixin;

import dev.jalvenix.client.LimbClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "software.bernie.geckolib.cache.object.GeoBone", remap = false)
@Environment(EnvType.CLIENT)
abstract class GeoBoneMixin {
	@Shadow
	public abstract String getName();

	@Inject(method = "isHidden", at = @At("HEAD"), cancellable = true)
	private void jalveNix$hideBone(CallbackInfoReturnable<Boolean> callback) {
		if (LimbClient.geckoHidden(this.getName(), false)) callback.setReturnValue(true);
	}

	@Inject(method = "isHidingChildren", at = @At("HEAD"), cancellable = true)
	private void jalveNix$hideBranch(CallbackInfoReturnable<Boolean> callback) {
		if (LimbClient.geckoHidden(this.getName(), true)) callback.setReturnValue(true);
	}
}
