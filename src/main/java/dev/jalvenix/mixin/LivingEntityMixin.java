/*
 * Attaches limb state to each class_1309 through LimbCarrier and routes damage, healing,
 * knockback, ticking, saving, sizing, travel, jumping and hand use through LimbCombat and
 * LimbMotion. damage opens a DamageFrame and stores it in jalveNix$damageFrame, where the
 * applyDamage and takeKnockback hooks read it back, so those hooks act only while a damage call is
 * on the stack. The travel, jump and hand-use hooks do nothing while jalveNix$state is null. The
 * state is saved to and loaded from NBT under the JalveNix key.
 */
package dev.jalvenix.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jalvenix.combat.FireCombat;
import dev.jalvenix.combat.LimbCarrier;
import dev.jalvenix.combat.LimbCombat;
import dev.jalvenix.combat.LimbMotion;
import dev.jalvenix.combat.LimbState;
import dev.jalvenix.wildfire.WildfireShields;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
abstract class LivingEntityMixin implements LimbCarrier {
	@Unique private LimbState jalveNix$state;
	@Unique private LimbCombat.DamageFrame jalveNix$damageFrame;
	/**
	 * Changed only through jalveNix$setClientCrawling and only when field_9236 is set; in that
	 * case getDimensions reads it in place of LimbMotion.shouldCrawl.
	 */
	@Unique private boolean jalveNix$clientCrawling;

	@Override
	public LimbState jalveNix$getState() {
		return jalveNix$state;
	}

	@Override
	public void jalveNix$setState(LimbState state) {
		jalveNix$state = state;
	}

	@Override
	public boolean jalveNix$isClientCrawling() {
		return jalveNix$clientCrawling;
	}

	@Override
	public void jalveNix$setClientCrawling(boolean crawling) {
		class_1309 entity = (class_1309) (Object) this;
		// method_18382 runs only on a real change, so setting the same value again does nothing.
		if (entity.method_37908().field_9236 && jalveNix$clientCrawling != crawling) {
			jalveNix$clientCrawling = crawling;
			entity.method_18382();
		}
	}

	@WrapMethod(method = "damage")
	private boolean jalveNix$damage(class_1282 source, float amount, Operation<Boolean> original) {
		class_1309 entity = (class_1309) (Object) this;
		// The outer frame is saved and put back in finally, so a nested damage call on the same
		// entity gets its own frame, and the outer frame is active again once the nested call
		// returns.
		LimbCombat.DamageFrame previous = jalveNix$damageFrame;
		LimbCombat.DamageFrame current = LimbCombat.begin(entity, source, amount);
		// A missed frame returns false before the original damage runs, so no health change or
		// knockback happens and no frame is installed.
		if (current != null && current.missed()) return false;
		jalveNix$damageFrame = current;
		float previousHealth = entity.method_6032();
		try {
			boolean accepted = original.call(source, amount);
			// With a frame, LimbCombat.finish receives the accepted flag. Without one,
			// clearPartStrike runs only for an accepted hit with field_9236 unset that really
			// lowered health, as from 20 to 14, and not for one that left health at 20.
			if (current != null) LimbCombat.finish(current, accepted);
			else if (accepted && !entity.method_37908().field_9236 && entity.method_6032() < previousHealth) {
				LimbCombat.clearPartStrike(source);
			}
			return accepted;
		} finally {
			jalveNix$damageFrame = previous;
		}
	}

	@Inject(method = "baseTick", at = @At("TAIL"))
	private void jalveNix$igniteInPlace(CallbackInfo callback) {
		FireCombat.igniteStandingInFire((class_1309) (Object) this);
		// igniteStandingInFire runs for every living entity, and LimbMotion.tick runs after it
		// only for class_1308 instances.
		if ((Object) this instanceof class_1308 mob) LimbMotion.tick(mob);
	}

