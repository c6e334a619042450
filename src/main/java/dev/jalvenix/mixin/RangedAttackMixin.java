/*
 * Applies one head injection to attack(LivingEntity, float) in each of the eight mob classes
 * listed in the annotation. The whole attack is cancelled whenever LimbMotion.rangedAllowed
 * rejects the attacker.
 */
package dev.jalvenix.mixin;

import dev.jalvenix.combat.LimbMotion;

import net.minecraft.class_1309;
import net.minecraft.class_1473;
import net.minecraft.class_1501;
import net.minecraft.class_1547;
import net.minecraft.class_1551;
import net.minecraft.class_1581;
import net.minecraft.class_1604;
import net.minecraft.class_1640;
import net.minecraft.class_4836;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_1547.class, class_1551.class, class_1581.class, class_4836.class, class_1604.class,
		class_1640.class, class_1501.class, class_1473.class})
abstract class RangedAttackMixin {
	// The descriptor picks the method by full signature in every target class, and cancelling at
	// the head means none of that attack call runs.
	@Inject(method = "attack(Lnet/minecraft/entity/LivingEntity;F)V", at = @At("HEAD"), cancellable = true)
	private void jalveNix$checkRangedLimbs(class_1309 target, float strength, CallbackInfo callback) {
		if (!LimbMotion.rangedAllowed((class_1309) (Object) this)) callback.cancel();
	}
}
