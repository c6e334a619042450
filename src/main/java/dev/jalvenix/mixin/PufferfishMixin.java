/*
 * At the end of each class_1454 constructor with field_9236 unset, adds a modifier to the
 * field_23719 attribute instance. The modifier has a fixed UUID, an amount of -0.38 and operation
 * field_6331.
 */
package dev.jalvenix.mixin;

import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1454;
import net.minecraft.class_1937;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1454.class)
public abstract class PufferfishMixin {
	/**
	 * The UUID is a constant, so every fish gets a modifier with the same id.
	 */
	@Unique private static final UUID jalveNix$PUFFER_SWIM_SPEED =
			UUID.fromString("21d40f80-2cc7-42bf-86b0-3f646cd50337");

	@Inject(method = "<init>", at = @At("TAIL"))
	private void jalveNix$slowSwimming(class_1299<? extends class_1454> type, class_1937 world, CallbackInfo ci) {
		if (world.field_9236) return;
		class_1454 fish = (class_1454) (Object) this;
		// When method_5996 gives no instance, the null check skips adding the modifier.
		class_1324 speed = fish.method_5996(class_5134.field_23719);
		if (speed != null) speed.method_26835(new class_1322(
				jalveNix$PUFFER_SWIM_SPEED,
				"Fighting Pro Max pufferfish swim speed",
				-0.38,
				class_1322.class_1323.field_6331
		));
	}
}