	@WrapOperation(method = "applyDamage", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;setHealth(F)V"))
	private void jalveNix$reducePools(class_1309 entity, float vanillaRemaining, Operation<Void> original) {
		float remaining = jalveNix$damageFrame == null ? vanillaRemaining
				: LimbCombat.subtractFromLimb(jalveNix$damageFrame, vanillaRemaining);
		original.call(entity, remaining);
	}

	@WrapOperation(method = "damage", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;takeKnockback(DDD)V"))
	private void jalveNix$knockback(class_1309 entity, double strength, double x, double z, Operation<Void> original) {
		// Knockback is dropped only when a frame is open and asks for it, so damage outside a
		// frame keeps the original knockback.
		if (jalveNix$damageFrame == null || !jalveNix$damageFrame.suppressesKnockback()) {
			original.call(entity, strength, x, z);
		}
	}

	@WrapMethod(method = "heal")
	private void jalveNix$heal(float amount, Operation<Void> original) {
		// Every heal amount passes through LimbCombat.healing before the original heal sees it.
		original.call(LimbCombat.healing((class_1309) (Object) this, amount));
	}

	@Shadow protected abstract void method_6043();

	@Inject(method = "writeCustomDataToNbt", at = @At("RETURN"))
	private void jalveNix$save(class_2487 nbt, CallbackInfo callback) {
		// State without persistent damage is not written, so after a reload that entity comes back
		// with a null state.
		if (jalveNix$state != null && jalveNix$state.hasPersistentDamage()) {
			nbt.method_10566("JalveNix", jalveNix$state.write());
		}
	}

	@Inject(method = "readCustomDataFromNbt", at = @At("RETURN"))
	private void jalveNix$load(class_2487 nbt, CallbackInfo callback) {
		if (nbt.method_10573("JalveNix", 10)) {
			class_2487 saved = nbt.method_10562("JalveNix");
			class_1309 entity = (class_1309) (Object) this;
			// Entities that pass WildfireShields.isWildfire read their state with
			// WildfireShields::isSlot as a filter, and all others use the plain read.
			jalveNix$state = WildfireShields.isWildfire(entity) ? LimbState.read(saved, WildfireShields::isSlot)
					: LimbState.read(saved);
		} else {
			jalveNix$state = null;
		}
	}

	@Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
	private void jalveNix$crawlBounds(class_4050 pose, CallbackInfoReturnable<class_4048> callback) {
		// With no state and no client crawl flag, the original dimensions stand without any
		// further checks.
		if (jalveNix$state == null && !jalveNix$clientCrawling) return;
		class_1309 entity = (class_1309) (Object) this;
		// With field_9236 set the synced flag decides, and otherwise shouldCrawl does. Only the
		// height is scaled while field_18067 is kept, so a factor of 0.5 would turn a height of
		// 1.8 into 0.9.
		boolean crawling = entity.method_37908().field_9236 ? jalveNix$clientCrawling : LimbMotion.shouldCrawl(entity);
		if (!crawling) return;
		class_4048 dimensions = callback.getReturnValue();
		callback.setReturnValue(class_4048.method_18384(dimensions.field_18067, dimensions.field_18068 * LimbMotion.CRAWL_HEIGHT));
	}

	@WrapMethod(method = "travel")
	private void jalveNix$hop(class_243 input, Operation<Void> original) {
		class_1309 entity = (class_1309) (Object) this;
		// When a hop is due, a true from startHop triggers method_6043. A false zeroes the input's
		// x and z and keeps field_1351, so only that component reaches travel.
		if (jalveNix$state != null && LimbMotion.shouldHop(entity, input)) {
			if (LimbMotion.startHop(entity)) method_6043();
			else input = new class_243(0, input.field_1351, 0);
		}
		original.call(input);
	}

	@Inject(method = "jump", at = @At("HEAD"), cancellable = true)
	private void jalveNix$preventCrawlJump(CallbackInfo callback) {
		// With a state present, a crawling entity's jump is cancelled at the head, so none of it
		// runs.
		if (jalveNix$state != null && LimbMotion.shouldCrawl((class_1309) (Object) this)) callback.cancel();
	}

	@Inject(method = "setCurrentHand", at = @At("HEAD"), cancellable = true)
	private void jalveNix$checkItemUse(class_1268 hand, CallbackInfo callback) {
		// Cancelling at the head leaves the current hand unchanged whenever canUseHand refuses the
		// requested hand.
		if (jalveNix$state != null && !LimbMotion.canUseHand((class_1309) (Object) this, hand)) callback.cancel();
	}
}
