/*
 * Hooks the optional arcslice mod's entity render replacement and, when that call reports true,
 * tells RagdollClient that the entity was drawn sliced.
 */
package dev.jalvenix.client.mixin;

import dev.jalvenix.client.RagdollClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "dev.arcslice.client.ArcSliceClient", remap = false)
@Environment(EnvType.CLIENT)
abstract class EntitySlicerRenderMixin {
	@Inject(method = "replaceEntityRender", at = @At("RETURN"), require = 0)
	private static void jalveNix$preferSlice(
		class_898 dispatcher,
		class_1297 entity,
		double originX,
		double originY,
		double originZ,
		float yaw,
		float tickDelta,
		int light,
		CallbackInfoReturnable<Boolean> result
	) {
		// getReturnValueZ reads the boolean result without unboxing; on false the slicer did not
		// take over, so onSlice is not called.
		if (result.getReturnValueZ()) RagdollClient.onSlice(entity);
	}
}
