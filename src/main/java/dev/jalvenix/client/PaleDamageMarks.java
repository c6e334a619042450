/*
 * Draws pale scar-like strips on limbs that are damaged but not broken. update() turns snapshot
 * packets into a per-part wear fraction for each entity. Before the entity pass, the world and
 * camera position are recorded. renderModel() wraps a model draw and installs a thread-local
 * Scope. While the model draws, renderPart() queues the cached strip geometry for each worn part,
 * together with a copy of that part's pose. Once the model has finished, renderModel() emits every
 * queued strip into one translucent buffer. Outside the entity pass the camera is null, so nothing
 * is queued there, and a change of world drops all state.
 */
package dev.jalvenix.client;

import dev.jalvenix.client.mixin.ModelPartAccessor;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.profiles.LimbProfiles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_638;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class PaleDamageMarks
{
	private static final Logger LOGGER = LoggerFactory.getLogger("Fighting pro max / Damage marks");
	/**
	 * When the system property is set, one log line is written per target and model.
	 */
	private static final boolean TRACE = Boolean.getBoolean("jalveNix.tracePaleMarks");
	private static final int MAX_TARGETS = 128;
	/**
	 * Compared against squared distance, so marks only appear within 32 blocks of the camera.
	 */
	private static final double RANGE_SQUARED = 32.0D * 32.0D;
	/**
	 * Pushes the rim strip slightly off the surface along the face normal; the ridge uses a larger
	 * lift (0.0018) so it sits over the rim.
	 */
	private static final double SURFACE_LIFT = 0.0014D;
	private static final int PALE = 0xFBE5CD;
	private static final int SHADE = 0x3F3034;
	private static final class_1921 MARKS = class_1921.method_24294(
		new class_2960("arc_slice", "textures/effect/white.png"), false);
	/**
	 * Insertion order only, so the eviction in update() removes the oldest tracked entity;
	 * updating an existing key does not refresh its position.
	 */
	private static final Map<class_1309, Target> TARGETS = new LinkedHashMap<>();
	/**
	 * Per-thread so renderPart() can find the entity being drawn without extra parameters.
	 */
	private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();
	private static class_638 world;
	private static class_243 camera;

	private PaleDamageMarks() {}

	public static void register()
	{
		ModelSkinColors.register();
		ClientPlayConnectionEvents.DISCONNECT.register(
			(handler, client) -> useWorld(null));
		ClientEntityEvents.ENTITY_UNLOAD.register(
			(entity, level) -> TARGETS.remove(entity));
		WorldRenderEvents.BEFORE_ENTITIES.register(context -> {
			useWorld(context.world());
			camera = context.camera().method_19326();
		});
		// Clearing the camera after the entity pass stops later model draws, such as in menus or
		// other passes, from getting marks.
		WorldRenderEvents.AFTER_ENTITIES.register(context -> camera = null);
		WorldRenderEvents.END.register(context -> camera = null);
	}

	public static void update(class_638 level, LimbFeedbackPacket packet)
	{
		// Ignores non-snapshot packets and ids that no longer resolve to a living entity with the
		// packet's UUID.
		if (!packet.snapshot() || !(level.method_8469(packet.entityId())
			instanceof class_1309 entity)
			|| !entity.method_5667().equals(packet.entityUuid())
			|| entity.method_31481())
		{
			return;
		}
		useWorld(level);
		Map<String, Double> wear = new LinkedHashMap<>();
		for (var part : packet.parts())
		{
			// Only partly worn parts count; wear is the lost fraction, so 3 remaining of 12 gives
			// 0.75. Broken, empty and full parts are left out.
			if (!part.broken() && part.remaining() > 0.0D && part.remaining() < part.maximum())
			{
				wear.put(part.id(), 1.0D - part.remaining() / part.maximum());
			}
		}
		// With no worn part left, the entity stops being tracked.
		if (wear.isEmpty())
		{
			TARGETS.remove(entity);
			return;
		}
		Target target = TARGETS.get(entity);
		if (target == null)
		{
			if (TARGETS.size() >= MAX_TARGETS)
			{
				TARGETS.remove(TARGETS.keySet().iterator().next());
			}
			target = new Target();
			TARGETS.put(entity, target);
		}
		// The whole wear map is replaced with an immutable copy, so parts that healed drop out.
		target.wear = Map.copyOf(wear);
	}

	public static void renderModel(class_1309 entity, class_583<?> model, Supplier<class_2960> texture,
		class_4597 buffers, Runnable render)
	{
		Scope previous = CURRENT.get();
		// Targets are only used during the entity pass and only for entities of the recorded
		// world.
		Target target = camera == null || entity.method_37908() != world ? null : TARGETS.get(entity);
		Scope scope = null;
		// Model captures render into their own buffers and must not receive marks.
		if (target != null && entity.method_5805() && !entity.method_5767()
			&& !RagdollCapture.active()
			&& entity.method_5707(camera) <= RANGE_SQUARED
			&& !buffers.getClass().getName().equals("dev.arcslice.client.ModelCapture"))
		{
			// Cached traces are keyed by model-part instance, so a different model means
			// rebuilding the bindings and starting the cache over.
			if (target.model != model)
			{
				target.model = model;
				target.bindings = new LimbModelBindings(model, List.of(), LimbProfiles.get(entity));
				target.traces.clear();
				target.reported = false;
			}
			class_2960 skin = texture.get();
			long revision = ModelSkinColors.revision();
			// Trace colors come from skin pixels, so a new skin or a resource reload invalidates
			// them.
			if (target.skinRevision != revision || !Objects.equals(target.skin, skin))
			{
				target.skin = skin;
				target.skinRevision = revision;
				target.traces.clear();
			}
			scope = new Scope(entity, target, new ArrayList<>());
		}
		if (scope != null)
		{
			// Clearing the slot when there is no scope stops parts of an unmarked nested draw from
			// being added to an outer entity's scope.
			CURRENT.set(scope);
		}
		else
		{
			CURRENT.remove();
		}
		try
		{
			render.run();
			// Marks are emitted only after the whole model has drawn, using the pose each part had
			// when it rendered.
			if (scope != null && !scope.pending.isEmpty())
			{
				class_4588 output = buffers.getBuffer(MARKS);
				for (Pending part : scope.pending)
				{
					for (Trace trace : part.traces)
					{
						draw(output, part.entry, trace, part.light, part.opacity);
					}
				}
			}
		}
		finally
		{
			// Restores the outer scope so a nested renderModel() call does not end the marking of
			// its enclosing model.
			if (previous != null) CURRENT.set(previous);
			else CURRENT.remove();
		}
	}

	public static void renderPart(class_630 modelPart, class_4587.class_4665 entry, int light, float alpha)
	{
		Scope scope = CURRENT.get();
		// Translucent part draws (alpha below 0.99) get no marks.
		if (scope == null || alpha < 0.99F) return;
		LimbModelBindings.Part part = scope.target.bindings.part(modelPart);
		if (part == null || !part.detachable() && !part.ownCuboidsOnly()
			|| LimbClient.lostParts(scope.entity).contains(part.id()))
		{
			return;
		}
		Double damage = scope.target.wear.get(part.id());
		if (damage == null) return;
		// Traces are computed once per model part and cached; an empty list is cached as well, so
		// parts without a usable crossing are not traced again.
		List<Trace> traces = scope.target.traces.computeIfAbsent(modelPart,
			model -> trace(model, part.id(), ModelSkinColors.texture(scope.target.skin)));
		if (traces.isEmpty()) return;
		// Opacity grows with the square root of damage, so low wear already shows: 0.25 gives
		// 40+58=98, and full wear gives 156.
		int opacity = (int)Math.round(40.0D + 116.0D * Math.sqrt(damage));
		// The matrices are copied into a fresh pose so the delayed draw uses the transform as it
		// was at this moment, whatever later happens to entry.
		class_4587.class_4665 pose = new class_4587().method_23760();
		pose.method_23761().set(entry.method_23761());
		pose.method_23762().set(entry.method_23762());
		scope.pending.add(new Pending(traces, pose, light, opacity));
		if (TRACE && !scope.target.reported)
		{
			scope.target.reported = true;
			LOGGER.info("Rendered pale damage marks id={} part={} traces={}",
				scope.entity.method_5628(), part.id(), traces.size());
		}
	}

	private static List<Trace> trace(class_630 part, String partId, ModelSkinColors.Texture skin)
	{
		// Only the largest cuboid by volume is cut. Its faces are recorded with an identity pose,
		// four vertices per face, so the traces are in the part's local space.
		List<class_630.class_628> cuboids = ((ModelPartAccessor)(Object)part).jalveNix$cuboids();
		class_630.class_628 cuboid = cuboids.stream()
			.max(Comparator.comparingDouble(PaleDamageMarks::volume)).orElse(null);
		if (cuboid == null) return List.of();
		class_4587.class_4665 identity = new class_4587().method_23760();
		LimbFragments.Recorder recorder = new LimbFragments.Recorder(identity);
		cuboid.method_32089(identity, recorder, 0, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
		if (!recorder.valid()) return List.of();
		// Sum of min and max corners times 1/32 gives the midpoint in block units: an x range of
		// 0..4 gives 0.125.
		class_243 center = new class_243(
			cuboid.field_3645 + cuboid.field_3648,
			cuboid.field_3644 + cuboid.field_3647,
			cuboid.field_3643 + cuboid.field_3646).method_1021(0.03125D);
		// The parity of the part id's hash flips the x tilt, so different limbs slant in opposite
		// directions.
		double direction = (partId.hashCode() & 1) == 0 ? 1.0D : -1.0D;
		// Normal of the cutting plane; each component is divided by the cuboid's extent on that
		// axis, so the cut runs diagonally whatever the box's proportions.
		class_243 plane = new class_243(
			direction * 0.52D / Math.max(1.0F, cuboid.field_3648 - cuboid.field_3645),
			1.0D / Math.max(1.0F, cuboid.field_3647 - cuboid.field_3644),
			0.18D / Math.max(1.0F, cuboid.field_3646 - cuboid.field_3643));
		// Strip half-width follows the x extent: 4 model units gives 0.00625, clamped to
		// 0.003..0.009.
		double width = class_3532.method_15350(
			(cuboid.field_3648 - cuboid.field_3645) / 640.0D, 0.003D, 0.009D);
		List<LimbFragments.Vertex> vertices = recorder.vertices();
		List<Trace> traces = new ArrayList<>();
		for (int face = 0; face < vertices.size(); face += 4)
		{
			Crossing start = null;
			for (int corner = 0; corner < 4; corner++)
			{
				LimbFragments.Vertex from = vertices.get(face + corner);
				LimbFragments.Vertex to = vertices.get(face + (corner + 1) % 4);
				double sideA = plane.method_1026(from.point().method_1020(center));
				double sideB = plane.method_1026(to.point().method_1020(center));
				// An edge counts only if its ends lie on opposite sides of the plane; a value of
				// exactly zero counts as the non-negative side.
				if ((sideA < 0.0D) == (sideB < 0.0D)) continue;
				// Fraction along the edge where the plane is met: sideA 0.2 and sideB -0.6 give
				// 0.25, and position and UV are interpolated with it.
				double along = sideA / (sideA - sideB);
				Crossing crossing = new Crossing(
					from.point().method_35590(to.point(), along),
					class_3532.method_16436(along, from.u(), to.u()),
					class_3532.method_16436(along, from.v(), to.v()));
				if (start == null)
				{
					start = crossing;
				}
				else if (crossing.point.method_1025(start.point) > 0.00001D)
				{
					ModelSkinColors.Average color = new ModelSkinColors.Average();
					// The skin is sampled at 1/4, 1/2 and 3/4 of the segment.
					for (int sample = 1; sample <= 3; sample++)
					{
						double alongTrace = 0.25D * sample;
						color.add(skin.sample(
							class_3532.method_16436(alongTrace, start.u, crossing.u),
							class_3532.method_16436(alongTrace, start.v, crossing.v)));
					}
					int pigment = color.color();
					// If the texture loaded but every sample was transparent, the face is skipped;
					// a missing texture instead falls back to the default tone in tones().
					if (skin.present() && pigment == ModelSkinColors.UNKNOWN) break;
					traces.add(new Trace(start.point, crossing.point, vertices.get(face).normal(),
						width, tones(pigment)));
					break;
				}
			}
		}
		return List.copyOf(traces);
	}

	private static double volume(class_630.class_628 cuboid)
	{
		return (cuboid.field_3648 - cuboid.field_3645) * (cuboid.field_3647 - cuboid.field_3644)
			* (cuboid.field_3646 - cuboid.field_3643);
	}

	private static void draw(class_4588 output, class_4587.class_4665 entry,
		Trace trace, int light, int opacity)
	{
		// Two strips per trace: a full-width rim and a ridge half as wide, each with its own alpha
		// offset clamped to 0..255.
		drawStrip(output, entry, trace, light, trace.tones.rim,
			class_3532.method_15340(opacity + trace.tones.rimAlpha, 0, 255),
			trace.width, SURFACE_LIFT);
		drawStrip(output, entry, trace, light, trace.tones.ridge,
			class_3532.method_15340(opacity + trace.tones.ridgeAlpha, 0, 255),
			trace.width * 0.5D, 0.0018D);
	}

	private static Tones tones(int pigment)
	{
		// Lighter skin gets a rim pulled further toward SHADE (ratio 0.35..0.82) and a ridge
		// tinted more by the skin (0.14..0.34). The rim alpha offset runs -23..+37 and the ridge
		// offset +30..+10; at lightness 0.5 the offsets are 7 and 20.
		int skin = pigment == ModelSkinColors.UNKNOWN ? 0x8F7868 : pigment;
		double lightness = ModelSkinColors.luminance(skin) / 255.0D;
		int rim = ModelSkinColors.mix(skin, SHADE, 0.35D + 0.47D * lightness);
		int ridge = ModelSkinColors.mix(PALE, skin, 0.14D + 0.20D * lightness);
		return new Tones(
			rim,
			ridge,
			(int)Math.round(-23.0D + 60.0D * lightness),
			(int)Math.round(30.0D - 20.0D * lightness));
	}

	private static void drawStrip(class_4588 output, class_4587.class_4665 entry, Trace trace,
		int light, int color, int opacity, double width, double separation)
	{
		class_243 lift = trace.normal.method_1021(separation);
		class_243 from = trace.from.method_1019(lift);
		class_243 to = trace.to.method_1019(lift);
		// The cross product of the normal and the strip direction gives a sideways vector in the
		// face plane, scaled to the half-width.
		class_243 edge = trace.normal.method_1036(to.method_1020(from)).method_1029().method_1021(width);
		vertex(output, entry, from.method_1020(edge), trace.normal, light, color, opacity, 0.0F, 0.0F);
		vertex(output, entry, to.method_1020(edge), trace.normal, light, color, opacity, 1.0F, 0.0F);
		vertex(output, entry, to.method_1019(edge), trace.normal, light, color, opacity, 1.0F, 1.0F);
		vertex(output, entry, from.method_1019(edge), trace.normal, light, color, opacity, 0.0F, 1.0F);
	}

	private static void vertex(class_4588 output, class_4587.class_4665 entry,
		class_243 position, class_243 normal, int light, int color, int opacity, float u, float v)
	{
		// Positions go through the pose matrix and normals through its normal matrix, which places
		// the strip on the posed part.
		output.method_22918(entry.method_23761(),
			(float)position.field_1352, (float)position.field_1351, (float)position.field_1350)
			.method_1336(color >> 16, color >> 8 & 255, color & 255, opacity)
			.method_22913(u, v)
			.method_22922(class_4608.field_21444)
			.method_22916(light)
			.method_23763(entry.method_23762(),
				(float)normal.field_1352, (float)normal.field_1351, (float)normal.field_1350)
			.method_1344();
	}

	private static void useWorld(class_638 level)
	{
		// Targets are keyed by entity instances from one world, so a world change clears them
		// along with the camera and the current scope.
		if (level == world) return;
		world = level;
		camera = null;
		TARGETS.clear();
		CURRENT.remove();
	}

	@Environment(EnvType.CLIENT)
	private static final class Target
	{
		Map<String, Double> wear = Map.of();
		class_583<?> model;
		class_2960 skin;
		/**
		 * Starts at -1 so the first render never matches a real revision, which begins at 0.
		 */
		long skinRevision = -1L;
		LimbModelBindings bindings;
		/**
		 * Identity keys, because traces belong to a specific model-part instance.
		 */
		final Map<class_630, List<Trace>> traces = new IdentityHashMap<>();
		boolean reported;
	}

	@Environment(EnvType.CLIENT)
	private record Scope(class_1309 entity, Target target, List<Pending> pending) {}

	@Environment(EnvType.CLIENT)
	private record Pending(List<Trace> traces, class_4587.class_4665 entry, int light, int opacity) {}

	@Environment(EnvType.CLIENT)
	private record Crossing(class_243 point, double u, double v) {}

	@Environment(EnvType.CLIENT)
	private record Trace(class_243 from, class_243 to, class_243 normal, double width, Tones tones) {}

	@Environment(EnvType.CLIENT)
	private record Tones(int rim, int ridge, int rimAlpha, int ridgeAlpha) {}
}
