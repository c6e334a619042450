/*
 * Stops the held-item feature from drawing an item in a hand whose arm LimbClient reports as
 * missing. The other arm's item renders as usual.
 */
package dev.jalvenix.client.mixin;

import dev.jalvenix.client.LimbClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_989.class)
@Environment(EnvType.CLIENT)
abstract class HeldItemFeatureRendererMixin {
	/** A missing arm holds nothing, so its item is not drawn. */
	@Inject(method = "renderItem", at = @At("HEAD"), cancellable = true)
	private void jalveNix$skipMissingArm(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm,
			class_4587 matrices, class_4597 buffers, int light, CallbackInfo ci) {
		// Cancelling at HEAD skips the whole body of renderItem for that arm. As a result, neither
		// the item nor any transform the method would apply is drawn.
		if (LimbClient.armMissing(entity, arm)) ci.cancel();
	}
}
