/*
 * Routes incoming damage on profiled entities to named limb parts, keeps each part's health
 * fraction in a LimbState stored on the entity, detaches parts that reach zero and sends feedback
 * to the attacking player. One damage event runs through three calls on a shared DamageFrame:
 * begin picks a Route and captures pre-hit health, subtractFromLimb applies the damage to parts
 * and returns the health the entity keeps, and finish either rolls back or commits detachments and
 * feedback. Wrapper methods such as withSlashPath, projectile, dragon and playerAttack put contact
 * details into thread-local slots for the length of a nested damage call. begin, route and finish
 * read those slots and match them to the current target and source by identity.
 */
package dev.jalvenix.combat;

import dev.jalvenix.net.LimbCutPlane;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbNetworking;
import dev.jalvenix.profiles.LimbGroup;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;
import dev.jalvenix.wildfire.WildfireShields;
import dev.monsterhunterenchantment.CriticalFeedback;
import dev.monsterhunterenchantment.api.HuntEnchantments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1508;
import net.minecraft.class_1510;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members. For one damage event, callers run begin, then subtractFromLimb, then finish
 * on the same frame, because finish relies on the fractions, breaks and consumed totals recorded
 * during subtraction.
 */
public final class LimbCombat {
	private static final Logger LOGGER = LoggerFactory.getLogger("Entity Slicer Limbs");
	/**
	 * Read once when the class loads. When set, it turns on info logging of routing, applied
	 * damage, breaks and dummy resets.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("arc_slice_limbs.debug");
	/**
	 * Item tags checked by cleanCut together with the sword and axe item classes.
	 */
	private static final class_6862<class_1792> SWORDS = class_6862.method_40092(class_7924.field_41197, new class_2960("arc_slice", "swords"));
	private static final class_6862<class_1792> AXES = class_6862.method_40092(class_7924.field_41197, new class_2960("arc_slice", "axes"));
	/**
	 * Each slot carries context from a wrapper into the damage call nested inside it on the same
	 * thread. Every wrapper saves the prior value and restores or removes it in finally, so nested
	 * wrappers do not leak context into later hits.
	 */
	private static final ThreadLocal<ProjectileContact> PROJECTILE_CONTACT = new ThreadLocal<>();
	private static final ThreadLocal<DragonContact> DRAGON_CONTACT = new ThreadLocal<>();
	private static final ThreadLocal<PlayerAttack> PLAYER_ATTACK = new ThreadLocal<>();
	private static final ThreadLocal<TrainingCut> TRAINING_CUT = new ThreadLocal<>();
	private static final ThreadLocal<SlashCut> SLASH_CUT = new ThreadLocal<>();
	/**
	 * HEAD is the preferred group for the three damage types checked in route. BODY is the second
	 * choice in within and the default preference in managedTarget.
	 */
	private static final EnumSet<LimbGroup> HEAD = EnumSet.of(LimbGroup.HEAD, LimbGroup.NECK, LimbGroup.JAW);
	private static final EnumSet<LimbGroup> BODY = EnumSet.of(LimbGroup.TORSO, LimbGroup.CORE);
	// Entity types whose legs are lost together with a severed torso.
	private static final Set<class_1299<?>> BIPED_TORSO = Set.of(
			class_1299.field_6091, class_1299.field_22281, class_1299.field_25751,
			class_1299.field_6050, class_1299.field_6077, class_1299.field_17713);
	/**
	 * For these types, a severed torso takes only the leg parts whose ids contain "_hind_leg",
	 * "_back_leg" or "_rear_leg".
	 */
	private static final Set<class_1299<?>> QUADRUPED_TORSO = Set.of(
			class_1299.field_6093, class_1299.field_6085, class_1299.field_6115,
			class_1299.field_30052, class_1299.field_6143, class_1299.field_6042);
	/**
	 * Applied in subtractFromLimb on top of the weapon-hit multiplier for an exposed weak point,
	 * except on training dummies. With a weapon multiplier of 1.0, a hit of 10 becomes 14.
	 */
	private static final double WEAK_POINT_MULTIPLIER = 1.4D;
	/**
	 * Dummies base part maxima on this value instead of the entity's own maximum, so a part with
	 * multiplier 0.5 always holds 10.
	 */
	private static final int TRAINING_BASE_HEALTH = 20;
	/**
	 * Ticks after a part-damaging dummy hit before resetTrainingDummy may clear the whole state.
	 */
	private static final int TRAINING_RESET_TICKS = 120;
	/**
	 * Stored on the attacker, not the target. It holds the last partbreaker strike, which
	 * previousParts compares against within a 40-tick window.
	 */
	private static final AttachmentType<PartStrike> LAST_PART_STRIKE = AttachmentRegistry.create(
			new class_2960("arc_slice_limbs", "last_partbreaker_strike"));

	private LimbCombat() {
	}

	/**
	 * Empty when the entity has never been given limb state.
	 */
	public static Collection<String> lostParts(class_1309 entity) {
		LimbState s = state(entity);
		return s == null ? List.of() : s.detachedParts();
	}

	/**
	 * Returns a copy, so callers cannot change the dummy's recorded cuts.
	 */
	public static Map<String, LimbCutPlane> trainingCuts(class_1309 entity) {
		LimbState state = state(entity);
		return state == null ? Map.of() : Map.copyOf(state.trainingCuts());
	}

	/**
	 * Gives the contact point on a still-attached part of a training dummy for which method_5805
	 * holds, or null when the target is not such a dummy or no part is touched. The crawling flag
	 * is always false here.
	 */
	public static class_243 trainingContact(class_3222 player, class_1309 target) {
		LimbProfile profile = profile(target);
		if (profile == null || !profile.trainingDummy() || !target.method_5805()) {
			return null;
		}
		LimbState state = state(target);
		LimbProfiles.Hit hit = LimbProfiles.locatePlayerContact(player, target,
				part -> state == null || !state.isDetached(part.id()), false);
		return hit == null ? null : hit.point();
	}

	// Runs the damage call with the cut plane recorded for a training dummy target.
	public static boolean withTrainingCut(
			class_1309 target,
			class_1282 source,
			class_243 origin,
			class_243 normal,
			double offset,
			float bodyYaw,
			BooleanSupplier damage) {
		// Non-dummy targets, or a degenerate cut plane, run the damage without recording a cut, so
		// begin finds no plane for them.
		LimbProfile profile = profile(target);
		if (profile == null || !profile.trainingDummy()) {
			return damage.getAsBoolean();
		}
		LimbCutPlane plane = bodyCutPlane(target, origin, normal, offset, bodyYaw);
		if (plane == null) {
			return damage.getAsBoolean();
		}
		// The previous value is kept so an outer withTrainingCut on the same thread still sees its
		// own cut after this call returns.
		TrainingCut previous = TRAINING_CUT.get();
		TRAINING_CUT.set(new TrainingCut(target, source, plane));
		try {
			return damage.getAsBoolean();
		} finally {
			if (previous == null) {
				TRAINING_CUT.remove();
			} else {
				TRAINING_CUT.set(previous);
			}
		}
	}

