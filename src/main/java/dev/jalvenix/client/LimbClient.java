/*
 * Client side of the limb system: it receives limb state, feedback, hit and strike packets, keeps
 * a per-entity Target record of lost parts, cut planes and pending breaks, and uses that record to
 * change how entities render. Packets are decoded in their receiver callbacks and applied later
 * through client.execute, only while the same connection and a level are present. Each world tick
 * expires pending breaks and buffered snapshots, and plays particles for breaks that never got a
 * detached mesh. While an entity model renders, a thread-local Scope lets the wrapped part-render
 * calls hide lost parts, draw cut stumps, pose crawling or hopping bodies and record detached
 * fragments. All of this state belongs to one level; useWorld wipes it whenever the level changes.
 */
package dev.jalvenix.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jalvenix.combat.LimbCarrier;
import dev.jalvenix.combat.LimbMotion;
import dev.jalvenix.hud.LimbNotices;
import dev.jalvenix.net.LimbCutPlane;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbHitPacket;
import dev.jalvenix.net.LimbPacket;
import dev.jalvenix.net.LimbStrikeVisualPacket;
import dev.jalvenix.profiles.LimbGroup;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfile;
import dev.jalvenix.profiles.LimbProfiles;
import dev.jalvenix.wildfire.WildfireShields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, so the maps, the tick counter and the current level are shared by every
 * receiver, event callback and render hook registered in onInitializeClient.
 */
