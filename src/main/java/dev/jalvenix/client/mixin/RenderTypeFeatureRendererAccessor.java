package dev.jalvenix.client.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin applies this interface to RenderTypeFeatureRenderer, so cast a renderer instance to it to
 * call the invoker.
 */
@Mixin(RenderTypeFeatureRenderer.class)
public interface RenderTypeFeatureRendererAccessor {
    // Exposes the renderer's vertex builder lookup for the given render type.
    @Invoker("getVertexBuilder")
    VertexConsumer jalveNix$builder(RenderType renderType);
}
