/*
 * Wraps the living-entity render so each draw runs inside PaleDamageMarks and then LimbClient,
 * which receives the original call to invoke. After setupTransforms, LimbClient.applyMobility adds
 * its own matrix changes. While a ragdoll capture is active, the lying angle read there is forced
 * to zero.
 */
package dev.jalvenix.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.client.LimbClient;
import dev.jalvenix.client.PaleDamageMarks;
import dev.jalvenix.client.RagdollCapture;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
@Environment(EnvType.CLIENT)
abstract class LivingEntityRendererMixin<T extends class_1309, M extends class_583<T>> {
	@Shadow @Final protected List<class_3887<T, M>> field_4738;

	@WrapMethod(method = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
	private void jalveNix$scopedRender(
		T entity,
		float yaw,
		float tickDelta,
		class_4587 matrices,
		class_4597 consumers,
		int light,
		Operation<Void> original
	) {
		@SuppressWarnings("unchecked")
		class_922<T, M> renderer = (class_922<T, M>) (Object) this;
		// PaleDamageMarks gets the model, a lazy texture lookup and the LimbClient render as a
		// callback, so the original render runs only inside both wrappers.
		PaleDamageMarks.renderModel(entity, renderer.method_4038(), () -> renderer.method_3931(entity), consumers,
			() -> LimbClient.renderModel(
				renderer,
				this.field_4738,
				entity,
				yaw,
				tickDelta,
				matrices,
				consumers,
				light,
				original
			)
		);
	}

	@Inject(method = "setupTransforms", at = @At("TAIL"))
	private void jalveNix$mobility(
		T entity,
		class_4587 matrices,
		float animationProgress,
		float bodyYaw,
		float tickDelta,
		CallbackInfo callback
	) {
		LimbClient.applyMobility(entity, matrices);
	}

	@ModifyExpressionValue(method = "setupTransforms", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/LivingEntityRenderer;getLyingAngle(Lnet/minecraft/entity/LivingEntity;)F", ordinal = 0))
	private float jalveNix$ragdollDeathRotation(float angle) {
		// Zeroing the angle keeps setupTransforms from rotating the body by it while a capture is
		// running.
		return RagdollCapture.active() ? 0.0F : angle;
	}
}