@Environment(EnvType.CLIENT)
public final class LimbClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Arc Slice Limbs");
    /**
     * Boolean.getBoolean is true only when this system property is set to "true" (case ignored);
     * it turns on the info-level trace logs below.
     */
    private static final boolean TRACE = Boolean.getBoolean("arc_slice.log_fragments");
    /**
     * Evaluated once at class initialisation; when false, exact cut meshes and the torso stump are
     * never attempted and lost parts take the capture-and-hide path instead.
     */
    private static final boolean EXACT_MESH_AVAILABLE = exactMeshAvailable();
    /**
     * Upper bound on Target entries whose entity has never been seen; trimUnseen evicts the oldest
     * such entry once this many exist.
     */
    private static final int MAX_UNSEEN = 256;
    /**
     * Upper bound on buffered snapshots for entities that are not loaded yet; the oldest insertion
     * is evicted first.
     */
    private static final int MAX_PENDING_SNAPSHOTS = 32;
    /**
     * Lifetime in ticks of a buffered snapshot, and the grace period before an unseen Target with
     * lost parts is dropped.
     */
    private static final int UNSEEN_TICKS = 80;
    /**
     * A break waits this many ticks for its mesh to be rendered as a fragment before tick() falls
     * back to particles.
     */
    private static final int PENDING_TICKS = 8;
    private static final String LEFT_LEG = "left_leg";
    private static final String RIGHT_LEG = "right_leg";
    private static final String LEFT_ARM = "left_arm";
    private static final String RIGHT_ARM = "right_arm";
    private static final String TORSO = "torso";

    /**
     * Keyed by entity id, with the UUID kept on each Target so a reused id is not mistaken for the
     * old entity; insertion order is what trimUnseen relies on to find the oldest unseen entry.
     */
    private static final Map<Integer, Target> TARGETS = new LinkedHashMap<>();
    /**
     * Snapshot feedback that arrived before its entity existed, replayed on ENTITY_LOAD if it has
     * not expired.
     */
    private static final Map<Integer, PendingSnapshot> PENDING_SNAPSHOTS = new LinkedHashMap<>();
    /**
     * Set only for the duration of renderModel so that nested part renders, armMissing and
     * applyMobility on the same thread can see which entity and Target are being drawn.
     */
    private static final ThreadLocal<Scope> SCOPE = new ThreadLocal<>();
    private static final ThreadLocal<GeckoScope> GECKO_SCOPE = new ThreadLocal<>();
    /**
     * Cached once per renderer class: true when the class or any superclass has the GeckoLib
     * entity renderer's name; matching by name needs no compile-time reference to that class.
     */
    private static final ClassValue<Boolean> GECKO_RENDERER = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (current.getName().equals("software.bernie.geckolib.renderer.GeoEntityRenderer")) {
                    return true;
                }
            }
            return false;
        }
    };
    private static final LimbFragments FRAGMENTS = new LimbFragments();
    /**
     * The level all stored state belongs to; compared by identity against each entity's level so
     * stale entries from another level are ignored.
     */
    private static class_638 world;
    /**
     * Counts END_WORLD_TICK calls since the last reset; every expiry time and torsoDropTick is
     * measured in this counter.
     */
    private static long tick;
    /**
     * True only between BEFORE_ENTITIES and AFTER_ENTITIES, so fragments, ragdoll replacement and
     * gait poses apply only to entities drawn in the main world pass.
     */
    private static boolean worldPass;

    /**
     * Returns true only when the "arc_slice" mod container is present and its version satisfies
     * ">=1.5.0"; an absent container gives false, and a predicate that cannot be parsed fails
     * class initialisation.
     */
    private static boolean exactMeshAvailable() {
        try {
            VersionPredicate required = VersionPredicate.parse(">=1.5.0");
            return FabricLoader.getInstance().getModContainer("arc_slice")
                .map(mod -> required.test(mod.getMetadata().getVersion()))
                .orElse(false);
        } catch (VersionParsingException invalidVersion) {
            throw new IllegalStateException("Invalid exact-mesh dependency version", invalidVersion);
        }
    }

    /**
     * Registers particles, preferences, six packet receivers and the lifecycle, tick and render
     * callbacks; the render callbacks depend on useWorld having been called for the level being
     * drawn.
     */
    @Override
    public void onInitializeClient() {
        LimbBloodParticle.register();
        LimbAimPreference.register();
        PaleDamageMarks.register();
        // Two state channels share one handler and differ only in the decoder, one of which also
        // reads cut planes; the feedback channels likewise differ only in whether details are
        // decoded.
        registerStateReceiver(LimbPacket.ID, LimbPacket::read);
        registerStateReceiver(LimbPacket.CUT_ID, LimbPacket::readWithCuts);
        registerFeedbackReceiver(LimbFeedbackPacket.ID, false);
        registerFeedbackReceiver(LimbFeedbackPacket.DETAILS_ID, true);
        // Only decoding is inside the try; the lambda passed to client.execute runs later, so
        // errors there are not caught or logged by this handler.
        ClientPlayNetworking.registerGlobalReceiver(LimbStrikeVisualPacket.ID, (client, handler, buffer, sender) -> {
            try {
                LimbStrikeVisualPacket packet = LimbStrikeVisualPacket.read(buffer);
                client.execute(() -> {
                    class_638 level = client.field_1687;
                    // A packet that was queued on an older connection, or arrives with no level,
                    // is dropped.
                    if (client.method_1562() != handler || level == null) return;
                    class_1297 found = level.method_8469(packet.entityId());
                    // The entity at this id must be living, carry the packet's UUID and pass the
                    // method_31481 check before any glint or hit flash is shown.
                    if (found instanceof class_1309 target && target.method_5667().equals(packet.entityUuid()) && !target.method_31481()) {
                        useWorld(level);
                        if (packet.glint()) CriticalSlashVisuals.arm(target);
                        TrainingHitFlash.receive(target, packet.parts());
                    }
                });
            } catch (RuntimeException error) {
                LOGGER.debug("Ignored malformed strike visuals", error);
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(LimbFeedbackPacket.CLEAR_FOCUS, (client, handler, buffer, sender) -> {
            // This channel carries no payload; a packet with readable bytes is treated as
            // malformed and ignored.
            if (buffer.isReadable()) return;
            client.execute(() -> {
                if (client.method_1562() == handler) LimbAim.clearFocus();
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(LimbHitPacket.ID, (client, handler, buffer, responseSender) -> {
            try {
                LimbHitPacket packet = LimbHitPacket.read(buffer);
                client.execute(() -> {
                    class_638 live = client.field_1687;
                    // Hit receipts are ignored entirely while limb aim is disabled in the
                    // preferences.
                    if (client.method_1562() != handler || live == null || !LimbAimPreference.enabled()) return;
                    useWorld(live);
                    class_1297 found = live.method_8469(packet.entityId());
                    if (found instanceof class_1309 target && target.method_5805()
                            && target.method_5667().equals(packet.entityUuid())) {
                        LimbProfile profile = LimbProfiles.get(target);
                        // The part id must exist in the target's profile, so a receipt naming a
                        // part the client does not know is dropped.
                        if (profile != null && profile.part(packet.partId()) != null) LimbAim.onHit(packet);
                    }
                });
            } catch (RuntimeException error) {
                LOGGER.debug("Ignored malformed limb hit receipt", error);
            }
        });
        // Leaving the server clears every map, cache and scope by switching to no level.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> useWorld(null));
        ClientEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Entities loaded into a level other than the tracked one are ignored.
            if (world != level) return;
            if (entity instanceof class_1309 living) {
                // Restores the crawling flag from stored loss, since a state packet may have
                // arrived while the entity was not loaded.
                updateCrawling(living, lostParts(living));
                PendingSnapshot pending = PENDING_SNAPSHOTS.remove(entity.method_5628());
                // A buffered snapshot is consumed either way; it is applied only if it has not yet
                // expired.
                if (pending != null && pending.expiresAt() > tick) applyFeedback(level, living, pending.packet());
            }
        });
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // Only the aim target is cleared; the Target record stays until tick() drops it.
            if (world == level) LimbAim.clearTarget(entity.method_5667());
        });
        ClientTickEvents.END_WORLD_TICK.register(LimbClient::tick);
        HudRenderCallback.EVENT.register((context, tickDelta) -> LimbAim.render(context));
        WorldRenderEvents.BEFORE_ENTITIES.register(context -> {
            // Also adopts the level being rendered, so render hooks compare against the right
            // level even before the first tick.
            useWorld(context.world());
            worldPass = true;
        });
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // The flag is cleared before fragments and ragdolls render so that their own entity
            // rendering is not treated as part of the world pass.
            worldPass = false;
            FRAGMENTS.render(context);
            RagdollClient.render(context);
        });
        // Clears the flag again at the end of the frame.
        WorldRenderEvents.END.register(context -> worldPass = false);
    }

    /**
     * Registers one feedback channel; detailed selects the decoder variant passed to
     * LimbFeedbackPacket.read.
     */
    private static void registerFeedbackReceiver(class_2960 channel, boolean detailed) {
        ClientPlayNetworking.registerGlobalReceiver(channel, (client, handler, buffer, sender) -> {
            try {
                LimbFeedbackPacket packet = LimbFeedbackPacket.read(buffer, detailed);
                client.execute(() -> {
                    class_638 live = client.field_1687;
                    if (client.method_1562() != handler || live == null) return;
                    // Feedback other than snapshots is only shown while limb aim is enabled.
                    if (!packet.snapshot() && !LimbAimPreference.enabled()) return;
                    useWorld(live);
                    receiveFeedback(live, packet);
                });
            } catch (RuntimeException error) {
                LOGGER.debug("Ignored malformed limb feedback", error);
            }
        });
    }

    /**
     * A living entity gets the feedback applied at once; a non-living entity, or non-snapshot
     * feedback for an unknown entity, is dropped. Snapshots for an unknown entity are buffered
     * until ENTITY_LOAD, and an empty snapshot withdraws a buffered one of the same UUID.
     */
    private static void receiveFeedback(class_638 level, LimbFeedbackPacket packet) {
        class_1297 entity = level.method_8469(packet.entityId());
        if (entity instanceof class_1309 living) {
            applyFeedback(level, living, packet);
            return;
        }
        if (entity != null || !packet.snapshot()) return;
        if (packet.parts().isEmpty()) {
            PENDING_SNAPSHOTS.computeIfPresent(packet.entityId(),
                (id, existing) -> existing.packet().entityUuid().equals(packet.entityUuid()) ? null : existing);
            return;
        }
        // Replacing an existing key keeps its original position in the LinkedHashMap, so a
        // refreshed snapshot is still evicted in its first-insertion order.
        PENDING_SNAPSHOTS.put(packet.entityId(), new PendingSnapshot(packet, tick + UNSEEN_TICKS));
        if (PENDING_SNAPSHOTS.size() > MAX_PENDING_SNAPSHOTS) {
            // Example: with 32 entries buffered, a 33rd new id pushes the size to 33 and the
            // earliest inserted id is removed.
            PENDING_SNAPSHOTS.keySet().remove(PENDING_SNAPSHOTS.keySet().iterator().next());
        }
    }

    /**
     * Applies feedback only when the entity still matches the packet's UUID, the profile exists
     * and every focused part and listed part is known to the profile; any unknown part rejects the
     * whole packet.
     */
    private static void applyFeedback(class_638 level, class_1309 target, LimbFeedbackPacket packet) {
        if (!target.method_5667().equals(packet.entityUuid()) || target.method_31481()) return;
        LimbProfile profile = LimbProfiles.get(target);
        if (profile == null || packet.focus().parts().keySet().stream().anyMatch(id -> profile.part(id) == null)) return;
        for (LimbFeedbackPacket.Part part : packet.parts()) {
            if (profile.part(part.id()) != null) continue;
            // Outside snapshots, a shield entry is accepted for Wildfire targets.
            if (!packet.snapshot() && part.id().equals("shield") && WildfireShields.isWildfire(target)) continue;
            return;
        }
        // Only snapshots update the damage marks; all feedback reaches LimbAim.
        if (packet.snapshot()) PaleDamageMarks.update(level, packet);
        LimbAim.onFeedback(packet);
    }

    /**
     * The decoder runs in the receiver callback; the packet is handled through client.execute only
     * if the connection is unchanged.
     */
    private static void registerStateReceiver(class_2960 channel,
                                              Function<class_2540, LimbPacket> decoder) {
        ClientPlayNetworking.registerGlobalReceiver(channel, (client, handler, buffer, responseSender) -> {
            try {
                LimbPacket packet = decoder.apply(buffer);
                client.execute(() -> {
                    if (client.method_1562() == handler) receive(packet);
                });
            } catch (RuntimeException error) {
                LOGGER.debug("Ignored malformed limb packet", error);
            }
        });
    }

    /**
     * Applies one limb state report to the Target for its entity id, creating or replacing the
     * Target when the UUID differs. An empty report clears the entity; otherwise loss and cut
     * planes are replaced wholesale, and a newly named broken part queues a PendingBreak that
     * rendering turns into a fragment.
     */
    public static void receive(LimbPacket packet) {
        class_638 live = class_310.method_1551().field_1687;
        // Called before the null check so that a missing level also resets all stored state.
        useWorld(live);
        if (live == null) return;
        LimbAim.clearLegacyHit(packet.entityUuid());
        class_1297 mapped = live.method_8469(packet.entityId());
        // Null when the id maps to nothing, a non-living entity, another UUID or an entity failing
        // the method_31481 check; the report is still stored so it applies once the entity
        // appears.
        class_1309 entity = mapped instanceof class_1309 living
            && living.method_5667().equals(packet.entityUuid()) && !living.method_31481() ? living : null;
        Target target = TARGETS.get(packet.entityId());
        if (packet.brokenPart().isEmpty() && packet.lostParts().isEmpty()) {
            // An empty report clears all stored damage for this entity.
            if (target != null && packet.entityUuid().equals(target.uuid)) TARGETS.remove(packet.entityId());
            if (entity != null) updateCrawling(entity, Set.of());
            LimbAim.clearTarget(packet.entityUuid());
            FRAGMENTS.clear(packet.entityUuid());
            return;
        }
        // A reused id with a different UUID starts a fresh Target and discards the old one's
        // breaks and caches.
        if (target == null || !packet.entityUuid().equals(target.uuid)) {
            target = new Target(packet.entityUuid(), tick);
            target.seen = entity != null;
            // Trimming happens before insertion, so the count of unseen entries stays at or below
            // MAX_UNSEEN.
            if (!target.seen) trimUnseen();
            TARGETS.put(packet.entityId(), target);
        }
        Set<String> previousLoss = target.lost;
        target.lost = Set.copyOf(packet.lostParts());
        if (entity != null) updateCrawling(entity, target.lost);
        target.updateCuts(packet.cuts());
        // Set.add returns false for a part already reported, so repeated reports of the same break
        // do not queue a second fragment or notice.
        if (!packet.brokenPart().isEmpty() && target.reportedBreaks.add(packet.brokenPart())) {
            Set<String> related = Set.of();
            // Parts lost in the same report as the torso belong to the torso break.
            if (TORSO.equals(packet.brokenPart())) {
                related = new HashSet<>(target.lost);
                // Example: previous loss {left_arm} and new loss {left_arm, torso, left_leg} give
                // related {torso, left_leg}; those legs can then fall together with the lower
                // torso.
                related.removeAll(previousLoss);
            }
            target.pending.add(new PendingBreak(packet, tick + PENDING_TICKS, related));
            LimbNotices.onBreak(packet);
        }
        // A report that names a break but leaves nothing lost and nothing pending keeps no Target.
        if (target.lost.isEmpty() && target.pending.isEmpty()) {
            TARGETS.remove(packet.entityId());
        }
    }

    /**
     * Returns the stored loss only for an entity in the tracked level whose UUID matches; anything
     * else gets an empty set.
     */
    static Set<String> lostParts(class_1309 entity) {
        Target target = entity.method_37908() == world ? TARGETS.get(entity.method_5628()) : null;
        return target != null && target.uuid.equals(entity.method_5667()) ? target.lost : Set.of();
    }

    /**
     * Reads the flag that updateCrawling stores on entities implementing LimbCarrier; other
     * entities are never crawling.
     */
    static boolean isCrawling(class_1309 entity) {
        return entity instanceof LimbCarrier carrier && carrier.jalveNix$isClientCrawling();
    }

    /**
     * An empty loss skips the profile lookup and sets crawling to false; otherwise LimbMotion
     * decides from the parts that are still present.
     */
    private static void updateCrawling(class_1309 entity, Set<String> lost) {
        if (!(entity instanceof LimbCarrier carrier)) return;
        LimbProfile profile = lost.isEmpty() ? null : LimbProfiles.get(entity);
        carrier.jalveNix$setClientCrawling(profile != null
            && LimbMotion.shouldCrawl(profile, part -> !lost.contains(part.id())));
    }

    /**
     * Counts unseen Targets and remembers the first one in insertion order; only when the count
     * has reached MAX_UNSEEN is that oldest one removed, making room for the entry about to be
     * added.
     */
    private static void trimUnseen() {
        int count = 0;
        Integer oldest = null;
        for (Map.Entry<Integer, Target> entry : TARGETS.entrySet()) {
            if (entry.getValue().seen) continue;
            if (oldest == null) oldest = entry.getKey();
            count++;
        }
        if (count < MAX_UNSEEN) return;
        TARGETS.remove(oldest);
    }

    /**
     * Does nothing when the level is unchanged; otherwise resets the tick counter and clears every
     * map, fragment, ragdoll, flash, slash and aim record. ThreadLocal.remove only clears the
     * scopes of the calling thread.
     */
    private static void useWorld(class_638 level) {
        if (world == level) return;
        world = level;
        tick = 0L;
        worldPass = false;
        TARGETS.clear();
        PENDING_SNAPSHOTS.clear();
        FRAGMENTS.clear();
        RagdollClient.clear();
        TrainingHitFlash.clear();
        CriticalSlashVisuals.clear();
        LimbAim.clearWorld();
        SCOPE.remove();
        GECKO_SCOPE.remove();
    }

    /**
     * Advances the tick counter first, so an entry expiring at tick N is removed on the call that
     * makes tick equal N.
     */
    private static void tick(class_638 level) {
        useWorld(level);
        tick++;
        PENDING_SNAPSHOTS.values().removeIf(pending -> pending.expiresAt() <= tick);
        TARGETS.entrySet().removeIf(entry -> {
            Target target = entry.getValue();
            class_1297 entity = level.method_8469(entry.getKey());
            // Marks the Target seen as soon as its entity is present, living, matching and passing
            // the method_31481 check.
            boolean exists = entity instanceof class_1309 && target.uuid.equals(entity.method_5667()) && !entity.method_31481();
            if (exists) target.seen = true;
            target.pending.removeIf(pending -> {
                // A break stays queued while unrendered, unexpired and either present or never
                // seen; a seen entity that vanished releases its breaks at once. Unrendered breaks
                // that leave the queue get particles instead of a mesh.
                if (!pending.rendered && pending.expiry > tick && (exists || !target.seen)) return false;
                if (!pending.rendered) fallback(level, pending.packet);
                return true;
            });
            // Example: an unseen Target created at tick 10 with lost parts and no pending breaks
            // is dropped at tick 90, when tick - created reaches UNSEEN_TICKS.
            return target.pending.isEmpty() && (target.lost.isEmpty() || !exists && (target.seen || tick - target.created >= UNSEEN_TICKS));
        });
        FRAGMENTS.tick(level);
        RagdollClient.tick(level);
    }

    /**
     * Fallback for a break whose mesh never spawned: a ring of four particles at the hit origin,
     * or for a torso break at 0.55 of the entity's height above its position.
     */
    private static void fallback(class_638 level, LimbPacket packet) {
        class_1297 camera = class_310.method_1551().method_1560();
        class_243 point = packet.origin();
        class_1297 affected = TORSO.equals(packet.brokenPart()) ? level.method_8469(packet.entityId()) : null;
        if (affected instanceof class_1309 living && packet.entityUuid().equals(living.method_5667())) {
            point = living.method_19538().method_1031(0.0D, living.method_17682() * 0.55D, 0.0D);
        }
        // Skipped when there is no camera entity or when the method_1025 value between camera and
        // point exceeds 1024.
        if (camera == null || camera.method_19538().method_1025(point) > 1024.0D) return;
        for (int index = 0; index < 4; index++) {
            // Phases 0, π/2, π and 3π/2 give horizontal velocities of 0.08 along the positive and
            // negative x and z axes, each with 0.08 upward.
            double phase = index * Math.PI * 0.5D;
            level.method_8406(class_2398.field_11203, point.field_1352, point.field_1351, point.field_1350,
                    Math.cos(phase) * 0.08D, 0.08D, Math.sin(phase) * 0.08D);
        }
        if (TRACE) LOGGER.info("Arc Slice Limbs fallback entity={} part={} fatal={}",
                packet.entityId(), packet.brokenPart(), packet.fatal());
    }

    /**
     * Wraps one model render: builds a Scope when the entity has a Target with a matching UUID and
     * a profile, runs the original render through TrainingHitFlash, then launches the torso drop
     * and draws stump caps. The outer scope is restored in finally so nested entity renders do not
     * leak into each other.
     */
    public static <T extends class_1309> void renderModel(class_922<T, ?> renderer, Iterable<?> features,
        T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 buffers, int light,
        Operation<Void> original) {
        RagdollCapture.includeArmor(features);
        Scope previous = SCOPE.get();
        Target target = entity.method_37908() == world ? TARGETS.get(entity.method_5628()) : null;
        Scope next = null;
        if (target != null && target.uuid.equals(entity.method_5667())) {
            LimbProfile profile = LimbProfiles.get(entity);
            if (profile != null) {
                target.seen = true;
                class_583<?> model = renderer.method_4038();
                // Fragments spawn only in the world pass, outside a ragdoll capture, when
                // method_5767 is false and an unrendered break is queued.
                boolean spawnFragment = worldPass && !RagdollCapture.active() && !entity.method_5767()
                    && target.hasPending();
                // Exact cuts and the torso stump are decided separately.
                boolean exactCuts = EXACT_MESH_AVAILABLE && profile.trainingDummy() && !target.cuts.isEmpty();
                boolean torsoCut = EXACT_MESH_AVAILABLE && target.lost.contains(TORSO);
                // The skin texture is only fetched when a fragment layer, exact cut or torso stump
                // needs it.
                class_2960 skin = spawnFragment || exactCuts || torsoCut ? renderer.method_3931(entity) : null;
                // Cached cut and torso meshes are invalidated here if the texture or skin colour
                // revision changed since they were built.
                if (exactCuts || torsoCut) target.prepareCutSkin(skin);
                class_1921 detachedLayer = spawnFragment ? class_1921.method_23578(skin) : null;
                // Exact meshes are offset by the renderer's offset; other paths use
                // class_243.field_1353.
                class_243 rendererOffset = exactCuts || torsoCut ? renderer.method_23169(entity, tickDelta) : class_243.field_1353;
                LimbModelBindings bindings = target.bindings(model, features, profile);
                // Gait poses apply to class_572 models, or to a cut torso whose bindings report a
                // villager torso.
                boolean poseSupported = model instanceof class_572
                    || torsoCut && bindings.hasVillagerTorso();
                next = new Scope(entity, target, bindings, matrices.method_23760(), detachedLayer,
                        worldPass && poseSupported, tickDelta, exactCuts, rendererOffset, skin);
            }
        }
        if (next != null) SCOPE.set(next);
        else if (previous != null) SCOPE.remove();
        try {
            TrainingHitFlash.render(entity, renderer.method_4038(), features, tickDelta,
                () -> original.call(entity, yaw, tickDelta, matrices, buffers, light));
            if (next != null) {
                // Runs after the original render because the torso body mesh and leg vertices are
                // collected by renderPart calls during it.
                next.finishTorsoDrop();
                next.renderCaps(buffers);
            }
        } finally {
            if (previous != null) SCOPE.set(previous);
            else if (next != null) SCOPE.remove();
        }
    }

    /**
     * True only inside a scope for this exact entity instance whose Target lists the matching arm
     * as lost.
     */
    public static boolean armMissing(class_1309 entity, class_1306 arm) {
        Scope scope = SCOPE.get();
        return scope != null && scope.entity == entity && scope.target.lost.contains(
                arm == class_1306.field_6182 ? LEFT_ARM : RIGHT_ARM);
    }

    /**
     * In the world pass the ragdoll system may replace the render entirely, in which case neither
     * the original nor the GeckoLib path runs.
     */
    public static void renderEntity(class_897<?> renderer, class_1297 entity, class_243 rendererOffset, float yaw,
                                    float tickDelta, class_4587 matrices, class_4597 buffers, int light,
                                    Operation<Void> original) {
        if (worldPass && entity.method_37908() == world
                && RagdollClient.replace(world, renderer, entity, rendererOffset, yaw, tickDelta, matrices, light, original)) {
            return;
        }
        renderGecko(renderer, entity, yaw, tickDelta, matrices, buffers, light, original);
    }

    /**
     * Sets a GeckoScope only for living entities in the tracked level drawn by a GeckoLib-derived
     * renderer with a matching Target that has lost something; the previous scope is restored
     * afterwards.
     */
    private static void renderGecko(class_897<?> renderer, class_1297 entity, float yaw, float tickDelta,
                                    class_4587 matrices, class_4597 buffers, int light, Operation<Void> original) {
        GeckoScope previous = GECKO_SCOPE.get();
        GeckoScope next = null;
        // GeckoLib renderers consult geckoHidden for their bones while this scope is set.
        if (entity.method_37908() == world && entity instanceof class_1309 living
                && GECKO_RENDERER.get(renderer.getClass())) {
            Target target = TARGETS.get(entity.method_5628());
            if (target != null && !target.lost.isEmpty() && target.uuid.equals(entity.method_5667())) {
                LimbProfile profile = LimbProfiles.get(living);
                if (profile != null) next = new GeckoScope(entity.method_5628(), target, profile);
            }
        }
        if (next != null) GECKO_SCOPE.set(next);
        else if (previous != null) GECKO_SCOPE.remove();
        try {
            original.call(renderer, entity, yaw, tickDelta, matrices, buffers, light);
        } finally {
            if (previous != null) GECKO_SCOPE.set(previous);
            else if (next != null) GECKO_SCOPE.remove();
        }
    }

    /**
     * Answers, for a GeckoLib bone, whether it should be hidden in the current scope. The bone
     * name is normalised and, if the profile lacks it, each alias is tried in order and the first
     * known part wins. A lost torso is never hidden here; for children, the answer is false when
     * the part's group is TORSO or CORE.
     */
    public static boolean geckoHidden(String bone, boolean children) {
        GeckoScope scope = GECKO_SCOPE.get();
        if (scope == null) return false;
        String name = LimbModelBindings.name(bone);
        LimbPart part = scope.profile.part(name);
        if (part == null) {
            for (String alias : LimbModelBindings.aliases(name)) {
                part = scope.profile.part(alias);
                if (part != null) break;
            }
        }
        if (part == null || !scope.target.lost.contains(part.id())) return false;
        if (TORSO.equals(part.id())) return false;
        if (children) {
            return part.group() != LimbGroup.TORSO && part.group() != LimbGroup.CORE;
        }
        // Each hidden part is logged at most once per Target.
        if (TRACE && scope.target.reportedHidden.add(part.id())) {
            LOGGER.info("Arc Slice Limbs hidden entity={} part={} renderer=gecko",
                scope.entityId, part.id());
        }
        return true;
    }

    /**
     * Transforms the whole entity for CRAWL or HOP gaits; only acts inside the scope of this
     * entity.
     */
    public static void applyMobility(class_1309 entity, class_4587 matrices) {
        Scope scope = SCOPE.get();
        if (scope == null || scope.entity != entity || scope.pose == Pose.NORMAL) return;
        if (TRACE && scope.target.lastPose != scope.pose) {
            scope.target.lastPose = scope.pose;
            LOGGER.info("Arc Slice Limbs pose entity={} gait={}", entity.method_5628(), scope.pose);
        }
        if (scope.pose == Pose.CRAWL) {
            // Dividing by CRAWL_HEIGHT_SCALE turns the current height into the standing height
            // that the lift and shift offsets scale with.
            float standingHeight = entity.method_17682() / LimbProfiles.CRAWL_HEIGHT_SCALE;
            matrices.method_22904(0.0D, standingHeight * LimbProfiles.CRAWL_LIFT, standingHeight * LimbProfiles.CRAWL_SHIFT);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-LimbProfiles.CRAWL_ANGLE_DEGREES + scope.wiggle * 2.5F));
        } else {
            // The tilt sign flips when the left leg is lost. Example: wiggle 0.5 gives 5 + 1 = 6
            // degrees, negated for a lost left leg; a raise of 0.05 is added only when
            // method_24828 is true and wiggle is positive.
            float stance = scope.target.lost.contains(LEFT_LEG) ? -1.0F : 1.0F;
            if (entity.method_24828()) matrices.method_22904(0.0D, Math.max(0.0F, scope.wiggle) * 0.1D, 0.0D);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(stance * (5.0F + scope.wiggle * 2.0F)));
        }
    }

    /**
     * Wraps each model part render. Bound parts that are lost are drawn as a stump, recorded as a
     * fragment or suppressed; present arms and legs get gait angles. The three fields saved as
     * pitch, roll and hidden are restored in finally, so later renders of the shared model see the
     * original values.
     */
    public static void renderPart(class_630 model, class_4587 matrices, class_4588 consumer, int light, int overlay,
                                  float red, float green, float blue, float alpha, Operation<Void> original) {
        Scope scope = SCOPE.get();
        // While a capture is running, every nested call passes straight to the original so the
        // recorder gets the unmodified geometry.
        LimbModelBindings.Part part = scope == null || scope.capturing ? null : scope.bindings.part(model);
        if (part == null) {
            original.call(matrices, consumer, light, overlay, red, green, blue, alpha);
            return;
        }
        boolean hidden = model.field_38456;
        float pitch = model.field_3654;
        float roll = model.field_3674;
        if (scope.target.lost.contains(part.id())) {
            if (TORSO.equals(part.id())) {
                // Without a stump mesh the torso renders as usual.
                if (!model.field_3665 || model.field_38456 || !renderTorso(scope, part, model, matrices, consumer,
                    light, overlay, red, green, blue, alpha, original)) {
                    original.call(matrices, consumer, light, overlay, red, green, blue, alpha);
                }
                return;
            }
            // Capturing and cutting need field_3665 true and field_38456 false; otherwise the lost
            // part has nothing visible to record.
            if (model.field_3665 && !model.field_38456) {
                if (renderCutPart(scope, part, model, matrices, consumer, light, overlay,
                    red, green, blue, alpha, original)) {
                    return;
                }
                captureLostPart(scope, part, matrices, light, overlay, red, green, blue, alpha, original);
                if (TRACE && scope.target.reportedHidden.add(part.id())) {
                    LOGGER.info("Arc Slice Limbs hidden entity={} part={}", scope.entity.method_5628(), part.id());
                }
            }
            // Parts owning only their own cuboids skip those cuboids but still render their children.
            if (!part.ownCuboidsOnly()) return;
            // The original still renders, but with this flag set it draws only the children, as
            // the comment above describes.
            model.field_38456 = true;
        } else if (scope.pose == Pose.CRAWL && (part.id().equals(LEFT_ARM) || part.id().equals(RIGHT_ARM))) {
            float side = part.id().equals(LEFT_ARM) ? 1.0F : -1.0F;
            // Arms swing opposite each other: with wiggle 0.5 the left arm gets -1.35 + 0.33 =
            // -1.02 and the right arm -1.68, with rolls of 0.15 and -0.15.
            model.field_3654 = -1.35F + side * scope.wiggle * 0.66F;
            model.field_3674 = side * 0.15F;
        } else if (scope.pose == Pose.HOP && (part.id().equals(LEFT_LEG) || part.id().equals(RIGHT_LEG))) {
            // Both legs share one angle: wiggle 0.5 gives -0.18 + 0.12 = -0.06.
            model.field_3654 = -0.18F + scope.wiggle * 0.24F;
        }
        try {
            original.call(matrices, consumer, light, overlay, red, green, blue, alpha);
        } finally {
            model.field_3654 = pitch;
            model.field_3674 = roll;
            model.field_38456 = hidden;
        }
    }

    /**
     * Draws a lost torso as a stump only when exact meshes are available, the torso is bound, it
     * owns more than its own cuboids and every lower part it depends on is also lost. The split
     * mesh is cached per model part instance; an empty result is cached too and makes the caller
     * render the torso normally until the cache is cleared.
     */
    private static boolean renderTorso(Scope scope, LimbModelBindings.Part part, class_630 model, class_4587 matrices,
                                       class_4588 consumer, int light, int overlay, float red, float green,
                                       float blue, float alpha, Operation<Void> original) {
        LimbModelBindings.Torso torso = scope.bindings.torso(model);
        if (!EXACT_MESH_AVAILABLE || torso == null || part.ownCuboidsOnly()
                || !scope.target.lost.containsAll(torso.lowerParts())) return false;
        class_4587.class_4665 frame = partFrame(model, matrices);
        var clipped = scope.target.torsoMeshes.computeIfAbsent(model, ignored -> {
            LimbFragments.Recorder recorder = capturePart(scope, frame, matrices,
                light, overlay, red, green, blue, alpha, original);
            class_630 head = torso.quadrupedHead();
            class_2960 skin = part.detachable() ? scope.skin : null;
            // Without a quadruped head the cut runs along (0, -1, 0) through class_243.field_1353
            // in part space.
            if (head == null) {
                return LimbCutMeshes.torso(recorder, new class_243(0.0D, -1.0D, 0.0D), class_243.field_1353, skin);
            }
            class_243 forward = class_243.method_1030(0.0F, bodyYaw(scope));
            // The body's forward vector is expressed in torso-part space; only a forward axis
            // within the 0.85 threshold of the y or z axis yields a cut direction.
            Vector3f along = partToEntity(scope, frame).get3x3(new Matrix3f()).transpose()
                .transform((float) forward.field_1352, 0.0F, (float) forward.field_1350, new Vector3f()).normalize();
            class_243 direction;
            if (Math.abs(along.y) > 0.85D) direction = new class_243(0.0D, Math.signum(along.y), 0.0D);
            else if (Math.abs(along.z) > 0.85D) direction = new class_243(0.0D, 0.0D, Math.signum(along.z));
            else return Optional.empty();
            // Maps the head pivot, scaled by 1/16, from the stack's current space into the torso
            // frame so the cut passes through it.
            Vector3f anchor = new Matrix4f(frame.method_23761()).invert().mul(matrices.method_23760().method_23761())
                .transformPosition(head.field_3657 / 16.0F, head.field_3656 / 16.0F, head.field_3655 / 16.0F, new Vector3f());
            return LimbCutMeshes.torso(recorder, direction, new class_243(anchor.x, anchor.y, anchor.z), skin);
        });
        if (clipped.isEmpty()) return false;
        var split = clipped.get();
        renderStump(split, frame, consumer, light, overlay);
        if (part.detachable()) {
            // One cap per scope, even if the torso part is rendered more than once in this model
            // render.
            if (!scope.torsoCapped) {
                scope.caps.add(new StumpCap(part.id(), frame, split.stump().cap(), light));
                scope.torsoCapped = true;
            }
            // The lower-body mesh is taken from the first stump render only and later merged in
            // finishTorsoDrop.
            if (scope.torsoDrop != null && scope.torsoDrop.body == null) {
                scope.torsoDrop.body = entityMesh(scope, frame, split.fragment());
            }
            if (TRACE && scope.target.reportedHidden.add(TORSO)) {
                LOGGER.info("Arc Slice Limbs torso stump entity={} quadruped={}",
                    scope.entity.method_5628(), torso.quadrupedHead() != null);
            }
        }
        return true;
    }

    /**
     * Draws an exact cut for a detachable part that has a cut plane: the stump is emitted in place
     * and queued for a cap, and an unrendered break for this part launches the cut-off fragment.
     * Returns false to fall back to capture-and-hide when the plane is missing or the split is
     * empty.
     */
    private static boolean renderCutPart(Scope scope, LimbModelBindings.Part part, class_630 model,
                                         class_4587 matrices, class_4588 consumer, int light, int overlay,
                                         float red, float green, float blue, float alpha,
                                         Operation<Void> original) {
        if (!scope.exactCuts || !part.detachable()) return false;
        LimbCutPlane plane = scope.target.cuts.get(part.id());
        if (plane == null) return false;
        class_4587.class_4665 frame = partFrame(model, matrices);
        // Built once per part id and reused across frames until the plane, skin, model or profile
        // changes.
        var clipped = scope.target.cutMeshes.computeIfAbsent(part.id(), ignored -> {
            LimbFragments.Recorder recorder = capturePart(scope, frame, matrices,
                light, overlay, red, green, blue, alpha, original);
            return LimbCutMeshes.split(recorder, plane, partToEntity(scope, frame),
                scope.rendererOffset, bodyYaw(scope), scope.skin);
        });
        if (clipped.isEmpty()) return false;
        var split = clipped.get();
        renderStump(split, frame, consumer, light, overlay);
        scope.caps.add(new StumpCap(part.id(), frame, split.stump().cap(), light));
        var pending = scope.detachedLayer == null ? null : scope.target.pendingBreak(part.id());
        if (pending != null) {
            LimbFragments.Mesh fragment = entityMesh(scope, frame, split.fragment());
            class_243 origin = scope.entity.method_30950(scope.tickDelta);
            // When FRAGMENTS.add fails the break stays unrendered, so it is retried next frame
            // until tick() expires it into particles.
            pending.rendered = FRAGMENTS.add(fragment, scope.detachedLayer,
                origin.method_1019(scope.rendererOffset),
                fragmentDirection(scope, part, pending, origin), scope.entity.method_5667());
            if (pending.rendered && TRACE) {
                LOGGER.info("Arc Slice Limbs detached mesh entity={} part={} exact=true",
                    scope.entity.method_5628(), part.id());
            }
        }
        return true;
    }

    /**
     * Emits the stump's surface vertices with the part's frame into the buffer the model was
     * drawing to.
     */
    private static void renderStump(LimbCutMeshes.Split split, class_4587.class_4665 frame,
                                    class_4588 consumer, int light, int overlay) {
        for (LimbFragments.Vertex vertex : split.stump().surface()) {
            vertex.emit(consumer, frame, vertex.point(), light, overlay);
        }
    }

    /**
     * Copies the current pose and normal matrices into a fresh stack and applies the part's own
     * transform there, leaving the caller's stack untouched.
     */
    private static class_4587.class_4665 partFrame(class_630 model, class_4587 matrices) {
        class_4587 local = new class_4587();
        class_4587.class_4665 frame = local.method_23760();
        frame.method_23761().set(matrices.method_23760().method_23761());
        frame.method_23762().set(matrices.method_23760().method_23762());
        model.method_22703(local);
        return frame;
    }

    /**
     * Interpolates from field_6220 to field_6283 with tickDelta clamped to [0, 1].
     */
    private static float bodyYaw(Scope scope) {
        float delta = class_3532.method_15363(scope.tickDelta, 0.0F, 1.0F);
        return class_3532.method_17821(delta, scope.entity.field_6220, scope.entity.field_6283);
    }

    /**
     * Converts a mesh from part space into the scope's base space, using the inverse base normal
     * matrix times the part's normal matrix for normals.
     */
    private static LimbFragments.Mesh entityMesh(Scope scope, class_4587.class_4665 frame,
                                                 LimbFragments.Mesh local) {
        Matrix3f normals = new Matrix3f(scope.base.method_23762()).invert().mul(frame.method_23762());
        return local.transform(partToEntity(scope, frame), normals);
    }

    /**
     * The inverse of the base pose times the part pose; applied to part-local points it gives
     * positions relative to the entity's model origin.
     */
    private static Matrix4f partToEntity(Scope scope, class_4587.class_4665 frame) {
        return new Matrix4f(scope.base.method_23761()).invert().mul(frame.method_23761());
    }

    /**
     * Records a lost part that has no exact cut. A lower part related to a pending torso drop is
     * stored as leg vertices to fall with the lower body, keeping the first capture; otherwise an
     * unrendered break for the part launches it as its own fragment. Without a fragment layer or
     * when the part is not detachable, nothing is recorded.
     */
    private static void captureLostPart(Scope scope, LimbModelBindings.Part part, class_4587 matrices, int light,
                                        int overlay, float red, float green, float blue, float alpha,
                                        Operation<Void> original) {
        if (scope.detachedLayer == null || !part.detachable()) return;
        if (scope.torsoDrop != null && scope.torsoDrop.pending.related.contains(part.id())
                && scope.bindings.lowerTorsoPart(part.id())) {
            LimbFragments.Recorder recorder = capturePart(scope, scope.base, matrices,
                light, overlay, red, green, blue, alpha, original);
            // An invalid recording falls through to the single-part fragment path.
            if (recorder.valid()) {
                scope.torsoDrop.legs.putIfAbsent(part.id(), List.copyOf(recorder.vertices()));
                return;
            }
        }
        var pending = scope.target.pendingBreak(part.id());
        if (pending == null) return;
        // Record the lost part relative to the entity and launch it as a fragment.
        LimbFragments.Recorder recorder = capturePart(scope, scope.base, matrices,
            light, overlay, red, green, blue, alpha, original);
        class_243 origin = scope.entity.method_30950(scope.tickDelta);
        pending.rendered = FRAGMENTS.add(recorder, scope.detachedLayer, origin,
            fragmentDirection(scope, part, pending, origin), scope.entity.method_5667());
        if (pending.rendered && TRACE) {
            LOGGER.info("Arc Slice Limbs detached mesh entity={} part={}",
                scope.entity.method_5628(), part.id());
        }
    }

    /**
     * Re-runs the original part render into a Recorder built on the given frame; the flag is reset
     * in finally so a failing render does not leave later parts passing through unmodified.
     */
    private static LimbFragments.Recorder capturePart(Scope scope, class_4587.class_4665 frame,
                                                      class_4587 matrices, int light, int overlay,
                                                      float red, float green, float blue, float alpha,
                                                      Operation<Void> original) {
        LimbFragments.Recorder recorder = new LimbFragments.Recorder(frame);
        // The part's vertices go to the recorder instead of the real buffer.
        scope.capturing = true;
        try {
            original.call(matrices, recorder, light, overlay, red, green, blue, alpha);
        } finally {
            scope.capturing = false;
        }
        return recorder;
    }

    /**
     * Returns a horizontal launch direction for a fragment.
     */
    private static class_243 fragmentDirection(Scope scope, LimbModelBindings.Part part,
                                               PendingBreak pending, class_243 origin) {
        // Fly horizontally away from the hit origin, or sideways from the body when that is undefined.
        class_243 direction = origin.method_1020(pending.packet.origin()).method_18805(1.0D, 0.0D, 1.0D).method_1029();
        // When the method_1027 test fails, a side vector is used: x of -1 for parts whose id
        // starts with "right" and +1 otherwise, z of 0.35, turned by the negated yaw in radians.
        if (direction.method_1027() >= 0.5D) return direction;
        float yaw = (float) Math.toRadians(scope.entity.method_43078());
        return new class_243(part.id().startsWith("right") ? -1.0D : 1.0D, 0.0D, 0.35D)
            .method_1024(-yaw).method_1029();
    }

    /**
     * NORMAL applies no change, HOP is chosen when exactly one leg is lost, and CRAWL when the
     * entity's crawling flag is set.
     */
    private enum Pose { NORMAL, HOP, CRAWL }

    /**
     * Everything stored about one entity id: its UUID, loss, cut planes, queued breaks, model
     * bindings and mesh caches that depend on them.
     */
    private static final class Target {
        private final UUID uuid;
        private final long created;
        /**
         * Breaks waiting for their mesh to be launched; tick() removes them once rendered or
         * expired.
         */
        private final List<PendingBreak> pending = new ArrayList<>();
        /**
         * Broken part ids already queued once, so duplicate reports do not spawn again.
         */
        private final Set<String> reportedBreaks = new HashSet<>();
        /**
         * Used only to log each hidden part once when tracing.
         */
        private final Set<String> reportedHidden = new HashSet<>();
        /**
         * Empty Optionals are cached as well, so a failed split is not retried every frame.
         */
        private final Map<String, Optional<LimbCutMeshes.Split>> cutMeshes = new HashMap<>();
        /**
         * Keyed by model part identity because one model can carry several torso parts.
         */
        private final Map<class_630, Optional<LimbCutMeshes.Split>> torsoMeshes = new IdentityHashMap<>();
        private class_2960 cutSkin;
        private long cutSkinRevision = -1L;
        /**
         * Tick on which the lower torso was launched; the Scope suppresses gait poses on that
         * tick.
         */
        private long torsoDropTick = Long.MIN_VALUE;
        private Set<String> lost = Set.of();
        private Map<String, LimbCutPlane> cuts = Map.of();
        private boolean seen;
        /**
         * Last logged pose, used only to log pose changes when tracing.
         */
        private Pose lastPose = Pose.NORMAL;
        private class_583<?> boundModel;
        private LimbProfile boundProfile;
        private LimbModelBindings bindings;

        private Target(UUID uuid, long created) {
            this.uuid = uuid;
            this.created = created;
        }

        /**
         * True while at least one queued break has not produced a fragment.
         */
        private boolean hasPending() {
            return pending.stream().anyMatch(next -> !next.rendered);
        }

        /**
         * Returns the first unrendered break for this part id, or null.
         */
        private PendingBreak pendingBreak(String part) {
            for (PendingBreak next : pending) {
                if (!next.rendered && next.packet.brokenPart().equals(part)) return next;
            }
            return null;
        }

        /**
         * Drops cached meshes only for parts whose plane changed or was removed; Objects.equals
         * treats a missing plane as null on either side.
         */
        private void updateCuts(Map<String, LimbCutPlane> updated) {
            if (cuts.equals(updated)) return;
            cutMeshes.keySet().removeIf(part -> !Objects.equals(cuts.get(part), updated.get(part)));
            // Cached meshes of unchanged planes stay valid.
            cuts = updated;
        }

        /**
         * Any change of texture or of the ModelSkinColors revision clears both mesh caches, since
         * baked meshes carry the skin.
         */
        private void prepareCutSkin(class_2960 texture) {
            long revision = ModelSkinColors.revision();
            if (cutSkinRevision == revision && Objects.equals(cutSkin, texture)) return;
            cutSkin = texture;
            cutSkinRevision = revision;
            cutMeshes.clear();
            torsoMeshes.clear();
        }

        /**
         * Bindings are rebuilt when the model or profile instance changes, and both mesh caches
         * are cleared because they were built from the old bindings.
         */
        private LimbModelBindings bindings(class_583<?> model, Iterable<?> features, LimbProfile profile) {
            if (boundModel != model || boundProfile != profile) {
                bindings = new LimbModelBindings(model, features, profile);
                cutMeshes.clear();
                torsoMeshes.clear();
                boundModel = model;
                boundProfile = profile;
            }
            return bindings;
        }
    }

    /**
     * One reported break waiting for its mesh to be launched; related holds the parts lost in the
     * same torso report.
     */
    private static final class PendingBreak {
        private final LimbPacket packet;
        private final long expiry;
        private final Set<String> related;
        private boolean rendered;

        private PendingBreak(LimbPacket packet, long expiry, Set<String> related) {
            this.packet = packet;
            this.expiry = expiry;
            this.related = Set.copyOf(related);
        }
    }

    /**
     * A buffered feedback packet and the tick at which it stops being replayed.
     */
    private record PendingSnapshot(LimbFeedbackPacket packet, long expiresAt) {
    }

    /**
     * The entity id is kept only for trace logging.
     */
    private record GeckoScope(int entityId, Target target, LimbProfile profile) {
    }

    /**
     * State for one model render of one entity; created by renderModel and read by every part
     * render beneath it.
     */
    private static final class Scope {
        private final class_1309 entity;
        private final Target target;
        private final LimbModelBindings bindings;
        /**
         * The stack entry at the start of the model render; fragments and stump meshes are
         * expressed relative to it.
         */
        private final class_4587.class_4665 base;
        /**
         * Null outside the world pass or when no unrendered break is queued, which disables all
         * fragment spawning for this render.
         */
        private final class_1921 detachedLayer;
        private final float tickDelta;
        private final boolean exactCuts;
        private final class_243 rendererOffset;
        private final class_2960 skin;
        private final TorsoDrop torsoDrop;
        /**
         * Stump caps collected during part rendering and drawn after the model in renderCaps.
         */
        private final List<StumpCap> caps = new ArrayList<>();
        private final Pose pose;
        private final float wiggle;
        /**
         * Set by capturePart so nested part renders pass through unmodified.
         */
        private boolean capturing;
        /**
         * Ensures the torso cap is added once per scope.
         */
        private boolean torsoCapped;

        /**
         * Also derives the torso drop, gait pose and wiggle for this frame.
         */
        private Scope(class_1309 entity, Target target, LimbModelBindings bindings,
                      class_4587.class_4665 base, class_1921 detachedLayer, boolean poseSupported,
                      float tickDelta, boolean exactCuts, class_243 rendererOffset,
                      class_2960 skin) {
            this.entity = entity;
            this.target = target;
            this.bindings = bindings;
            this.base = base;
            this.detachedLayer = detachedLayer;
            this.tickDelta = tickDelta;
            this.exactCuts = exactCuts;
            this.rendererOffset = rendererOffset;
            this.skin = skin;
            // A torso drop is prepared only when fragments can spawn, exact meshes are available
            // and an unrendered torso break is queued.
            PendingBreak torso = detachedLayer == null || !EXACT_MESH_AVAILABLE
                ? null : target.pendingBreak(TORSO);
            this.torsoDrop = torso == null ? null : new TorsoDrop(torso);
            int legs = (target.lost.contains(LEFT_LEG) ? 1 : 0) + (target.lost.contains(RIGHT_LEG) ? 1 : 0);
            // No gait pose while the torso is being dropped or on the tick it fell.
            this.pose = poseSupported && entity instanceof class_1308
                && (entity.method_5805() || RagdollCapture.active()) && torsoDrop == null
                && target.torsoDropTick != tick
                ? LimbClient.isCrawling(entity) ? Pose.CRAWL : legs == 1 ? Pose.HOP : Pose.NORMAL
                : Pose.NORMAL;
            // Example: a field_42108 value of 0.1 gives speed 0.4, so wiggle ranges over 0.4 times
            // the method_15374 result; CRAWL uses phase rate 0.67 and other poses 0.91.
            float speed = class_3532.method_15363(
                entity.field_42108.method_48570(tickDelta) * 4.0F, 0.0F, 1.0F);
            this.wiggle = class_3532.method_15374((entity.field_6012 + tickDelta)
                * (pose == Pose.CRAWL ? 0.67F : 0.91F)) * speed;
        }

        /**
         * Launches the lower torso with any captured leg vertices as one fragment toward the rear
         * of the body. On success the tick is recorded and the linked legs' breaks are marked
         * rendered so they spawn no fragment or particles of their own; on failure the torso break
         * stays queued and is retried next frame.
         */
        private void finishTorsoDrop() {
            if (torsoDrop == null || torsoDrop.body == null) return;
            List<LimbFragments.Vertex> outside = new ArrayList<>(torsoDrop.body.surface());
            torsoDrop.legs.values().forEach(outside::addAll);
            // The lower body and its linked legs fall as one mesh.
            LimbFragments.Mesh lower = new LimbFragments.Mesh(outside, torsoDrop.body.cap());
            class_243 feet = entity.method_30950(tickDelta).method_1019(rendererOffset);
            class_243 rear = class_243.method_1030(0.0F, LimbClient.bodyYaw(this)).method_22882();
            torsoDrop.pending.rendered = FRAGMENTS.add(lower, detachedLayer, feet, rear, entity.method_5667());
            if (!torsoDrop.pending.rendered) return;
            target.torsoDropTick = tick;
            for (String part : torsoDrop.legs.keySet()) {
                var pending = target.pendingBreak(part);
                if (pending != null) pending.rendered = true;
            }
            if (TRACE) {
                LOGGER.info("Arc Slice Limbs detached torso mesh entity={} linkedLegs={}",
                    entity.method_5628(), torsoDrop.legs.keySet());
            }
        }

        /**
         * All caps share one buffer for CAP_LAYER; each is emitted through
         * RagdollCapture.renderPart under its part id, with overlay class_4608.field_21444.
         */
        private void renderCaps(class_4597 buffers) {
            if (caps.isEmpty()) return;
            class_4588 consumer = buffers.getBuffer(LimbCutMeshes.CAP_LAYER);
            for (StumpCap cap : caps) {
                RagdollCapture.renderPart(cap.partId(), () -> {
                    for (LimbFragments.Vertex vertex : cap.vertices()) {
                        vertex.emit(consumer, cap.frame(), vertex.point(), cap.light(), class_4608.field_21444);
                    }
                });
            }
        }
    }

    // Lower body and the legs that detach together with the torso.
    private static final class TorsoDrop {
        /**
         * The torso break this drop belongs to; its rendered flag is set by finishTorsoDrop.
         */
        private final PendingBreak pending;
        /**
         * Keeps capture order; putIfAbsent keeps the first recording of each leg.
         */
        private final Map<String, List<LimbFragments.Vertex>> legs = new LinkedHashMap<>();
        /**
         * Set from the first torso stump split in the scope; finishTorsoDrop does nothing while it
         * is null.
         */
        private LimbFragments.Mesh body;

        private TorsoDrop(PendingBreak pending) {
            this.pending = pending;
        }
    }

    /**
     * A stump cap with the part frame and light it was recorded under, drawn after the model.
     */
    private record StumpCap(String partId, class_4587.class_4665 frame, List<LimbFragments.Vertex> vertices, int light) {
    }

}
