/*
 * Hooks client rendering of model parts in three places. Before the cuboids are drawn, the overlay
 * argument is replaced by the value from TrainingHitFlash.overlay. The whole part render is routed
 * through LimbClient.renderPart, and that call is wrapped in RagdollCapture.renderPart while a
 * capture is active. After the cuboids are drawn, PaleDamageMarks draws on the same part.
 */
package dev.jalvenix.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.client.LimbClient;
import dev.jalvenix.client.PaleDamageMarks;
import dev.jalvenix.client.RagdollCapture;
import dev.jalvenix.client.TrainingHitFlash;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_630.class)
abstract class ModelPartMixin {
	/**
	 * Ordinal 1 selects the second int parameter of renderCuboids, which is the overlay that
	 * follows light, so every cuboid of this part is drawn with the adjusted overlay.
	 */
	@ModifyVariable(
			method = "renderCuboids",
			at = @At("HEAD"),
			argsOnly = true,
			ordinal = 1
	)
	private int jalveNix$trainingFlash(int overlay) {
		return TrainingHitFlash.overlay((class_630) (Object) this, overlay);
	}

	/**
	 * This wrapper never calls original itself, so the underlying render runs only through the
	 * Operation handed to LimbClient.renderPart.
	 */
	@WrapMethod(
			method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V"
	)
	private void jalveNix$partRender(
			class_4587 matrices,
			class_4588 consumer,
			int light,
			int overlay,
			float red,
			float green,
			float blue,
			float alpha,
			Operation<Void> original
	) {
		class_630 part = (class_630) (Object) this;
		// During a ragdoll capture, the same LimbClient call is passed as a callback to
		// RagdollCapture.renderPart together with the part and its matrices.
		if (RagdollCapture.active()) RagdollCapture.renderPart(part, matrices, () -> LimbClient.renderPart(part, matrices, consumer, light, overlay, red, green, blue, alpha, original));
		else LimbClient.renderPart(part, matrices, consumer, light, overlay, red, green, blue, alpha, original);
	}

	/**
	 * This runs at TAIL, after this part's cuboids have been emitted, and only the matrix entry,
	 * light and alpha are passed on.
	 */
	@Inject(method = "renderCuboids", at = @At("TAIL"))
	private void jalveNix$damageMarks(
			class_4587.class_4665 entry,
			class_4588 consumer,
			int light,
			int overlay,
			float red,
			float green,
			float blue,
			float alpha,
			CallbackInfo callback
	) {
		PaleDamageMarks.renderPart((class_630) (Object) this, entry, light, alpha);
	}
}
