/*
 * Keeps a small set of client-side corpses that stand in for qualifying mobs while they die.
 * `replace` runs inside the entity render call. On the first eligible frame it renders the
 * original model once into `RagdollCapture` and turns the captured parts into world-space
 * `RagdollPhysics` segments. It then stores a `Corpse` in `BODIES`, and from then on reports the
 * entity as replaced. `tick` advances each corpse's physics and per-part rotations and drops
 * corpses that are too far away or too old. `render` draws each corpse relative to the camera, and
 * switches to a `RagdollDispersal` effect for the last `DISPERSE_TICKS` of its life. `clear`
 * resets both static collections.
 */
package dev.jalvenix.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.RagdollPhysics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nearby dying hostile mobs receive an individually simulated death pose.
 * The game world itself remains untouched; this class only replaces the local render call.
 */
@Environment(EnvType.CLIENT)
public final class RagdollClient {
    private static final Logger LOGGER = LoggerFactory.getLogger("Fighting pro max / Ragdoll");
    /**
     * `Boolean.getBoolean` reads the system property `jalveNix.traceRagdoll`, so the info-level
     * spawn, slice and dispersal logs appear only when it is set to "true".
     */
    private static final boolean TRACE = Boolean.getBoolean("jalveNix.traceRagdoll");
    private static final int MAX_BODIES = 12;
    /**
     * Lifetime in ticks; `Corpse.tick` reports the end of life when `age` reaches this value.
     */
    private static final int LIFETIME = 140;
    /**
     * Dispersal starts at `LIFETIME - DISPERSE_TICKS`, which is age 116, and `progress` runs from
     * 0 to 1 over these 24 ticks.
     */
    private static final int DISPERSE_TICKS = 24;
    /**
     * Compared against squared distances, so the reach is 48 units without a square root; it is
     * used for capture, ticking and drawing.
     */
    private static final double RANGE_SQUARED = 48.0 * 48.0;
    /**
     * Largest upward lift `clearanceOffset` may apply to free a new body from blocks; a larger
     * need rejects that offset.
     */
    private static final double MAX_START_LIFT = 0.45;
    /**
     * Horizontal nudges are tried at 0.08, 0.16 and 0.24, one ring per step up to
     * `START_NUDGE_STEPS`.
     */
    private static final double START_NUDGE = 0.08;
    private static final int START_NUDGE_STEPS = 3;
    /**
     * Keyed by UUID; the `MAX_BODIES` cap is checked only when a new capture starts.
     */
    private static final Map<UUID, Corpse> BODIES = new HashMap<>();

    // Entities whose capture was already tried, so each one is attempted at most once.
    private static final Set<class_1297> ATTEMPTED = Collections.newSetFromMap(new WeakHashMap<>());

    private RagdollClient() {
    }

