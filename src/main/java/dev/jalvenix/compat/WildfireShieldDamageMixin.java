/*
 * Wraps the damage method of an optional Wildfire entity. For server-side hits with a positive
 * finite amount, it takes a WildfireShields snapshot, runs the original damage, then reports the
 * source and that earlier state. The original's result is returned unchanged.
 */
package dev.jalvenix.compat;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.wildfire.WildfireShields;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(
        targets = "com.faboslav.friendsandfoes.common.entity.WildfireEntity",
        remap = false
)
abstract class WildfireShieldDamageMixin {
    @WrapMethod(
            method = {"damage", "method_5643"},
            remap = false,
            require = 0
    )
    private boolean jalveNix$observeNativeShield(
            class_1282 source,
            float amount,
            Operation<Boolean> original
    ) {
        class_1309 wildfire = (class_1309) (Object) this;
        // Client-side calls and amounts that are NaN, infinite, zero or negative go straight to
        // the original with no snapshot or report.
        if (wildfire.method_37908().field_9236 || !Float.isFinite(amount) || amount <= 0.0F) {
            return original.call(source, amount);
        }

        WildfireShields.State before = WildfireShields.snapshot(wildfire);
        boolean accepted = original.call(source, amount);
        // The report runs after the original whether or not the damage was accepted, paired with
        // the state captured before it.
        WildfireShields.report(wildfire, source, before);
        return accepted;
    }
}
