/*
 * Briefly tints the struck parts of a training-dummy entity after a hit. receive() stores, per
 * entity UUID, the tick of the hit and the reported part names that the entity's limb profile
 * knows. render() wraps the entity's normal draw. While the flash is younger than LIFE ticks, it
 * sets a static Scope that overlay() consults for each model part drawn inside that call. active
 * is restored in a finally block, so a nested render never inherits or clobbers an outer entity's
 * scope.
 */
package dev.jalvenix.client;

import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_630;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class TrainingHitFlash {
	private static final int LIFE = 6;
	/**
	 * Cap on tracked entities. LinkedHashMap keeps insertion order, so the oldest hit is evicted
	 * first; re-putting an existing UUID keeps its old position.
	 */
	private static final int CACHE_LIMIT = 24;
	private static final boolean TRACE = Boolean.getBoolean("jalveNix.traceStrikeVisuals");
	private static final Logger LOGGER = LoggerFactory.getLogger("Fighting pro max / Training Hits");
	private static final Map<UUID, Flash> FLASHES = new LinkedHashMap<>();
	private static Scope active;

	private TrainingHitFlash() {}

	static void receive(class_1309 target, List<String> parts) {
		LimbProfile profile = LimbProfiles.get(target);
		if (parts.isEmpty() || profile == null || !profile.trainingDummy()) return;
		HashSet<String> actual = new HashSet<>();
		for (String part : parts) if (profile.part(part) != null) actual.add(part);
		if (actual.isEmpty()) return;
		FLASHES.put(target.method_5667(), new Flash(target.field_6012, actual));
		if (FLASHES.size() > CACHE_LIMIT) FLASHES.remove(FLASHES.keySet().iterator().next());
	}

	static void render(class_1309 target, class_583<?> model, Iterable<?> features, float tickDelta, Runnable original) {
		Scope previous = active;
		// Cleared before drawing so a scope from an outer render call cannot tint this entity's
		// parts.
		active = null;
		try {
			Flash flash = FLASHES.get(target.method_5667());
			if (flash != null && !RagdollCapture.active() && !target.method_5767()) {
				// Age in ticks including the partial tick; a negative age (tick counter below the
				// hit tick) is dropped as stale, like an expired one.
				float elapsed = target.field_6012 - flash.startTick + tickDelta;
				if (elapsed >= LIFE || elapsed < 0.0F) {
					FLASHES.remove(target.method_5667());
				} else {
					// Bindings are rebuilt only when the model instance changes and a profile is
					// still found; otherwise the previous bindings stay.
					if (flash.model != model) {
						LimbProfile profile = LimbProfiles.get(target);
						if (profile != null) {
							flash.model = model;
							flash.bindings = new LimbModelBindings(model, features, profile);
						}
					}
					if (flash.bindings != null) {
						// Strength fades linearly from 0.38 to 0; at elapsed 3 of 6 it is 0.38 ×
						// 0.5 = 0.19.
						int u = class_4608.method_23210(0.38F * (1.0F - elapsed / LIFE));
						// When the converted value reaches 0 near the end of the fade, no scope is
						// set and the entity draws untinted.
						if (u > 0) active = new Scope(flash, class_4608.method_23625(u, class_4608.method_23212(false)), target.method_5628());
					}
				}
			}
			original.run();
		} finally {
			active = previous;
		}
	}

	/**
	 * Called per model part; it returns the original overlay unless a scope is active and this
	 * part's id is one the flash recorded.
	 */
	public static int overlay(class_630 model, int original) {
		Scope scope = active;
		if (scope == null) return original;
		LimbModelBindings.Part part = scope.flash.bindings.part(model);
		if (part == null || !scope.flash.parts.contains(part.id())) return original;
		// drawn makes the trace log fire once per part per flash, not every frame.
		if (TRACE && scope.flash.drawn.add(part.id())) {
			LOGGER.info("Rendered training flash id={} part={}", scope.entityId, part.id());
		}
		return scope.overlay;
	}

	static void clear() { FLASHES.clear(); }

	@Environment(EnvType.CLIENT)
	private static final class Flash {
		private final int startTick;
		private final Set<String> parts;
		private final Set<String> drawn = new HashSet<>();
		private class_583<?> model;
		private LimbModelBindings bindings;

		private Flash(int startTick, Set<String> parts) {
			this.startTick = startTick;
			this.parts = parts;
		}
	}

	@Environment(EnvType.CLIENT)
	private record Scope(Flash flash, int overlay, int entityId) {}
}
