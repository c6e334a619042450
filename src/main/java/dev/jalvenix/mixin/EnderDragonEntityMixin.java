package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbCombat;

import net.minecraft.class_1282;
import net.minecraft.class_1508;
import net.minecraft.class_1510;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1510.class)
abstract class EnderDragonEntityMixin {
	@WrapMethod(method = "damagePart")
	private boolean jalveNix$partContact(class_1508 part, class_1282 source, float amount, Operation<Boolean> original) {
		// The struck part stays recorded while the dragon takes the hit, so it lands on that part's limb.
		return LimbCombat.dragon((class_1510) (Object) this, part, () -> original.call(part, source, amount));
	}
}