    /**
     * Returns true while a corpse stands for this entity or one was just created for it, and false
     * when no corpse applies. During capture, `original` is invoked once with a copied pose and
     * the capture's snapshot argument.
     */
    static boolean replace(
            class_638 world,
            class_897<?> renderer,
            class_1297 entity,
            class_243 rendererOffset,
            float yaw,
            float delta,
            class_4587 matrices,
            int light,
            Operation<Void> original
    ) {
        // Only entities that are both `class_1308` and `class_1569`, with `field_6213` of at least
        // 2, are considered.
        if (!(entity instanceof class_1308 mob)
                || !(entity instanceof class_1569)
                || mob.field_6213 < 2) {
            return false;
        }

        // Once a corpse exists, every later frame for the same entity object returns true here,
        // before any of the start-up limits below are checked.
        if (replaced(entity)) {
            return true;
        }

        // New captures are allowed only while `field_6213` is at most 8, below the body cap, and
        // for a `class_922` renderer whose model `RagdollCapture.supports` accepts.
        if (mob.field_6213 > 8 || mob.method_5767() || BODIES.size() >= MAX_BODIES
                || !(renderer instanceof class_922<?, ?> living)
                || !RagdollCapture.supports(living.method_4038())) {
            return false;
        }

        var camera = class_310.method_1551().field_1773.method_19418();
        // Short-circuit order matters: an entity out of range is not added to `ATTEMPTED`, so it
        // can still be captured later when closer. An in-range entity is tried once, even if the
        // capture fails.
        if (entity.method_5707(camera.method_19326()) > RANGE_SQUARED || !ATTEMPTED.add(entity)) {
            return false;
        }

        // Render the original model into a capture buffer using a copy of the current pose.
        class_4587 snapshotMatrices = new class_4587();
        snapshotMatrices.method_23760().method_23761().set(matrices.method_23760().method_23761());
        snapshotMatrices.method_23760().method_23762().set(matrices.method_23760().method_23762());
        try {
            var capture = RagdollCapture.capture(living.method_4038(), snapshotMatrices,
                    snapshot -> original.call(renderer, entity, yaw, delta, snapshotMatrices, snapshot, light));
            List<RagdollCapture.Part> parts = capture.parts();
            // Nothing captured means no corpse; the entity stays in `ATTEMPTED`, so it is not
            // retried.
            if (parts.isEmpty()) {
                return false;
            }
            // Parts are captured relative to the render origin, so adding the interpolated
            // position plus `rendererOffset` moves them into world coordinates.
            class_243 origin = entity.method_30950(delta).method_1019(rendererOffset);
            List<RagdollPhysics.Segment> segments = new ArrayList<>(parts.size());
            List<Rotation> rotations = new ArrayList<>(parts.size());
            for (RagdollCapture.Part part : parts) {
                segments.add(new RagdollPhysics.Segment(
                        part.start().method_1019(origin),
                        part.end().method_1019(origin),
                        part.parent(),
                        part.radius()
                ));
                // Each part starts with an identity rotation; its index matches the part's physics
                // segment.
                rotations.add(new Rotation());
            }
            // An empty result means no small lift or nudge cleared the blocks, and the capture is
            // abandoned.
            segments = clearInitialOverlap(segments, world);
            if (segments.isEmpty()) {
                return false;
            }

            // Builds the starting direction from the value interpolated by `delta` between
            // `field_6220` and `field_6283`.
            class_243 facing = class_243.method_1030(0.0F, class_3532.method_17821(
                    delta,
                    mob.field_6220,
                    mob.field_6283
            ));
            Corpse corpse = new Corpse(
                    entity,
                    parts,
                    new RagdollPhysics(segments, entity.method_18798(), facing),
                    rotations
            );
            // `replaced` also checks object identity, so a different entity object with the same
            // UUID is not treated as replaced.
            BODIES.put(entity.method_5667(), corpse);
            if (TRACE) {
                LOGGER.info("Spawned ragdoll id={} type={} segments={}", entity.method_5628(),
                        class_7923.field_41177.method_10221(entity.method_5864()), parts.size());
            }
            return true;
        } catch (RuntimeException exception) {
            LOGGER.debug("Could not capture ragdoll for {}",
                    class_7923.field_41177.method_10221(entity.method_5864()), exception);
            return false;
        }
    }

