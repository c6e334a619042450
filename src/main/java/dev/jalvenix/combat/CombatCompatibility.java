/*
 * Recognises attacks from other mods by class name alone, walking each class and its superclasses.
 * It detects deployer fake players and slash-blade area projectiles. It also tracks one
 * slash-blade melee swing per thread: slashBladeMelee records the player and target while the
 * attack runs. permitsMeleeFallback accepts a player's own attack source only for a deployer, or
 * for exactly the player and target recorded by an enclosing slashBladeMelee call on the same
 * thread.
 */
package dev.jalvenix.combat;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_8111;

public final class CombatCompatibility {
	private static final String CREATE_DEPLOYER = "com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer";
	private static final String SLASH_EFFECT = "mods.flammpfeil.slashblade.entity.EntitySlashEffect";
	private static final String JUDGEMENT_CUT = "mods.flammpfeil.slashblade.entity.EntityJudgementCut";
	/**
	 * Holds the swing now in progress on this thread, or null outside slashBladeMelee.
	 */
	private static final ThreadLocal<ManagedMelee> SLASH_BLADE_MELEE = new ThreadLocal<>();

	/**
	 * Caches per class whether that class or any superclass has the deployer name, so the
	 * hierarchy walk runs once per class.
	 */
	private static final ClassValue<Boolean> DEPLOYER_PLAYER = new ClassValue<>() {
		@Override
		protected Boolean computeValue(Class<?> type) {
			for (Class<?> current = type; current != null; current = current.getSuperclass()) {
				if (CREATE_DEPLOYER.equals(current.getName())) return true;
			}
			return false;
		}
	};

	private CombatCompatibility() {
	}

	public static boolean isDeployer(class_1657 player) {
		return DEPLOYER_PLAYER.get(player.getClass());
	}

	public static boolean permitsMeleeFallback(class_1657 player, class_1309 target, class_1282 source) {
		// Rejects any source whose type is not field_42320 or whose two source entities are not
		// both this player.
		if (!source.method_49708(class_8111.field_42320) || source.method_5526() != player || source.method_5529() != player) return false;
		if (isDeployer(player)) return true;
		ManagedMelee melee = SLASH_BLADE_MELEE.get();
		// Outside slashBladeMelee the value is null, so a non-deployer player is refused, and the
		// target must be the very instance recorded.
		return melee != null && melee.player() == player && melee.target() == target;
	}

	public static boolean isSlashBladeAreaDamage(class_1282 source) {
		// Only sources of type field_42329 with a class_1676 direct entity qualify, and any
		// subclass of either slash-blade entity counts.
		if (!source.method_49708(class_8111.field_42329) || !(source.method_5526() instanceof class_1676 projectile)) return false;
		for (Class<?> type = projectile.getClass(); type != null; type = type.getSuperclass()) {
			String name = type.getName();
			if (SLASH_EFFECT.equals(name) || JUDGEMENT_CUT.equals(name)) return true;
		}
		return false;
	}

	public static void slashBladeMelee(class_1309 attacker, class_1297 target, Runnable attack) {
		// For non-player attackers, or in a client world, the attack runs without any record.
		if (!(attacker instanceof class_1657 player) || attacker.method_37908().field_9236) {
			attack.run();
			return;
		}
		// Saving the previous value lets nested swings restore the outer one, and the finally
		// block restores or clears it even if the attack throws, so nothing stays behind for later
		// damage on this thread.
		ManagedMelee previous = SLASH_BLADE_MELEE.get();
		SLASH_BLADE_MELEE.set(new ManagedMelee(player, target));
		try {
			attack.run();
		} finally {
			if (previous == null) SLASH_BLADE_MELEE.remove();
			else SLASH_BLADE_MELEE.set(previous);
		}
	}

	private record ManagedMelee(class_1657 player, class_1297 target) {
	}
}
