/*
 * Exposes the toast manager's occupiedSpaces BitSet through a mixin-generated getter that returns
 * the field itself.
 */
package dev.jalvenix.client.mixin;

import java.util.BitSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_374.class)
public interface ToastManagerAccessor {
	@Accessor("occupiedSpaces")
	BitSet jalveNix$occupiedSpaces();
}