	// Runs a player's direct damage call with the parts crossed by the slash plane as its route;
	// when the plane crosses none, the exact contact part is used.
	public static boolean withSlashPath(
			class_1309 target,
			class_1282 source,
			class_243 origin,
			class_243 normal,
			double offset,
			float bodyYaw,
			BooleanSupplier damage) {
		// Only server-side, method_5805-true targets hit directly by a player who is both the
		// direct and causing entity of the source, and in the same world, get a slash route.
		// Everything else takes the ordinary route chosen later in begin.
		LimbProfile profile = profile(target);
		if (profile == null
				|| target.method_37908().field_9236
				|| !target.method_5805()
				|| !(source.method_5526() instanceof class_1657 player)
				|| source.method_5529() != player
				|| player.method_37908() != target.method_37908()) {
			return damage.getAsBoolean();
		}
		LimbCutPlane plane = bodyCutPlane(target, origin, normal, offset, bodyYaw);
		if (plane == null) {
			return damage.getAsBoolean();
		}
		LimbState state = state(target);
		// A missing state means nothing is detached yet, so every part is available.
		Predicate<LimbPart> available = part -> state == null || !state.isDetached(part.id());
		boolean crawling = LimbMotion.shouldCrawl(target);
		// The slash needs an exact contact on an available part. Without one, the damage runs with
		// no slash context and begin routes it normally.
		LimbProfiles.Hit primary = LimbProfiles.locatePlayerExactContact(
				player,
				target,
				available,
				crawling);
		if (primary == null) {
			return damage.getAsBoolean();
		}
		List<LimbPart> plane_parts = LimbProfiles.cutParts(
				target,
				origin,
				normal,
				offset,
				bodyYaw,
				crawling,
				available);
		// If the plane crosses, say, left_arm and torso, both are routed. Otherwise the single
		// contact part is used.
		List<LimbPart> parts = plane_parts.isEmpty() ? List.of(primary.part()) : plane_parts;
		SlashCut previous = SLASH_CUT.get();
		// Marked as targeted so the partbreaker and weak-point rules in subtractFromLimb can apply
		// to the slash.
		SLASH_CUT.set(new SlashCut(
				target,
				source,
				new Route(RouteKind.SLASH, parts, true),
				plane));
		try {
			return damage.getAsBoolean();
		} finally {
			if (previous == null) {
				SLASH_CUT.remove();
			} else {
				SLASH_CUT.set(previous);
			}
		}
	}

	/**
	 * Turns a world-space cut plane into one relative to the target's position and body yaw. It
	 * returns null for a non-finite or near-zero normal (length under 1.0e-6) or a non-finite yaw,
	 * and callers then skip the cut context.
	 */
	private static LimbCutPlane bodyCutPlane(
			class_1309 target,
			class_243 origin,
			class_243 normal,
			double offset,
			float bodyYaw) {
		double length = normal.method_1033();
		if (!Double.isFinite(length) || length < 1.0e-6D || !Float.isFinite(bodyYaw)) {
			return null;
		}
		// Express the world-space plane relative to the target's position.
		double aligned_offset = (offset + normal.method_1026(origin.method_1020(target.method_19538()))) / length;
		// The offset is shifted by the normal dotted with (origin minus target position) and
		// divided by the normal's length. With normal (2,0,0), origin one block east of the target
		// and offset 0, the result is (0 + 2) / 2 = 1.
		if (!Double.isFinite(aligned_offset)) {
			return null;
		}
		// Rotate the normal into the target's body frame.
		class_243 body_normal = normal.method_1024((float) Math.toRadians(bodyYaw)).method_1029();
		return new LimbCutPlane(body_normal, aligned_offset);
	}

	/**
	 * Damage shown for the last hit. begin resets it to zero and finish sets it.
	 */
	public static float visualDamage(class_1309 entity) {
		LimbState s = state(entity);
		return s == null ? 0F : s.visualDamage();
	}

	/**
	 * NaN means the entity has no profile or the profile has no such part. With no state yet, the
	 * part is at full maximum.
	 */
	public static double remainingHealth(class_1309 entity, String id) {
		LimbProfile profile = profile(entity);
		LimbPart part = profile == null ? null : profile.part(id);
		if (part == null) {
			return Double.NaN;
		}
		LimbState state = state(entity);
		if (state == null) {
			return maximum(entity, profile, part);
		}
		return state.remaining(id, maximum(entity, profile, part));
	}

	/**
	 * Lists parts below full health in profile order, skipping WildfireShields native parts. The
	 * list is capped at MAX_SNAPSHOT_PARTS before mapping, and a part is flagged as a weak point
	 * only while it is exposed. It is empty when there is no state or no damage.
	 */
	public static List<LimbFeedbackPacket.Part> feedbackParts(class_1309 entity) {
		LimbState state = state(entity);
		LimbProfile profile = state == null ? null : profile(entity);
		if (profile == null || !state.hasDamage()) {
			return List.of();
		}
		return profile.parts().stream()
				.filter(part -> state.fraction(part.id()) < 1.0D)
				.filter(part -> !WildfireShields.nativePart(entity, part))
				.limit(LimbFeedbackPacket.MAX_SNAPSHOT_PARTS)
				.map(part -> feedbackPart(entity, profile, state, part,
						profile.isWeakPoint(part) && LimbProfiles.exposed(entity, part)))
				.toList();
	}

	private static LimbFeedbackPacket.Part feedbackPart(
			class_1309 entity, LimbProfile profile, LimbState state, LimbPart part, boolean weakPoint) {
		// A part counts as broken only when its remaining health is exactly zero.
		double maximum = maximum(entity, profile, part);
		double remaining = state.remaining(part.id(), maximum);
		return new LimbFeedbackPacket.Part(
				part.id(), remaining, maximum, remaining == 0.0D, weakPoint);
	}

	public static boolean handlesLocalizedDamage(class_1309 entity) {
		return profile(entity) != null;
	}

	/**
	 * A null here turns every public entry point into a pass-through, so any entity filtered out
	 * gets vanilla damage only.
	 */
	static LimbProfile profile(class_1309 entity) {
		// Client-side entities, players and armor stands have no limb profile.
		return entity.method_37908().field_9236 || entity instanceof class_1657
				|| entity instanceof class_1531
				? null
				: LimbProfiles.get(entity);
	}

	/**
	 * Null both for non-carriers and for carriers that have not been damaged yet.
	 */
	static LimbState state(class_1309 entity) {
		return entity instanceof LimbCarrier carrier ? carrier.jalveNix$getState() : null;
	}

	/**
	 * The cast throws for a non-carrier entity, so begin checks LimbCarrier before calling this.
	 */
	private static LimbState getOrCreate(class_1309 entity) {
		LimbCarrier carrier = (LimbCarrier) entity;
		LimbState state = carrier.jalveNix$getState();
		if (state == null) {
			state = new LimbState();
			carrier.jalveNix$setState(state);
		}
		return state;
	}

	/**
	 * Always clears the previous hit's visual damage first, even when it returns null. Null tells
	 * the caller to skip limb handling: no profile, method_5805 false, a non-finite or
	 * non-positive amount, a bypassed source, or a non-carrier entity.
	 */
	public static DamageFrame begin(class_1309 entity, class_1282 source, float amount) {
		LimbState existing = state(entity);
		if (existing != null) {
			existing.setVisualDamage(0F);
		}
		LimbProfile profile = profile(entity);
		if (profile == null || !entity.method_5805() || !Float.isFinite(amount) || amount <= 0F
				|| bypass(source) || !(entity instanceof LimbCarrier)) {
			return null;
		}
		boolean trainingDummy = profile.trainingDummy();
		// Dummies accept only hits whose causing entity is a player and whose direct entity is
		// that player or a projectile. Anything else builds no frame.
		if (trainingDummy
				&& (!(source.method_5529() instanceof class_1657 player)
				|| source.method_5526() != player && !(source.method_5526() instanceof class_1676))) {
			return null;
		}
		// State is created only after all early returns, so ignored hits leave non-carriers and
		// undamaged entities without state.
		LimbState state = getOrCreate(entity);
		boolean bleeding = source.method_49708(LimbBleeding.DAMAGE);
		SlashCut slash = SLASH_CUT.get();
		// The slash context counts only when it was set for this exact target and source object. A
		// context left by an outer or unrelated damage call is ignored.
		boolean slashAttack = slash != null && slash.target() == entity && slash.source() == source;
		class_1799 weapon_stack = HuntEnchantments.weaponFor(source);
		boolean enchantedBladeEffect = !trainingDummy
				&& !weapon_stack.method_7960()
				&& CombatCompatibility.isSlashBladeAreaDamage(source);
		// Precedence: area damage flagged by CombatCompatibility from a held weapon goes to BODY.
		// Bleeding, or systemic damage on a non-dummy, goes to SYSTEMIC. Fall-tagged damage on a
		// non-dummy goes to FALL. A matching slash keeps its route. Dummies use the raw contact
		// route. Everything else goes through route().
		Route route = enchantedBladeEffect
				? Route.BODY
				: bleeding || !trainingDummy && isSystemic(source)
				? Route.SYSTEMIC
				: !trainingDummy && source.method_48789(class_8103.field_42250)
				? Route.FALL
				: slashAttack ? slash.route() : trainingDummy ? contactRoute(entity, source, state) : route(entity, source, profile, state);
		// contactRoute can return null for a dummy when the source has no position. Such hits, and
		// misses, build no frame.
		if (trainingDummy && (route == null || route.missed())) {
			return null;
		}
		if (DEBUG) {
			LOGGER.info("Limb damage ingress entity={} source={} raw={} routed={}",
					entity.method_5628(), source.method_5525(), amount, route.parts().stream().map(LimbPart::id).toList());
		}
		// Set only for melee where the same player is the direct and causing entity. Projectile
		// hits leave it null, which turns off knockback suppression.
		class_1657 directPlayer = !(source.method_5526() instanceof class_1657 player)
				|| source.method_5529() != player
				? null
				: player;
		TrainingCut cut = trainingDummy ? TRAINING_CUT.get() : null;
		// A dummy's cut plane comes from a matching slash first. Failing that, it comes from
		// TRAINING_CUT only when both target and source match by identity. Non-dummies never get a
		// plane.
		LimbCutPlane plane = trainingDummy && slashAttack
				? slash.plane()
				: cut == null || cut.target != entity || cut.source != source ? null : cut.plane;
		class_1309 weaponAttacker = source.method_5529() instanceof class_1309 living ? living : null;
		return new DamageFrame(entity, profile, state, route,
				source.method_5529() instanceof class_3222 player ? player : null,
				directPlayer, cleanCut(source), bleeding, plane, weaponAttacker, weapon_stack, source);
	}