    /**
     * Finds the smallest upward lift, optionally with a small horizontal nudge, that frees every
     * segment from blocks; returns an empty list when no such offset works.
     */
    private static List<RagdollPhysics.Segment> clearInitialOverlap(
            List<RagdollPhysics.Segment> segments,
            class_638 world
    ) {
        // The zero offset is tried first; if it needs no lift, its length is 0 and the loop below
        // stops at once.
        class_243 best = clearanceOffset(segments, world, class_243.field_1353);
        for (int step = 1; step <= START_NUDGE_STEPS; step++) {
            double distance = START_NUDGE * step;
            // Every candidate from a ring is at least `distance` long, because its lift is only
            // added vertically. So once `best` is no longer than this ring's radius, no later ring
            // can beat it.
            if (best != null && best.method_1027() <= distance * distance) {
                break;
            }
            // Eight directions 45 degrees apart; for example, step 2, direction 1 gives about
            // (0.113, 0, 0.113).
            for (int direction = 0; direction < 8; direction++) {
                double angle = Math.PI * direction / 4.0;
                class_243 horizontal = new class_243(
                        Math.cos(angle) * distance,
                        0.0,
                        Math.sin(angle) * distance
                );
                class_243 candidate = clearanceOffset(segments, world, horizontal);
                if (candidate != null && (best == null || candidate.method_1027() < best.method_1027())) {
                    best = candidate;
                }
            }
        }
        if (best == null) {
            return List.of();
        }
        // A zero offset keeps the original list instead of rebuilding it.
        if (best.method_1027() == 0.0) {
            return segments;
        }

        List<RagdollPhysics.Segment> clear = new ArrayList<>(segments.size());
        for (RagdollPhysics.Segment segment : segments) {
            clear.add(new RagdollPhysics.Segment(
                    segment.start().method_1019(best),
                    segment.end().method_1019(best),
                    segment.parent(),
                    segment.radius()
            ));
        }
        return clear;
    }

    private static class_243 clearanceOffset(
            List<RagdollPhysics.Segment> segments,
            class_638 world,
            class_243 horizontal
    ) {
        // The first pass measures the lift needed; it probes `interiorProbes() + 2` evenly spaced
        // points per segment, both ends included. For example, one interior probe gives fractions
        // 0, 0.5 and 1.
        double lift = 0.0;
        for (RagdollPhysics.Segment segment : segments) {
            int intervals = segment.interiorProbes() + 1;
            for (int probe = 0; probe <= intervals; probe++) {
                class_243 point = segment.start()
                        .method_35590(segment.end(), probe / (double) intervals)
                        .method_1019(horizontal);
                lift = Math.max(lift, floorLift(world, bounds(point, segment.radius())));
                // Stops early once any probe needs more than `MAX_START_LIFT`.
                if (lift > MAX_START_LIFT) {
                    return null;
                }
            }
        }
        if (lift == 0.0) {
            return horizontal;
        }

        // The lift was derived only from blocks touching each probe. The whole body is re-probed
        // at the raised position, and any collision shape there, such as something overhead,
        // rejects the offset.
        class_243 offset = horizontal.method_1031(0.0, lift, 0.0);
        for (RagdollPhysics.Segment segment : segments) {
            int intervals = segment.interiorProbes() + 1;
            for (int probe = 0; probe <= intervals; probe++) {
                class_243 point = segment.start()
                        .method_35590(segment.end(), probe / (double) intervals)
                        .method_1019(offset);
                if (world.method_20812(null, bounds(point, segment.radius())).iterator().hasNext()) {
                    return null;
                }
            }
        }
        return offset;
    }

    private static double floorLift(class_638 world, class_238 probe) {
        double lift = 0.0;
        for (class_265 shape : world.method_20812(null, probe)) {
            for (class_238 block : shape.method_1090()) {
                if (block.method_994(probe)) {
                    // The needed lift is `block.field_1325` minus `probe.field_1322`, plus a
                    // 0.0001 margin, and the largest over all overlapping boxes wins. For example,
                    // 1.3 - 1.1 gives about 0.2001.
                    lift = Math.max(lift, block.field_1325 - probe.field_1322 + 0.0001);
                }
            }
        }
        return lift;
    }

    /**
     * An axis-aligned cube with edge `2 * radius` centred on `point`; a radius of 0.25 gives a 0.5
     * cube.
     */
    private static class_238 bounds(class_243 point, double radius) {
        return new class_238(
                point.field_1352 - radius,
                point.field_1351 - radius,
                point.field_1350 - radius,
                point.field_1352 + radius,
                point.field_1351 + radius,
                point.field_1350 + radius
        );
    }

    public static boolean replaced(class_1297 entity) {
        Corpse corpse = BODIES.get(entity.method_5667());
        return corpse != null && corpse.source() == entity;
    }

