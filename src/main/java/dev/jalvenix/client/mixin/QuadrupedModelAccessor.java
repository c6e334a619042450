/*
 * Exposes the quadruped model's six model parts (head, body and the four legs) through
 * mixin-generated getters, so other code can read those fields directly; each getter returns the
 * field's current part.
 */
package dev.jalvenix.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_597;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_597.class)
public interface QuadrupedModelAccessor {
	@Accessor("head")
	class_630 jalveNix$head();

	@Accessor("body")
	class_630 jalveNix$body();

	@Accessor("leftFrontLeg")
	class_630 jalveNix$leftFrontLeg();

	@Accessor("rightFrontLeg")
	class_630 jalveNix$rightFrontLeg();

	@Accessor("leftHindLeg")
	class_630 jalveNix$leftHindLeg();

	@Accessor("rightHindLeg")
	class_630 jalveNix$rightHindLeg();
}