	/**
	 * These two damage types skip limb handling altogether.
	 */
	private static boolean bypass(class_1282 source) {
		return source.method_49708(class_8111.field_42347)
				|| source.method_49708(class_8111.field_44869);
	}

	/**
	 * Sources with these tags or types count as whole-body damage. Their SYSTEMIC route leaves
	 * every part untouched, and finish returns before detachment or feedback.
	 */
	private static boolean isSystemic(class_1282 source) {
		return source.method_48789(class_8103.field_42246)
				|| source.method_48789(class_8103.field_42249)
				|| source.method_48789(class_8103.field_42251)
				|| source.method_48789(class_8103.field_42252)
				|| source.method_48789(class_8103.field_42253)
				|| source.method_49708(class_8111.field_42324)
				|| source.method_49708(class_8111.field_42349)
				|| source.method_49708(class_8111.field_42329)
				|| source.method_49708(class_8111.field_42350)
				|| source.method_49708(class_8111.field_42351)
				|| source.method_49708(class_8111.field_42333)
				|| source.method_49708(class_8111.field_42343)
				|| source.method_49708(class_8111.field_42352)
				|| source.method_49708(class_8111.field_42340)
				|| source.method_49708(class_8111.field_42341)
				|| source.method_49708(class_8111.field_44868)
				|| source.method_49708(class_8111.field_42348);
	}

	/**
	 * Takes the health vanilla would leave and returns the health to apply. Damage is before minus
	 * vanillaRemaining. A zero, negative or non-finite difference returns the input unchanged and
	 * leaves effectiveDamage at zero, which later makes finish skip rollback and strike handling.
	 */
	public static float subtractFromLimb(DamageFrame frame, float vanillaRemaining) {
		float before = frame.entity.method_6032();
		float vanillaDamage = before - vanillaRemaining;
		if (vanillaDamage <= 0F || !Float.isFinite(vanillaDamage)) {
			return vanillaRemaining;
		}
		frame.effectiveDamage = vanillaDamage;
		switch (frame.route.kind()) {
			case SYSTEMIC -> {
				return vanillaRemaining;
			}
			case FALL -> {
				// Only the damage the legs could not absorb reaches health. With 20 health and 6
				// fall damage of which the legs take 4, the result is 18. This branch returns
				// before the weapon roll, so weaponHit stays ORDINARY.
				double overflow = applyFallDamage(frame, vanillaDamage);
				return (float) (before - overflow);
			}
			case PARTS, SLASH -> {
				List<LimbPart> parts = frame.route.parts();
				if (!parts.isEmpty()) {
					// A PARTS route over two body parts with 8 damage and multiplier 1 gives each
					// part 4. A SLASH gives each crossed part 8.
					int shares = frame.route.kind() == RouteKind.SLASH ? 1 : parts.size();
					double base = HuntEnchantments.partDamageMultiplier(frame.weapon);
					// Partbreaker applies only when the weapon's part multiplier exceeds 1, the
					// route came from a real contact, and the causing entity is a living attacker.
					frame.partbreaker = base > 1.0D && frame.route.targeted()
							&& frame.weaponAttacker != null;
					Set<String> previous = frame.partbreaker
							? previousParts(frame)
							: Set.of();
					// The repeated multiplier is looked up only when the last strike on this
					// target is recent, and it is applied just to parts in that strike.
					double repeated_multiplier = previous.isEmpty()
							? base
							: HuntEnchantments.partDamageMultiplier(frame.weapon, true);
					// A slash deals the full damage to every crossed part; other routes split it.
					for (LimbPart part : parts) {
						double multiplier = previous.contains(part.id())
								? repeated_multiplier
								: base;
						double portion = vanillaDamage * multiplier / shares;
						double applied = damagePart(frame, part, portion);
						// With 10 damage in one share, base 1.2 and repeated 1.5, a part that
						// absorbs more than 12 is counted as boosted. A part with only 11 left
						// absorbs 11 and is not.
						if (multiplier > base && applied > vanillaDamage * base / shares + 1.0E-8D) {
							// Remember the parts that actually took the repeated-strike bonus.
							if (frame.boostedParts == null) {
								frame.boostedParts = new HashSet<>();
							}
							frame.boostedParts.add(part.id());
						}
					}
				}
			}
			case MISS -> {
				return before;
			}
			case BODY -> {
				// Body contact damages no part.
			}
		}
		// Weak points count only on targeted routes and only while exposed. The roll happens for
		// PARTS, SLASH and BODY routes.
		boolean training = frame.profile.trainingDummy();
		boolean weakPoint = frame.route.targeted()
				&& frame.route.parts().stream().anyMatch(part ->
						frame.profile.isWeakPoint(part) && LimbProfiles.exposed(frame.entity, part));
		frame.weaponHit = HuntEnchantments.rollWeaponHit(
				frame.weapon, frame.weaponAttacker, weakPoint, frame.source);
		double multiplier = frame.weaponHit.multiplier();
		if (weakPoint && !training) {
			multiplier *= WEAK_POINT_MULTIPLIER;
		}
		// Part damage is tracked apart from health. Health changes from vanilla only through the
		// multiplier: with 20 health, vanilla remaining 12 and a multiplier of 1.4, the result is
		// 20 - 8 × 1.4 = 8.8.
		return multiplier == 1.0D ? vanillaRemaining : (float) (before - vanillaDamage * multiplier);
	}

	/**
	 * Candidates are parts above zero that are not native shields, sorted by remaining absolute
	 * health, weakest first. Legs share the damage first, and other parts share only what the legs
	 * left. The return value is the leg overflow, even after the other parts absorb some of it.
	 */
	private static double applyFallDamage(DamageFrame frame, double damage) {
		List<LimbPart> parts = frame.profile.parts().stream()
				.filter(part -> frame.state.fraction(part.id()) > 0D)
				.filter(part -> !WildfireShields.nativePart(frame.entity, part))
				.sorted(Comparator.comparingDouble(part ->
						frame.state.remaining(part.id(), maximum(frame.entity, frame.profile, part))))
				.toList();
		List<LimbPart> legs = parts.stream().filter(part -> part.group() == LimbGroup.LEG).toList();
		double remaining = shareFallDamage(frame, legs, damage);
		if (remaining > 1.0E-8D) {
			shareFallDamage(frame,
					parts.stream().filter(part -> part.group() != LimbGroup.LEG).toList(), remaining);
		}
		return remaining;
	}