    /**
     * Dropping the corpse ends the replacement; because the entity remains in `ATTEMPTED`, no new
     * ragdoll is captured for it.
     */
    public static void onSlice(class_1297 entity) {
        if (replaced(entity)) {
            BODIES.remove(entity.method_5667());
            if (TRACE) {
                LOGGER.info("Replaced ragdoll id={} with Entity Slicer pieces", entity.method_5628());
            }
        }
    }

    /**
     * Both collections are reset together, so every entity becomes eligible for capture again.
     */
    static void clear() {
        BODIES.clear();
        ATTEMPTED.clear();
    }

    static void tick(class_638 world) {
        if (BODIES.isEmpty()) {
            return;
        }

        var camera = class_310.method_1551().field_1773.method_19418();
        // The `||` skips the tick for corpses whose first segment has moved beyond range, and
        // those are removed along with any corpse whose own tick ends its life.
        BODIES.values().removeIf(corpse ->
                corpse.physics().start(0, 1.0F).method_1025(camera.method_19326()) > RANGE_SQUARED
                        || !corpse.tick(world));
    }

    static void render(WorldRenderContext context) {
        if (context.consumers() == null) {
            return;
        }

        for (Corpse corpse : BODIES.values()) {
            corpse.render(context);
        }
    }

    /**
     * One captured body: the `parts` meshes, their `physics` segments and their `rotations` share
     * the same index.
     */
    @Environment(EnvType.CLIENT)
    private static final class Corpse {
        private final class_1297 source;
        private final List<RagdollCapture.Part> parts;
        private final RagdollPhysics physics;
        private final List<Rotation> rotations;
        /**
         * Built lazily on the first dispersal frame; `age` counts completed ticks.
         */
        private RagdollDispersal dispersal;
        private int age;

        private Corpse(
                class_1297 source,
                List<RagdollCapture.Part> parts,
                RagdollPhysics physics,
                List<Rotation> rotations
        ) {
            this.source = source;
            this.parts = parts;
            this.physics = physics;
            this.rotations = rotations;
        }

        private class_1297 source() {
            return source;
        }

        private RagdollPhysics physics() {
            return physics;
        }

        private boolean tick(class_638 world) {
            // Pre-increment means the 140th call returns false, so a corpse gets at most 139
            // physics steps.
            if (++age >= LIFETIME) {
                return false;
            }
            // Each requested move is resolved through `class_1297.method_20736` with no entity,
            // the probe's cube and no extra shapes.
            physics.step((point, requested, radius) -> class_1297.method_20736(
                    null,
                    requested,
                    bounds(point, radius),
                    world,
                    List.of()
            ));
            // Each rotation is driven by the change in the segment's direction between the
            // previous state (0.0) and the current state (1.0).
            for (int index = 0; index < parts.size(); index++) {
                class_243 oldDirection = physics.end(index, 0.0F).method_1020(physics.start(index, 0.0F));
                class_243 newDirection = physics.end(index, 1.0F).method_1020(physics.start(index, 1.0F));
                rotations.get(index).update(oldDirection, newDirection);
            }
            return true;
        }

        private void render(WorldRenderContext context) {
            float delta = context.tickDelta();
            class_243 root = physics.start(0, delta);
            // Drawing happens in camera-relative space, so the stack is translated by the root's
            // offset from the camera.
            class_243 relative = root.method_1020(context.camera().method_19326());
            if (relative.method_1027() > RANGE_SQUARED) {
                return;
            }

            class_4587 matrices = context.matrixStack();
            matrices.method_22903();
            try {
                matrices.method_22904(relative.field_1352, relative.field_1351, relative.field_1350);
                float disperseAt = LIFETIME - DISPERSE_TICKS;
                // Dispersal is chosen from the interpolated age. For example, age 128 with delta
                // 0.5 gives progress (128.5 - 116) / 24, about 0.52. The early `return` still pops
                // the stack through `finally`.
                if (age + delta >= disperseAt) {
                    renderDispersal(context.consumers(), matrices, root, delta,
                            (age + delta - disperseAt) / DISPERSE_TICKS);
                    return;
                }

                for (int index = 0; index < parts.size(); index++) {
                    renderPart(context.consumers(), matrices, root, delta, index);
                }
            } finally {
                matrices.method_22909();
            }
        }

