/*
 * Runs the attack with LimbAim's assisted entity hit swapped into the client's crosshair target
 * field. The previous target is restored in a finally block, even if the attack throws. With no
 * assisted hit, the attack runs unchanged.
 */
package dev.jalvenix.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.client.LimbAim;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_310.class)
@Environment(EnvType.CLIENT)
abstract class MinecraftClientMixin {
	@WrapMethod(method = "doAttack")
	private boolean jalveNix$targetExposedLimb(Operation<Boolean> original) {
		class_310 client = (class_310) (Object) this;
		class_3966 assisted = LimbAim.assistedHit(client);
		if (assisted == null) return original.call();
		class_239 previous = client.field_1765;
		client.field_1765 = assisted;
		try {
			return original.call();
		} finally {
			client.field_1765 = previous;
		}
	}
}