	/**
	 * Each share is recomputed from what is left. With 9 damage over three legs, if the first
	 * takes only 1 of its share of 3, the second gets 8 / 2 = 4. The loop stops early once nothing
	 * remains.
	 */
	private static double shareFallDamage(DamageFrame frame, List<LimbPart> parts, double damage) {
		double remaining = damage;
		for (int i = 0; i < parts.size() && remaining > 0D; i++) {
			// Split what is left evenly over the parts not yet damaged, weakest first.
			remaining -= damagePart(frame, parts.get(i), remaining / (parts.size() - i));
		}
		return remaining;
	}

	/**
	 * Returns the amount the part actually absorbed. Native shield parts absorb nothing and are
	 * never recorded.
	 */
	private static double damagePart(DamageFrame frame, LimbPart part, double damage) {
		if (WildfireShields.nativePart(frame.entity, part)) {
			return 0D;
		}
		String id = part.id();
		double maximum = maximum(frame.entity, frame.profile, part);
		double before = frame.state.fraction(id);
		// The fourth argument is always zero here.
		double consumed = frame.state.damage(id, maximum, damage, 0D);
		if (consumed <= 0D) {
			// A lethal part already at zero counts as broken again, so a fatal hit on it still
			// takes it off.
			if (before == 0D && part.lethal()) frame.broken.putIfAbsent(id, part);
			return 0D;
		}
		frame.consumed += consumed;
		// putIfAbsent keeps the fraction from before this hit, so a rollback in finish restores
		// the pre-hit value. Insertion order also becomes the order used for feedback.
		frame.previousFractions.putIfAbsent(id, before);
		// A part is recorded as broken when it reaches exactly zero, in the order parts broke.
		if (frame.state.fraction(id) == 0D) {
			frame.broken.putIfAbsent(id, part);
		}
		if (DEBUG) {
			LOGGER.info("Limb damage applied entity={} part={} damage={} remaining={} maximum={} lethal={}",
					frame.entity.method_5628(), id, consumed, frame.state.remaining(id, maximum), maximum, part.lethal());
		}
		return consumed;
	}

	/**
	 * With success false, fractions are rolled back and a non-dummy's health is reset to the
	 * captured value. This happens only when damage was recorded and method_5805 still holds.
	 * Visual damage is cleared either way.
	 */
	public static void finish(DamageFrame frame, boolean success) {
		boolean training = frame.profile.trainingDummy();
		if (!success) {
			if (frame.effectiveDamage > 0.0D && frame.entity.method_5805()) {
				frame.previousFractions.forEach(frame.state::setFraction);
				if (!training) {
					frame.entity.method_6033(frame.previousHealth);
				}
			}
			frame.state.setVisualDamage(0F);
			return;
		}
		// A landed weapon hit either records a partbreaker strike or clears the previous one.
		if (frame.effectiveDamage > 0.0D && frame.weaponAttacker != null
				&& (training || frame.consumed > 0.0D
				|| frame.entity.method_6032() < frame.previousHealth)) {
			if (frame.partbreaker && !frame.previousFractions.isEmpty()) {
				frame.weaponAttacker.setAttached(LAST_PART_STRIKE, new PartStrike(
						frame.entity.method_5667(),
						frame.entity.method_37908().method_8510(),
						Set.copyOf(frame.previousFractions.keySet())));
			} else {
				clearPartStrike(frame.source);
			}
		}
		// Systemic hits end here, after the strike bookkeeping. They get no visual damage, weapon
		// finish, detachment or feedback.
		if (frame.route.kind() == RouteKind.SYSTEMIC) {
			return;
		}
		// The weapon hit is confirmed only when health actually dropped, or on a dummy, which has
		// no health change to compare.
		if (training || frame.entity.method_6032() < frame.previousHealth) {
			frame.weaponHit.confirm(frame.weaponAttacker);
		}
		// If 8 damage landed but parts absorbed only 5, the visual damage is 5.
		frame.state.setVisualDamage((float) Math.min(frame.effectiveDamage, frame.consumed));
		if (training && frame.consumed > 0.0D) {
			// The reset becomes due 120 ticks after the current game time.
			frame.state.scheduleTrainingReset(
					frame.entity.method_37908().method_8510() + TRAINING_RESET_TICKS);
		}
		// The weapon follow-up is skipped for dummies, fall damage, an empty weapon stack, a
		// missing attacker, or a target for which method_5805 no longer holds.
		if (!training && frame.weaponAttacker != null && !frame.weapon.method_7960()
				&& frame.effectiveDamage > 0.0D && frame.route.kind() != RouteKind.FALL
				&& frame.entity.method_5805()) {
			HuntEnchantments.finishWeaponHit(frame.weapon, frame.weaponAttacker, frame.entity);
		}
		// The flag is set on the enclosing playerAttack context only when its player and target
		// are this frame's. suppressPlayerKnockback reads it later inside the same attack.
		PlayerAttack playerAttack = PLAYER_ATTACK.get();
		if (playerAttack != null && playerAttack.player == frame.directPlayer
				&& playerAttack.target == frame.entity
				&& frame.suppressesKnockback()) {
			playerAttack.suppressKnockback = true;
		}
		if (frame.broken.isEmpty()) {
			publishDamageFeedback(frame);
			return;
		}

		class_1309 entity = frame.entity;
		// Taken from method_29504 after damage was applied. It decides whether lethal breaks
		// detach and which break is reported as fatal.
		boolean fatal = entity.method_29504();
		Set<String> old = frame.state.detachedParts();
		for (LimbPart part : frame.broken.values()) {
			// A lethal part detaches only on a fatal hit, and canDetach adds group rules on top.
			if (part.lethal() && !fatal || !canDetach(part, fatal, frame.profile)) {
				continue;
			}
			detach(frame.profile, frame.state, part.id());
			// The plane is only ever set for dummies, so only clean-cut dummy breaks keep their
			// cut shape.
			if (frame.cleanCut && frame.plane != null) {
				frame.state.recordTrainingCut(part.id(), frame.plane);
			}
		}
		// Runs after the detach loop so it sees a torso detached in this hit. old is the snapshot
		// taken before that loop.
		List<String> torso = newlySeveredTorso(entity, frame.profile, frame.state, old);
		Set<String> now = frame.state.detachedParts();
		// Motion updates are only for living, non-dummy entities whose detached set changed.
		if (!training && !old.equals(now) && !fatal) {
			LimbMotion.onDetachment(entity, frame.profile, frame.state, old);
		}
		List<LimbPart> nonLethalBreaks = new ArrayList<>();
		LimbPart lethal = null;
		// Announcements skip legs lost together with a newly severed torso, and parts whose
		// ancestor was newly detached, since the parent's update already carries them. Only the
		// first lethal break is kept, and only on a fatal hit.
		for (LimbPart part : frame.broken.values()) {
			if (torso.contains(part.id()) && !old.contains(part.id())
					|| coveredByDetachedParent(frame.profile, now, old, part)) {
				continue;
			}
			if (part.lethal()) {
				if (fatal && lethal == null) {
					lethal = part;
				}
			} else {
				nonLethalBreaks.add(part);
			}
		}
		// On a fatal hit without a lethal break, the first ordinary break is reported as fatal.
		LimbPart fatalBreak = lethal;
		if (fatal && fatalBreak == null && !nonLethalBreaks.isEmpty()) {
			fatalBreak = nonLethalBreaks.get(0);
		}
		// Ordinary breaks are sent in break order, with any lethal break last.
		for (LimbPart part : nonLethalBreaks) {
			publish(frame, part, now, part == fatalBreak);
		}
		if (lethal != null) {
			publish(frame, lethal, now, true);
		}
		publishDamageFeedback(frame);
	}

	/**
	 * Target id, game tick of the strike and ids of the parts it damaged.
	 */
	private record PartStrike(UUID target, long tick, Set<String> parts) {
	}

