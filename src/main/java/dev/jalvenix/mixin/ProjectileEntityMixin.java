/*
 * Hands class_3966 collisions of a class_1676 whose field_9236 is unset to LimbCombat.projectile,
 * with the original onCollision as a callback. All other collisions go straight to the original.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbCombat;

import net.minecraft.class_1676;
import net.minecraft.class_239;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1676.class)
abstract class ProjectileEntityMixin {
	@WrapMethod(method = "onCollision")
	private void jalveNix$recordCollision(class_239 collision, Operation<Void> original) {
		class_1676 projectile = (class_1676) (Object) this;
		if (projectile.method_37908().field_9236 || !(collision instanceof class_3966 hit)) {
			original.call(collision);
			return;
		}
		// Whether and when the original collision handling runs is decided inside
		// LimbCombat.projectile.
		LimbCombat.projectile(projectile, hit, () -> original.call(collision));
	}
}
