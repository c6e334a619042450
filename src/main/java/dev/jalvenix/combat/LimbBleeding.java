/*
 * Applies periodic bleeding on the server to mobs that have lost limbs. tick checks the entity
 * tag, whether any part is detached, and the pulse timer held in LimbState. It then deals a fixed
 * fraction of max health as custom bleeding damage. When that damage lands, drip spawns blood
 * particles at up to three severed stumps, placed in world space through
 * LimbProfiles.worldPosition.
 */
package dev.jalvenix.combat;

import dev.jalvenix.net.LimbParticles;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;
import dev.jalvenix.profiles.LimbRegion;

import java.util.Optional;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1310;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

final class LimbBleeding {
	/**
	 * Registry key of the bleeding damage type; it is looked up at every pulse, and the pulse is
	 * skipped when the registry has no entry.
	 */
	static final class_5321<class_8110> DAMAGE = class_5321.method_29179(
		class_7924.field_42534,
		new class_2960("arc_slice_limbs", "bleeding")
	);
	/**
	 * Only entity types in this tag bleed.
	 */
	private static final class_6862<class_1299<?>> FLESH = class_6862.method_40092(
		class_7924.field_41266,
		new class_2960("arc_slice_limbs", "can_bleed")
	);
	/**
	 * Ticks between pulses, checked against the mob's field_6012 counter by
	 * state.bleedingPulseDue.
	 */
	private static final int PULSE_INTERVAL = 60;
	/**
	 * Each pulse takes max health / 60, so a mob left unhealed bleeds out from full in 60 pulses,
	 * which is 3600 ticks at this interval.
	 */
	private static final int PULSES_FROM_FULL_HEALTH = PULSE_INTERVAL;
	private static final int DROPS_PER_WOUND = 3;

	private LimbBleeding() {
	}

	static void tick(class_1308 mob, LimbProfile profile, LimbState state) {
		// Returns early for client worlds, dead mobs, mobs where method_5655 is true, mobs of
		// group field_6289, untagged types and mobs with nothing detached.
		if (!(mob.method_37908() instanceof class_3218 world) || !mob.method_5805() || mob.method_5655() || mob.method_6046() == class_1310.field_6289 || !mob.method_5864().method_20210(FLESH) || !state.hasDetachedParts()) return;
		if (!state.bleedingPulseDue(mob.field_6012, PULSE_INTERVAL)) return;

		Optional<class_6880.class_6883<class_8110>> type = world.method_30349()
			.method_30530(class_7924.field_42534)
			.method_40264(DAMAGE);
		if (type.isEmpty()) return;

		// For example, a max health of 20 gives a pulse of about 0.333 damage.
		float pulse = mob.method_6063() / PULSES_FROM_FULL_HEALTH;
		float health = mob.method_6032();
		// When the remaining health is within one pulse, deal slightly more than it so the pulse is lethal.
		float amount = health <= pulse * 1.001F ? health + 0.001F : pulse;
		// Blood appears only when method_5643 reports that the damage was applied.
		if (mob.method_5643(new class_1282(type.get()), amount)) drip(world, mob, profile, state);
	}

	private static void drip(class_3218 world, class_1308 mob, LimbProfile profile, LimbState state) {
		boolean crawling = LimbMotion.shouldCrawl(mob);
		int wounds = 0;
		for (LimbPart part : profile.parts()) {
			if (!state.isDetached(part.id())) continue;
			// Only the first region of each part sets the stump position.
			LimbRegion region = part.regions().get(0);
			double x = (region.minX() + region.maxX()) * 0.5;
			double y = (region.minY() + region.maxY()) * 0.5;
			// Place the drops at the stump the part was severed from.
			switch (part.group()) {
				case ARM -> {
					// An arm uses the edge nearer x = 0, and its y sits 24% below the top; a
					// region from y 0.5 to 1.5 gives y 1.26.
					x = x >= 0.0 ? region.minX() : region.maxX();
					y = region.maxY() - (region.maxY() - region.minY()) * 0.24;
				}
				// Legs bleed at their top, while heads and necks bleed at their bottom.
				case LEG -> y = region.maxY();
				case HEAD, NECK -> y = region.minY();
				default -> {
				}
			}
			double z = (region.minZ() + region.maxZ()) * 0.5;
			class_243 point = LimbProfiles.worldPosition(mob, new class_243(x, y, z), crawling);
			// Spawns three particles per stump with a small spread and a speed of 0.025.
			world.method_14199(
				LimbParticles.BLOOD,
				point.field_1352,
				point.field_1351,
				point.field_1350,
				DROPS_PER_WOUND,
				0.025,
				0.018,
				0.025,
				0.025
			);
			// Stops after three detached parts, taken in profile order, to limit the particles
			// spawned per pulse.
			if (++wounds == 3) return;
		}
	}
}