	/**
	 * A negative tick difference counts as stale, just like one over 40.
	 */
	private static Set<String> previousParts(DamageFrame frame) {
		// Parts of the last partbreaker strike on the same target within the previous 40 ticks.
		PartStrike previous = frame.weaponAttacker.getAttached(LAST_PART_STRIKE);
		if (previous == null || !previous.target().equals(frame.entity.method_5667())) {
			return Set.of();
		}
		long ticks = frame.entity.method_37908().method_8510() - previous.tick();
		return ticks < 0L || ticks > 40L ? Set.of() : previous.parts();
	}

	/**
	 * Removes the attacker's stored strike. When the attacker is a server player and the strike is
	 * at most 40 ticks old, the client is also told to clear its focus, which lasts the same 40
	 * ticks.
	 */
	public static void clearPartStrike(class_1282 source) {
		if (source.method_5529() instanceof class_1309 attacker
				&& attacker.hasAttached(LAST_PART_STRIKE)) {
			PartStrike previous = attacker.removeAttached(LAST_PART_STRIKE);
			if (attacker instanceof class_3222 player && previous != null
					&& attacker.method_37908().method_8510() <= previous.tick() + 40L) {
				LimbNetworking.clearFocus(player);
			}
		}
	}

	/**
	 * Syncs part state whenever any part was damaged. Everything after that needs a server-player
	 * cause. strikeVisuals gets the critical flag only when a plane exists and method_5805 holds,
	 * and for dummies it gets up to 128 damaged part ids.
	 */
	private static void publishDamageFeedback(DamageFrame frame) {
		if (!frame.previousFractions.isEmpty()) {
			LimbNetworking.syncFeedback(frame.entity, frame.cause);
		}
		if (frame.cause == null) {
			return;
		}
		boolean critical = frame.weaponHit.critical()
				&& (frame.profile.trainingDummy() || frame.entity.method_6032() < frame.previousHealth);
		LimbNetworking.strikeVisuals(frame.cause, frame.entity,
				critical && frame.plane != null && frame.entity.method_5805(),
				frame.profile.trainingDummy()
						? frame.previousFractions.keySet().stream().limit(128L).toList()
						: List.of());
		// Clients that support the feedback packet get it. Others fall through to the legacy
		// single-part receipt.
		if (LimbNetworking.supportsFeedback(frame.cause)) {
			// When the critical-text option is on, the packet does not also mark the hit as
			// critical.
			critical = critical && !CriticalFeedback.textEnabled(frame.cause);
			if (frame.previousFractions.isEmpty() && !critical) {
				return;
			}
			List<LimbFeedbackPacket.Part> parts = frame.previousFractions.keySet().stream()
					.map(frame.profile::part)
					.map(part -> {
						LimbFeedbackPacket.Part now = feedbackPart(frame.entity, frame.profile, frame.state,
								part, frame.weaponHit.weakPoint() && frame.profile.isWeakPoint(part)
										&& LimbProfiles.exposed(frame.entity, part));
						// Remaining health before the hit is the old fraction times the current
						// maximum. Taking the max keeps the before value from falling below the
						// current one.
						double oldRemaining = frame.previousFractions.get(part.id()) * now.maximum();
						return new LimbFeedbackPacket.Part(now.id(), now.remaining(), now.maximum(),
								now.broken(), now.weakPoint(), Math.max(now.remaining(), oldRemaining));
					})
					.sorted(Comparator
							.comparing(LimbFeedbackPacket.Part::broken).reversed()
							.thenComparing(Comparator
									.comparing(LimbFeedbackPacket.Part::weakPoint).reversed()))
					.limit(LimbFeedbackPacket.MAX_HIT_PARTS)
					.toList();
			// Counts damaged parts left out of the packet, with the total capped at
			// MAX_SNAPSHOT_PARTS. If 5 parts were damaged, the cap allows 5 and MAX_HIT_PARTS
			// allows 3, hidden is 2.
			int hidden = Math.min(LimbFeedbackPacket.MAX_SNAPSHOT_PARTS,
					frame.previousFractions.size()) - parts.size();
			LimbFeedbackPacket.Focus focus = LimbFeedbackPacket.Focus.NONE;
			// The focus expires 40 ticks from now, the same window previousParts uses. It maps
			// each damaged part to whether it took the repeated-strike bonus.
			if (frame.partbreaker && !frame.previousFractions.isEmpty()) {
				Map<String, Boolean> parts_map = new LinkedHashMap<>();
				frame.previousFractions.keySet().stream()
						.limit(LimbFeedbackPacket.MAX_SNAPSHOT_PARTS)
						.forEach(id -> parts_map.put(id,
								frame.boostedParts != null && frame.boostedParts.contains(id)));
				focus = new LimbFeedbackPacket.Focus(
						frame.entity.method_37908().method_8510()
								+ 40L,
						parts_map);
			}
			LimbNetworking.sendFeedback(frame.cause, frame.entity, parts, hidden, critical, false, focus);
			return;
		}
		sendLegacyHitReceipt(frame);
	}

	/**
	 * Sends nothing without a cause, without part damage, when method_5805 is false, when anything
	 * broke, or when more than one part was damaged.
	 */
	private static void sendLegacyHitReceipt(DamageFrame frame) {
		if (frame.cause == null || frame.consumed <= 0.0D || !frame.entity.method_5805()
				|| !frame.broken.isEmpty() || frame.previousFractions.size() != 1) {
			return;
		}
		// Only a single damaged, unbroken part gets a receipt.
		String id = frame.previousFractions.keySet().iterator().next();
		LimbPart part = frame.profile.part(id);
		double maximum = maximum(frame.entity, frame.profile, part);
		double remaining = frame.state.remaining(id, maximum);
		// No receipt is sent at full or zero remaining.
		if (remaining > 0.0D && remaining < maximum) {
			LimbNetworking.sendHit(frame.cause, frame.entity, id, remaining, maximum);
		}
	}

	/**
	 * Sends damage feedback for a Wildfire-native shield pool, which has no
	 * {@link LimbProfile} part and therefore does not pass through {@link #begin}.
	 */
	public static void nativeShieldFeedback(class_1309 entity, class_1282 source,
			String slot, double remaining, double maximum, boolean broken, double before) {
		// Only server-player causes with feedback support get this packet. It is never marked weak
		// or critical, reports no hidden parts and carries no focus.
		if (!(source.method_5529() instanceof class_3222 player)
				|| !LimbNetworking.supportsFeedback(player)) {
			return;
		}
		LimbFeedbackPacket.Part part = new LimbFeedbackPacket.Part(
				slot, remaining, maximum, broken, false, before);
		LimbNetworking.sendFeedback(player, entity, List.of(part), 0, false, false);
	}