        private void renderDispersal(
                class_4597 consumers,
                class_4587 matrices,
                class_243 root,
                float delta,
                float progress
        ) {
            if (dispersal == null) {
                UUID id = source.method_5667();
                // XOR of the two UUID halves seeds the bake, so one entity always disperses in the
                // same pattern.
                dispersal = RagdollDispersal.bake(
                        class_310.method_1551(),
                        parts,
                        id.getMostSignificantBits() ^ id.getLeastSignificantBits()
                );
                if (TRACE) {
                    LOGGER.info("Dispersing ragdoll id={} texels={}", source.method_5628(), dispersal.tileCount());
                }
            }

            RagdollDispersal.Frame[] frames = new RagdollDispersal.Frame[parts.size()];
            for (int index = 0; index < parts.size(); index++) {
                Rotation rotation = rotations.get(index);
                class_243 pivot = physics.start(index, delta).method_1020(root);
                // The part's tilt is interpolated by `delta` between the last two tick rotations,
                // as in `renderPart`.
                Quaternionf tilt = rotation.previous.slerp(rotation.current, delta, new Quaternionf());
                matrices.method_22903();
                matrices.method_22904(pivot.field_1352, pivot.field_1351, pivot.field_1350);
                matrices.method_22907(tilt);
                // `up` is world +Y expressed in the part's rotated frame, via the conjugate, so
                // tiles rise in world space however the part is tilted.
                frames[index] = new RagdollDispersal.Frame(
                        matrices.method_23760(),
                        tilt.conjugate().transform(new Vector3f(0.0F, 1.0F, 0.0F))
                );
                matrices.method_22909();
            }
            dispersal.render(consumers, frames, progress);
        }

        private void renderPart(
                class_4597 consumers,
                class_4587 matrices,
                class_243 root,
                float delta,
                int index
        ) {
            RagdollCapture.Part part = parts.get(index);
            Rotation rotation = rotations.get(index);
            class_243 pivot = physics.start(index, delta).method_1020(root);

            matrices.method_22903();
            try {
                matrices.method_22904(pivot.field_1352, pivot.field_1351, pivot.field_1350);
                matrices.method_22907(rotation.previous.slerp(rotation.current, delta, new Quaternionf()));
                class_4587.class_4665 frame = matrices.method_23760();
                part.mesh().forEach((layer, vertices) -> {
                    class_4588 consumer = consumers.getBuffer(layer);
                    for (LimbFragments.Vertex vertex : vertices) {
                        // Vertices are stored in capture space; subtracting `part.start()` makes
                        // them relative to the pivot, which is then rotated and placed at the
                        // segment's current start.
                        vertex.emit(
                                consumer,
                                frame,
                                vertex.point().method_1020(part.start()),
                                vertex.light(),
                                class_4608.field_21444
                        );
                    }
                });
            } finally {
                matrices.method_22909();
            }
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Rotation {
        private final Quaternionf previous = new Quaternionf();
        private final Quaternionf current = new Quaternionf();

        /**
         * `previous` always takes the old `current`. For a near-zero direction (squared length
         * under 1e-8), `current` stays as it was, so no rotation is interpolated that tick.
         */
        private void update(class_243 from, class_243 to) {
            previous.set(current);
            if (from.method_1027() < 1.0E-8 || to.method_1027() < 1.0E-8) {
                return;
            }
            // The rotation from the old to the new direction is composed onto `previous` and
            // written into `current`, accumulating over ticks; normalising limits float drift.
            new Quaternionf()
                    .rotationTo(vector(from).normalize(), vector(to).normalize())
                    .mul(previous, current)
                    .normalize();
        }

        private static Vector3f vector(class_243 value) {
            return new Vector3f((float) value.field_1352, (float) value.field_1351, (float) value.field_1350);
        }
    }
}
