/*
 * Wraps move on class_1297 for class_1309 instances whose field_9236 is unset and whose move type
 * is field_6308. For those, the movement vector is first rewritten by LimbMotion.movement and then
 * passed to the original. Every other call reaches the original unchanged.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbMotion;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1297.class)
abstract class EntityMovementMixin {
	@WrapMethod(method = "move")
	private void jalveNix$alterMove(class_1313 type, class_243 movement, Operation<Void> original) {
		class_1297 entity = (class_1297) (Object) this;
		if (!(entity instanceof class_1309 living) || entity.method_37908().field_9236 || type != class_1313.field_6308) {
			original.call(type, movement);
			return;
		}
		movement = LimbMotion.movement(living, movement);
		if (LimbMotion.collideDuringLanding(living)) {
			// field_5960 is cleared only around the original call, and only when
			// collideDuringLanding asks for it; the finally sets it back to true even if move
			// throws.
			entity.field_5960 = false;
			try {
				original.call(type, movement);
			} finally {
				entity.field_5960 = true;
			}
		} else original.call(type, movement);
	}
}
