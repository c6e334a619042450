/*
 * Every entity draw made through the target class's render method is routed to
 * LimbClient.renderEntity instead of going straight to EntityRenderer.render. The vanilla call
 * arrives wrapped as an Operation, so it happens only if LimbClient invokes it. Whatever
 * LimbClient skips is simply not drawn that frame.
 */
package dev.jalvenix.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jalvenix.client.LimbClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_898.class)
@Environment(EnvType.CLIENT)
abstract class EntityRenderDispatcherMixin {
	/**
	 * Hands each entity render to LimbClient, which draws a ragdoll in its place or runs the
	 * original render.
	 */
	@WrapOperation(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/EntityRenderer;render(Lnet/minecraft/entity/Entity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V"))
	private <E extends class_1297> void jalveNix$renderEntity(class_897<E> renderer, E entity, float yaw, float tickDelta,
			class_4587 matrices, class_4597 buffers, int light, Operation<Void> original) {
		// The renderer's method_23169 result for this entity and tick delta is worked out here and
		// passed along with the wrapped arguments. The Operation still expects the original six
		// arguments, starting with the renderer and entity.
		LimbClient.renderEntity(renderer, entity, renderer.method_23169(entity, tickDelta), yaw, tickDelta, matrices,
				buffers, light, original);
	}
}
