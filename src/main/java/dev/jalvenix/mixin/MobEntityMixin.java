package dev.jalvenix.mixin;

import dev.jalvenix.combat.LimbCombat;

import net.minecraft.class_1299;
import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
abstract class MobEntityMixin {
	@Inject(method = "convertTo", at = @At("RETURN"))
	private void jalveNix$transferLimbs(class_1299<?> type, boolean keepEquipment, CallbackInfoReturnable<class_1308> callback) {
		// A refused conversion returns null and hands nothing over.
		if (callback.getReturnValue() != null) LimbCombat.transfer((class_1308) (Object) this, callback.getReturnValue());
	}
}
