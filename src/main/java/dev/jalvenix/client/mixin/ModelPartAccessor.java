/*
 * Exposes a model part's child map and cuboid list, named children and cuboids, so code can walk a
 * part tree and inspect each part's boxes.
 */
package dev.jalvenix.client.mixin;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class)
@Environment(EnvType.CLIENT)
public interface ModelPartAccessor {
	@Accessor("children")
	Map<String, class_630> jalveNix$children();
	@Accessor("cuboids")
	List<class_630.class_628> jalveNix$cuboids();
}
