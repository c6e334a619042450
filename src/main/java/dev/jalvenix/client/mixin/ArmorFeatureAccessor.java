/*
 * Exposes the armor feature renderer's two armor models, innerModel and outerModel, so other code
 * can read them directly.
 */
package dev.jalvenix.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_970.class)
@Environment(EnvType.CLIENT)
public interface ArmorFeatureAccessor {
	@Accessor("innerModel")
	class_572<?> jalveNix$inner();

	@Accessor("outerModel")
	class_572<?> jalveNix$outer();
}