	/**
	 * Walks up the parent ids through the profile. The walk stops at a null parent or at an id the
	 * profile does not know.
	 */
	private static boolean coveredByDetachedParent(
			LimbProfile profile, Set<String> now, Set<String> old, LimbPart part) {
		// True when an ancestor of the part was newly detached by this hit.
		for (String parentId = part.parentId(); parentId != null;
				parentId = profile.part(parentId) == null ? null : profile.part(parentId).parentId()) {
			if (now.contains(parentId) && !old.contains(parentId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every update carries the full current detached set, not just the new part.
	 */
	private static void publish(DamageFrame frame, LimbPart part, Set<String> now, boolean fatal) {
		if (DEBUG) {
			LOGGER.info("Limb break entity={} part={} lost={} fatal={}",
					frame.entity.method_5628(), part.id(), now, fatal);
		}
		LimbNetworking.sendUpdate(frame.entity, frame.cause, now, part.id(), fatal, frame.cleanCut);
	}

	/**
	 * CORE never detaches. Among TORSO parts, only the one with id "torso" can. HEAD and NECK need
	 * a fatal hit, a dummy, or a parent id known to the profile. Every other group always can.
	 */
	private static boolean canDetach(LimbPart part, boolean fatal, LimbProfile profile) {
		return switch (part.group()) {
			case CORE -> false;
			case TORSO -> part.id().equals("torso");
			case HEAD, NECK -> fatal || profile.trainingDummy()
					|| part.parentId() != null && profile.part(part.parentId()) != null;
			default -> true;
		};
	}

	/**
	 * Acts only when "torso" was detached by this hit on a non-dummy. Bipeds are matched by rig
	 * name or entity type, and quadrupeds by type and leg id substrings. The returned list can
	 * name legs the profile lacks, but only known ones are detached.
	 */
	private static List<String> newlySeveredTorso(class_1309 entity, LimbProfile profile, LimbState state, Set<String> old) {
		if (!state.isDetached("torso") || old.contains("torso") || profile.trainingDummy()) {
			return List.of();
		}
		List<String> legs;
		if (profile.rig().equals("zombie") || profile.rig().equals("skeleton")
				|| BIPED_TORSO.contains(entity.method_5864())) {
			legs = List.of("left_leg", "right_leg");
		} else if (QUADRUPED_TORSO.contains(entity.method_5864())) {
			legs = profile.parts().stream()
					.filter(part -> part.group() == LimbGroup.LEG
							&& (part.id().contains("_hind_leg")
							|| part.id().contains("_back_leg") || part.id().contains("_rear_leg")))
					.map(LimbPart::id)
					.toList();
		} else {
			return List.of();
		}
		for (String leg : legs) {
			if (profile.part(leg) != null) {
				detach(profile, state, leg);
			}
		}
		return legs;
	}

	/**
	 * Handles a non-lethal torso at zero that is still attached. It detaches the torso and its
	 * legs, then broadcasts with no cause, no breaking part and no fatal flag.
	 */
	static void restoreLegacyTorso(class_1308 entity, LimbProfile profile, LimbState state) {
		LimbPart part = profile.part("torso");
		if (part == null || part.lethal() || state.isDetached(part.id())
				|| state.fraction(part.id()) > 0D) {
			return;
		}
		Set<String> old = state.detachedParts();
		detach(profile, state, part.id());
		newlySeveredTorso(entity, profile, state, old);
		LimbNetworking.sendUpdate(entity, null, state.detachedParts(), "", false, false);
		LimbNetworking.syncFeedback(entity, null);
	}

	/**
	 * Detaches the part and then, depth first, every part whose parentId names it. When
	 * state.detach reports false, the subtree is not walked again.
	 */
	private static void detach(LimbProfile profile, LimbState state, String partId) {
		if (!state.detach(partId)) {
			return;
		}
		for (LimbPart part : profile.parts()) {
			if (partId.equals(part.parentId())) {
				detach(profile, state, part.id());
			}
		}
	}

	/**
	 * Each part heals by the full amount, scaled only by its own maximum inside state.heal.
	 * Dummies, undamaged state and non-finite or non-positive amounts are skipped, and the
	 * returned amount is never changed.
	 */
	public static float healing(class_1309 entity, float amount) {
		LimbState state = state(entity);
		LimbProfile profile = state == null ? null : profile(entity);
		if (profile == null || profile.trainingDummy()
				|| !state.hasAttachedDamage() || amount <= 0F
				|| !Float.isFinite(amount) || !entity.method_5805()) {
			return amount;
		}
		// Every part is healed by the full amount; the entity's own healing is unchanged.
		for (LimbPart part : profile.parts()) {
			state.heal(part.id(), maximum(entity, profile, part), amount);
		}
		LimbNetworking.syncFeedback(entity, null);
		return amount;
	}

	/**
	 * Clears the whole state by replacing it with null rather than by healing parts. Clients then
	 * get an empty detached set and a fresh sync.
	 */
	static void resetTrainingDummy(class_1308 dummy, LimbState state) {
		if (!state.trainingResetDue(dummy.method_37908().method_8510())) {
			return;
		}
		((LimbCarrier) dummy).jalveNix$setState(null);
		LimbNetworking.sendUpdate(dummy, null, List.of(), "", false, false);
		LimbNetworking.syncFeedback(dummy, null);
		if (DEBUG) {
			LOGGER.info("Training dummy limb reset entity={}", dummy.method_5628());
		}
	}

	public static boolean hasAttachedInjury(class_1309 entity) {
		LimbState state = state(entity);
		return state != null && state.hasAttachedDamage();
	}

	/**
	 * Copies limb damage to an entity that replaces another, when both are non-dummies with
	 * profiles. Parts match by id and group. Lethal or attached parts keep their fraction, and
	 * detached non-lethal parts stay detached.
	 */
	public static void transfer(class_1308 source, class_1308 replacement) {
		LimbState old = state(source);
		if (old == null || !old.hasDamage()
				|| !(replacement instanceof LimbCarrier carrier)) {
			return;
		}
		LimbProfile from = profile(source);
		LimbProfile to = profile(replacement);
		if (from == null || from.trainingDummy() || to == null || to.trainingDummy()) {
			return;
		}

		LimbState preserved = new LimbState();
		// Carry over parts that exist in both profiles with the same group.
		for (LimbPart part : to.parts()) {
			LimbPart previous = from.part(part.id());
			if (previous == null || previous.group() != part.group()) {
				continue;
			}
			if (part.lethal() || !old.isDetached(part.id())) {
				preserved.setFraction(part.id(), old.fraction(part.id()));
			} else {
				preserved.detach(part.id());
			}
		}
		// Nothing is installed when no matched part carries damage, which leaves the replacement
		// without state.
		if (!preserved.hasDamage()) {
			return;
		}
		carrier.jalveNix$setState(preserved);
		// Keep the source's handedness.
		replacement.method_5937(source.method_6068() == class_1306.field_6182);
		// Runs after the new state is installed. The lost parts are then broadcast, and the
		// feedback sync follows.
		replacement.method_18382();
		Set<String> lost = preserved.detachedParts();
		if (!lost.isEmpty()) {
			LimbNetworking.sendUpdate(replacement, null, lost, "", false, false);
		}
		LimbNetworking.syncFeedback(replacement, null);
	}

	/**
	 * A part's health pool is base health times its multiplier. With base 40 and multiplier 0.25,
	 * the part holds 10.
	 */
	private static double maximum(class_1309 entity, LimbProfile profile, LimbPart part) {
		double entityHealth = profile.trainingDummy() ? TRAINING_BASE_HEALTH : entity.method_6063();
		return entityHealth * part.healthMultiplier();
	}

	/**
	 * Only melee counts, where the same living entity is the direct and causing entity. Its
	 * method_6047 stack is then checked.
	 */
	private static boolean cleanCut(class_1282 source) {
		if (!(source.method_5529() instanceof class_1309 attacker) || source.method_5526() != attacker) {
			return false;
		}
		class_1799 stack = attacker.method_6047();
		// Tagged blades and axes, and sword and axe items, cut cleanly.
		return stack.method_31573(SWORDS) || stack.method_31573(AXES)
				|| stack.method_7909() instanceof class_1829
				|| stack.method_7909() instanceof class_1743;
	}

	/**
	 * Checks run in order: sources with no usable geometry go to managedTarget. A dragon context
	 * uses the part at the center of that dragon piece's box. Three damage types aim at HEAD.
	 * After that comes contact tracing, then fallback.
	 */
	private static Route route(
			class_1309 target,
			class_1282 source,
			LimbProfile profile,
			LimbState state) {
		// Candidates for group fallback: attached parts that LimbProfiles reports as exposed.
		List<LimbPart> attached = profile.parts().stream()
				.filter(part -> !state.isDetached(part.id()))
				.filter(part -> LimbProfiles.exposed(target, part))
				.toList();
		// Deployer hits and SlashBlade area damage have no usable contact geometry.
		if (source.method_5526() instanceof class_1657 player
				&& source.method_5529() == player
				&& CombatCompatibility.isDeployer(player)) {
			return managedTarget(profile, state, attached);
		}
		if (CombatCompatibility.isSlashBladeAreaDamage(source)) {
			return managedTarget(profile, state, attached);
		}
		DragonContact dragon = DRAGON_CONTACT.get();
		if (dragon != null && dragon.target == target) {
			class_243 center = dragon.part.method_5829().method_1005();
			// Using the same point as start and end makes this a point probe, and detached parts
			// may match here so they can be turned into BODY.
			LimbProfiles.Hit nativeHit = LimbProfiles.locate(dragon.part, center, center, part -> true);
			if (nativeHit != null && !state.isDetached(nativeHit.part().id())) {
				return Route.one(nativeHit.part());
			}
			return Route.BODY;
		}
		if (source.method_49708(class_8111.field_42346)
				|| source.method_49708(class_8111.field_42357)
				|| source.method_49708(class_8111.field_42358)) {
			// If no head group part is exposed and above zero, within falls back to body parts,
			// then lethal parts.
			return within(attached, state, HEAD);
		}
		Route direct = contactRoute(target, source, state);
		// A BODY or MISS without permission for the fallback is returned as is. Only a null
		// contact route reaches the BODY group choice.
		if (direct == Route.BODY || direct == Route.MISS) {
			// A player's melee hit without a part contact may fall back to a managed target.
			if (source.method_5529() instanceof class_1657 fallbackPlayer
					&& CombatCompatibility.permitsMeleeFallback(
							fallbackPlayer, target, source)) {
				return managedTarget(profile, state, attached);
			}
		}
		if (direct != null) {
			return direct;
		}
		return within(attached, state, BODY);
	}

	/**
	 * Picks from exposed parts first, then from any attached part, with the BODY group preferred.
	 * The route can still come back with no parts.
	 */
	private static Route managedTarget(
			LimbProfile profile,
			LimbState state,
			List<LimbPart> exposed) {
		// Prefer exposed parts, then any attached part.
		Route visible = within(exposed, state, BODY);
		if (!visible.parts().isEmpty()) {
			return visible;
		}
		return within(profile.parts().stream()
				.filter(part -> !state.isDetached(part.id()))
				.toList(), state, BODY);
	}

	/**
	 * Returns a single-part route, BODY, MISS, or null when the source has neither a direct entity
	 * that matches a case nor a position.
	 */
	private static Route contactRoute(class_1309 target, class_1282 source, LimbState state) {
		if (source.method_5526() instanceof class_1676 projectile) {
			if (projectile.method_37908() != target.method_37908()) {
				return Route.MISS;
			}
			ProjectileContact contact = PROJECTILE_CONTACT.get();
			class_243 motion = projectile.method_18798();
			if (contact != null && contact.projectile == projectile
					&& belongsTo(contact.entity, target)) {
				// Trace through the recorded contact point along the flight direction.
				class_243 direction = motion.method_1029();
				// A near-zero normalised motion is treated as no direction, so the trace starts at
				// the projectile itself. Otherwise it starts 3 blocks back along the flight.
				class_243 start = direction.method_1027() < 0.5D ? projectile.method_19538()
						: contact.point.method_1020(direction.method_1021(3D));
				class_243 end = contact.point.method_1019(direction.method_1021(1.25D));
				LimbPart part = find(target, state, start, end, true);
				return part == null ? Route.BODY : Route.one(part);
			}
			// Without a recorded contact, the trace runs from 1.5 motion steps behind the
			// projectile to one step ahead.
			class_243 start = projectile.method_19538().method_1020(motion.method_1021(1.5D));
			class_243 end = projectile.method_19538().method_1019(motion);
			var context = new class_3959(start, end, class_3959.class_3960.field_17558,
					class_3959.class_242.field_1348, projectile);
			class_3965 environment = target.method_37908().method_17742(context);
			// When the world trace reports field_1332, the segment is shortened to that hit point,
			// so parts beyond it are not traced.
			if (environment.method_17783() == class_239.class_240.field_1332) {
				end = environment.method_17784();
			}
			Route detailed = ray(target, state, start, end);
			if (detailed != null) {
				return detailed;
			}
			// Without a part hit, crossing the inflated box is a body hit and anything else
			// misses.
			return intersectsBody(target, start, end) ? Route.BODY : Route.MISS;
		}
		if (source.method_5526() instanceof class_1309 attacker && source.method_5529() == attacker) {
			if (attacker instanceof class_1657 player) {
				return playerContactRoute(player, target, state);
			}
			// Other melee attackers trace from their eyes to the target's center.
			LimbPart part = find(target, state, attacker.method_33571(),
					target.method_5829().method_1005(), true);
			return part == null ? Route.BODY : Route.one(part);
		}
		// Other sources trace from their position to the target's box center. No position gives
		// null, and route then falls back to the BODY group.
		class_243 origin = source.method_5510();
		return origin == null ? null : ray(target, state, origin, target.method_5829().method_1005());
	}

	/**
	 * Finds an attached part first. Failing that, the player's own reach ray must cross the
	 * inflated box, and zero or negative reach always misses.
	 */
	private static Route playerContactRoute(class_1657 player, class_1309 target, LimbState state) {
		if (player.method_37908() != target.method_37908()) {
			return Route.MISS;
		}
		boolean crawling = LimbMotion.shouldCrawl(target);
		LimbProfiles.Hit contact = LimbProfiles.locatePlayerContact(player, target,
				part -> !state.isDetached(part.id()), crawling);
		if (contact != null) {
			return Route.one(contact.part());
		}
		double reach = LimbProfiles.playerAttackRange(player);
		if (reach <= 0.0D) {
			return Route.MISS;
		}
		class_243 start = player.method_33571();
		class_243 end = LimbProfiles.playerRayEnd(player, start, reach);
		if (!intersectsBody(target, start, end)) {
			return Route.MISS;
		}
		// A hit that lands where a detached part used to be misses.
		LimbProfiles.Hit missing = LimbProfiles.locatePlayerExactContact(player, target, part -> true, crawling);
		return missing != null && state.isDetached(missing.part().id()) ? Route.MISS : Route.BODY;
	}

	/**
	 * The box is grown by method_5871. A start point already inside it counts as crossing.
	 */
	private static boolean intersectsBody(class_1309 target, class_243 start, class_243 end) {
		class_238 box = target.method_5829().method_1014(target.method_5871());
		return box.method_1006(start) || box.method_992(start, end).isPresent();
	}

	/**
	 * An attached part hit gives a one-part route. A ray that only touches a detached part misses.
	 * Touching nothing gives null, so callers choose their own fallback.
	 */
	private static Route ray(class_1309 target, LimbState state, class_243 start, class_243 end) {
		LimbPart attached = find(target, state, start, end, true);
		if (attached != null) {
			return Route.one(attached);
		}
		LimbPart any = find(target, state, start, end, false);
		return any != null && state.isDetached(any.id()) ? Route.MISS : null;
	}

	private static LimbPart find(
			class_1309 target,
			LimbState state,
			class_243 start,
			class_243 end,
			boolean attachedOnly) {
		// With attachedOnly false, detached parts are also found, which lets callers tell a gap
		// from empty space.
		Predicate<LimbPart> allowed = part -> !attachedOnly || !state.isDetached(part.id());
		LimbProfiles.Hit traced = LimbMotion.shouldCrawl(target)
				? LimbProfiles.locateCrawling(target, start, end, allowed)
				: LimbProfiles.locate(target, start, end, allowed);
		return traced == null ? null : traced.part();
	}

	/**
	 * Keeps the preferred groups with health above zero, then the BODY groups, then lethal parts
	 * above zero. The route is untargeted and may be empty, in which case subtractFromLimb damages
	 * nothing.
	 */
	private static Route within(List<LimbPart> parts, LimbState state, Set<LimbGroup> preferred) {
		List<LimbPart> preferredParts = parts.stream()
				.filter(part -> preferred.contains(part.group()) && state.fraction(part.id()) > 0D)
				.toList();
		if (!preferredParts.isEmpty()) {
			return new Route(preferredParts);
		}
		List<LimbPart> bodyParts = parts.stream()
				.filter(part -> BODY.contains(part.group()) && state.fraction(part.id()) > 0D)
				.toList();
		if (!bodyParts.isEmpty()) {
			return new Route(bodyParts);
		}
		return new Route(parts.stream().filter(part -> part.lethal() && state.fraction(part.id()) > 0D).toList());
	}

	/**
	 * A dragon piece counts as belonging to the target when its field_7007 is that target.
	 */
	private static boolean belongsTo(class_1297 entity, class_1309 target) {
		return entity == target || entity instanceof class_1508 part && part.field_7007 == target;
	}

	/**
	 * Runs the attack with this player and target recorded, so finish can set knockback
	 * suppression that the knockback check inside the same call then reads.
	 */
	public static void playerAttack(class_1657 player, class_1297 target, Runnable attack) {
		PlayerAttack previous = PLAYER_ATTACK.get();
		PLAYER_ATTACK.set(new PlayerAttack(player, target));
		try {
			attack.run();
		} finally {
			if (previous == null) {
				PLAYER_ATTACK.remove();
			} else {
				PLAYER_ATTACK.set(previous);
			}
		}
	}

	/**
	 * True only inside a matching playerAttack call, and only after finish set the flag for it.
	 */
	public static boolean suppressPlayerKnockback(class_1657 player, class_1309 target) {
		PlayerAttack attack = PLAYER_ATTACK.get();
		return attack != null && attack.player == player && attack.target == target
				&& attack.suppressKnockback;
	}

	/**
	 * Records the hit entity and point so contactRoute can trace through the exact contact, as
	 * long as the same projectile hits this target.
	 */
	public static void projectile(class_1676 projectile, class_3966 hit, Runnable collision) {
		ProjectileContact previous = PROJECTILE_CONTACT.get();
		PROJECTILE_CONTACT.set(new ProjectileContact(projectile, hit.method_17782(), hit.method_17784()));
		try {
			collision.run();
		} finally {
			if (previous == null) {
				PROJECTILE_CONTACT.remove();
			} else {
				PROJECTILE_CONTACT.set(previous);
			}
		}
	}

	/**
	 * Records which dragon piece was struck, so route picks the limb at that piece's center.
	 */
	public static boolean dragon(class_1510 target, class_1508 part, BooleanSupplier damage) {
		DragonContact previous = DRAGON_CONTACT.get();
		DRAGON_CONTACT.set(new DragonContact(target, part));
		try {
			return damage.getAsBoolean();
		} finally {
			if (previous == null) {
				DRAGON_CONTACT.remove();
			} else {
				DRAGON_CONTACT.set(previous);
			}
		}
	}

	/**
	 * PARTS splits damage over its parts, SLASH gives each part the full damage, SYSTEMIC and BODY
	 * leave parts alone, FALL fills legs first, and MISS cancels health loss.
	 */
	private enum RouteKind {PARTS, SLASH, SYSTEMIC, FALL, BODY, MISS}

	/**
	 * targeted is true only for one-part contact routes and slash routes. It is the switch for
	 * partbreaker and weak-point bonuses.
	 */
	private record Route(RouteKind kind, List<LimbPart> parts, boolean targeted) {
		private static final Route MISS = new Route(RouteKind.MISS, List.of(), false);
		private static final Route SYSTEMIC = new Route(RouteKind.SYSTEMIC, List.of(), false);
		private static final Route FALL = new Route(RouteKind.FALL, List.of(), false);
		private static final Route BODY = new Route(RouteKind.BODY, List.of(), false);

		private Route(List<LimbPart> parts) {
			this(RouteKind.PARTS, parts, false);
		}

		private boolean missed() {
			return kind == RouteKind.MISS;
		}

		private static Route one(LimbPart part) {
			return new Route(RouteKind.PARTS, List.of(part), true);
		}
	}

	private record ProjectileContact(class_1676 projectile, class_1297 entity, class_243 point) {
	}

	private record DragonContact(class_1510 target, class_1508 part) {
	}

	private record TrainingCut(class_1309 target, class_1282 source, LimbCutPlane plane) {
	}

	private record SlashCut(class_1309 target, class_1282 source, Route route, LimbCutPlane plane) {
	}

	/**
	 * Mutable so finish can raise suppressKnockback during the attack it wraps.
	 */
	private static final class PlayerAttack {
		private final class_1657 player;
		private final class_1297 target;
		private boolean suppressKnockback;

		private PlayerAttack(class_1657 player, class_1297 target) {
			this.player = player;
			this.target = target;
		}
	}

	/**
	 * Per-hit working state shared by subtractFromLimb and finish. Health is captured at
	 * construction in begin, before vanilla applies damage, and rollback and health-drop checks
	 * compare against it.
	 */
	public static final class DamageFrame {
		private final class_1309 entity;
		private final LimbProfile profile;
		private final LimbState state;
		private final Route route;
		private final class_3222 cause;
		private final class_1657 directPlayer;
		private final boolean cleanCut;
		private final boolean bleeding;
		private final LimbCutPlane plane;
		private final class_1309 weaponAttacker;
		private final class_1799 weapon;
		private final class_1282 source;
		private final float previousHealth;
		/**
		 * Set in subtractFromLimb. It decides whether finish stores a strike and whether feedback
		 * carries a focus.
		 */
		private boolean partbreaker;
		/**
		 * Created lazily, so it stays null when no part took the repeated bonus.
		 */
		private Set<String> boostedParts;
		/**
		 * Stays ORDINARY for routes that return before the roll, such as FALL, SYSTEMIC and MISS.
		 */
		private HuntEnchantments.WeaponHit weaponHit = HuntEnchantments.WeaponHit.ORDINARY;
		/**
		 * Part id to the fraction before this hit, in the order parts were first damaged. It
		 * drives rollback, feedback order and the stored strike.
		 */
		private final Map<String, Double> previousFractions = new LinkedHashMap<>();
		/**
		 * Parts that hit zero, in break order. The first ordinary break may be reported as fatal.
		 */
		private final Map<String, LimbPart> broken = new LinkedHashMap<>();
		/**
		 * Total absorbed by parts. effectiveDamage is the health loss seen by subtractFromLimb.
		 */
		private double consumed;
		private double effectiveDamage;

		private DamageFrame(
				class_1309 entity,
				LimbProfile profile,
				LimbState state,
				Route route,
				class_3222 cause,
				class_1657 directPlayer,
				boolean cleanCut,
				boolean bleeding,
				LimbCutPlane plane,
				class_1309 weaponAttacker,
				class_1799 weapon,
				class_1282 source) {
			this.entity = entity;
			this.profile = profile;
			this.state = state;
			this.route = route;
			this.cause = cause;
			this.directPlayer = directPlayer;
			this.cleanCut = cleanCut;
			this.bleeding = bleeding;
			this.plane = plane;
			this.weaponAttacker = weaponAttacker;
			this.weapon = weapon;
			this.source = source;
			previousHealth = entity.method_6032();
		}

		/**
		 * Lets the caller drop health loss for a missed route.
		 */
		public boolean missed() {
			return route.missed();
		}

		// Bleeding, and a player's direct hit that only damaged peripheral parts, suppress knockback.
		public boolean suppressesKnockback() {
			if (bleeding) {
				return true;
			}
			// Dummies, indirect or projectile hits, and hits where no part took damage never
			// suppress knockback unless bleeding.
			if (profile.trainingDummy() || directPlayer == null || consumed <= 0D) {
				return false;
			}
			// For a slash, every crossed part that actually took damage has to be peripheral. A
			// single-part route needs that one part to be peripheral.
			if (route.kind() == RouteKind.SLASH) {
				return route.parts().stream()
						.filter(part -> previousFractions.containsKey(part.id()))
						.allMatch(DamageFrame::isPeripheral);
			}
			return route.parts().size() == 1 && isPeripheral(route.parts().get(0));
		}

		/**
		 * Non-lethal limbs in the ARM, LEG, WING or TAIL groups.
		 */
		private static boolean isPeripheral(LimbPart part) {
			return !part.lethal() && switch (part.group()) {
				case ARM, LEG, WING, TAIL -> true;
				default -> false;
			};
		}
	}
}
