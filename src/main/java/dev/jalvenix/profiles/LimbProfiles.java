/*
 * Loads one limb profile per entity id from a bundled JSON resource when the class initializes,
 * and answers which profiled part a ray or a cutting plane reaches on a target. A ray is moved
 * into the target's local space by turning it with the body yaw and dividing by width and height.
 * For a crawling pose it is also tilted, and class_1606 targets use a quaternion instead. Each
 * exposed part's boxes are then tested and the nearest entry wins. The player variants build the
 * ray from the eye position, a reach that may be adjusted reflectively, and a block raycast that
 * shortens it. Cut queries take a world plane into the same local space.
 */
package dev.jalvenix.profiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jalvenix.wildfire.WildfireShields;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_1454;
import net.minecraft.class_1472;
import net.minecraft.class_1473;
import net.minecraft.class_1508;
import net.minecraft.class_1571;
import net.minecraft.class_1606;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4140;
import net.minecraft.class_4466;
import net.minecraft.class_6053;
import net.minecraft.class_7260;
import net.minecraft.class_7923;

import org.joml.Vector3f;

public final class LimbProfiles {
    /**
     * Dividing a crawling hitbox height by this recovers the standing height, e.g. 0.6 / 0.38 ≈
     * 1.58.
     */
    public static final float CRAWL_HEIGHT_SCALE = 0.38F;
    public static final float CRAWL_ANGLE_DEGREES = 83.0F;
    /**
     * Lift and shift are fractions of the standing height, so a standing height of 1.8 gives a
     * lift of about 0.333 and a shift of about 1.242 in the crawling transform.
     */
    public static final double CRAWL_LIFT = 0.185D;
    public static final double CRAWL_SHIFT = 0.69D;
    /**
     * Player ray modes test a second box built by method_1009 with these amounts as the x and z
     * arguments before treating a ray that misses the plain bounds as beyond the edge.
     */
    public static final double PLAYER_EDGE_ALLOWANCE = 0.18D;
    public static final double DUMMY_PLAYER_EDGE_ALLOWANCE = 0.5D;
    private static final double DUMMY_PLAYER_TOP_ALLOWANCE = 0.07D;
    private static final String RESOURCE = "/data/arc_slice_limbs/limb_profiles.json";
    /**
     * Used as the tie width for entry distances and as the step back from a block hit, so the
     * shortened ray stops just before the block surface.
     */
    private static final double EPSILON = 1.0E-7D;
    /**
     * A world-unit seam that locate divides by width or standing height to get a local tolerance,
     * e.g. 0.0625 / 0.6 ≈ 0.104, while a width of 0.4 gives 0.156, which is capped at 0.11.
     */
    private static final double PLAYER_SEAM_TOLERANCE = 0.0625D;
    private static final double CRAWL_SINE = Math.sin(Math.toRadians(CRAWL_ANGLE_DEGREES));
    private static final double CRAWL_COSINE = Math.cos(Math.toRadians(CRAWL_ANGLE_DEGREES));
    /**
     * readPart skips core widening for this id only.
     */
    private static final class_2960 PUFFERFISH = new class_2960("minecraft", "pufferfish");
    /**
     * readPart rejects any other exposure string; exposed() has a case for each of these except
     * "always", which reaches the default and counts as exposed.
     */
    private static final Set<String> EXPOSURES = Set.of(
            "always", "shulker_open", "ghast_shooting", "warden_sonic",
            "puffer_small", "puffer_not_small", "puffer_large",
            "bee_stinger", "left_horn", "right_horn", "snow_pumpkin",
            "sheep_wool", "adult");
    /**
     * Static fields initialize in textual order, so EXPOSURES and PUFFERFISH, which readPart
     * reads, must stay above this line. A load failure here makes the class unusable.
     */
    private static final Map<class_2960, LimbProfile> PROFILES = load();
    /**
     * These are null when the reflected class or method is absent, and playerAttackRange then
     * returns the vanilla value.
     */
    private static final Method MOD_ATTACK_RANGE = reachMethod("getAttackRange");
    private static final Method MOD_CREATIVE_RANGE = reachMethod("getReachDistance");

    private LimbProfiles() {
    }

    /**
     * Looks the profile up by the registry id of the entity's type, and returns null for types
     * without a profile.
     */
    public static LimbProfile get(class_1309 entity) {
        return get(class_7923.field_41177.method_10221(entity.method_5864()));
    }

    public static LimbProfile get(class_2960 entityId) {
        return PROFILES.get(entityId);
    }

    /**
     * PROFILES comes from Map.copyOf, so this set is unmodifiable and its iteration order is
     * unspecified.
     */
    public static Set<class_2960> entityIds() {
        return PROFILES.keySet();
    }

    /**
     * The point is in world coordinates. For PLAYER_NEAR hits it lies on the part's surface rather
     * than on the ray.
     */
    public record Hit(LimbPart part, class_243 point) {}

    public static Hit locate(class_1657 attacker, class_1309 target) {
        return locate(attacker, target, part -> true);
    }

    /**
     * A reach at or below EPSILON, for example one clamped to 0 by playerAttackRange, yields no
     * hit.
     */
    public static Hit locate(class_1657 attacker, class_1309 target, Predicate<LimbPart> allowed) {
        double reach = playerAttackRange(attacker);
        if (reach <= EPSILON) return null;
        class_243 start = attacker.method_33571();
        return locate(target, start, playerRayEnd(attacker, start, reach), allowed);
    }

    /**
     * The base is 6.0 when method_7337() is true and 3.0 otherwise. The reflected static method
     * receives the player and that base. A non-finite result or any reflective failure falls back
     * to the base, and a negative result is clamped to 0.
     */
    public static double playerAttackRange(class_1657 player) {
        double vanilla = player.method_7337() ? 6.0D : 3.0D;
        Method reach = player.method_7337() ? MOD_CREATIVE_RANGE : MOD_ATTACK_RANGE;
        if (reach == null) return vanilla;
        try {
            double adjusted = (double) reach.invoke(null, player, vanilla);
            return Double.isFinite(adjusted) ? Math.max(0.0D, adjusted) : vanilla;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return vanilla;
        }
    }

    /**
     * Class.forName with initialize set to false only resolves the class, without running its
     * static initializer. The lookup expects a static method taking (class_1309, double).
     */
    private static Method reachMethod(String name) {
        try {
            return Class.forName("com.jamieswhiteshirt.reachentityattributes.ReachEntityAttributes", false,
                            LimbProfiles.class.getClassLoader())
                    .getMethod(name, class_1309.class, double.class);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Casts the look vector out to reach and then raycasts blocks along it. When the result type
     * is field_1332, the end is pulled back to EPSILON short of the hit point. For reach 3 and a
     * hit at distance 2.0, the end is 2.0 − 1e-7 along the look. Math.max stops the distance going
     * negative when the hit is at the start.
     */
    public static class_243 playerRayEnd(class_1657 attacker, class_243 start, double reach) {
        class_243 look = attacker.method_5828(1.0F);
        class_243 end = start.method_1019(look.method_1021(reach));
        class_3965 block = attacker.method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, attacker));
        return block.method_17783() != class_239.class_240.field_1332
                ? end
                : start.method_1019(look.method_1021(Math.max(0.0D, start.method_1022(block.method_17784()) - EPSILON)));
    }

    public static Hit locate(class_1309 target, class_243 worldStart, class_243 worldEnd) {
        return locate(target, worldStart, worldEnd, part -> true);
    }

    public static Hit locate(class_1309 target, class_243 worldStart, class_243 worldEnd,
                             Predicate<LimbPart> allowed) {
        return locate(target, worldStart, worldEnd, allowed, false, RayMode.EXACT);
    }

    public static Hit locateCrawling(class_1309 target, class_243 worldStart, class_243 worldEnd,
                                     Predicate<LimbPart> allowed) {
        return locate(target, worldStart, worldEnd, allowed, true, RayMode.EXACT);
    }

    /**
     * Keeps the attached, exposed parts with a region that crosses the world plane of points w
     * where normal·(w − origin) = offset. The local axes are the images of the unit vectors under
     * fromLocal minus the image of zero. Their dot products with the normal give the local normal,
     * and the image of zero plus the entity position shifts the offset. The caller supplies the
     * yaw. The result is empty when there is no profile.
     */
    public static List<LimbPart> cutParts(class_1309 target, class_243 origin, class_243 normal,
            double offset, float bodyYaw, boolean crawling, Predicate<LimbPart> attached) {
        LimbProfile profile = get(target);
        if (profile == null) return List.of();
        double width = target.method_17681();
        double height = crawling ? target.method_17682() / CRAWL_HEIGHT_SCALE : target.method_17682();
        class_243 localOrigin = fromLocal(target, class_243.field_1353, width, height, bodyYaw, crawling);
        class_243 localX = fromLocal(target, new class_243(1.0D, 0.0D, 0.0D), width, height, bodyYaw, crawling)
                .method_1020(localOrigin);
        class_243 localY = fromLocal(target, new class_243(0.0D, 1.0D, 0.0D), width, height, bodyYaw, crawling)
                .method_1020(localOrigin);
        class_243 localZ = fromLocal(target, new class_243(0.0D, 0.0D, 1.0D), width, height, bodyYaw, crawling)
                .method_1020(localOrigin);
        class_243 localNormal = new class_243(normal.method_1026(localX), normal.method_1026(localY),
                normal.method_1026(localZ));
        double localOffset = offset
                - normal.method_1026(target.method_19538().method_1019(localOrigin).method_1020(origin));
        return profile.parts().stream()
                .filter(attached)
                .filter(part -> exposed(target, part))
                .filter(part -> regions(target, part, 1.0F).stream()
                        .anyMatch(region -> region.crossesPlane(localNormal, localOffset)))
                .toList();
    }

    /**
     * The contact order is: an exact hit on an allowed part first. An exact ray that reaches some
     * other part returns null, so a disallowed part in front blocks the fallback. Next comes a
     * near hit with widened regions, whose surface point must lie within reach and have no block
     * raycast result of type field_1332 between it and the eye.
     */
    public static Hit locatePlayerContact(class_1657 player, class_1309 target,
            Predicate<LimbPart> attached, boolean crawling) {
        double reach = playerAttackRange(player);
        if (reach <= EPSILON) return null;
        class_243 from = player.method_33571();
        class_243 to = playerRayEnd(player, from, reach);
        Hit exact = locate(target, from, to, attached, crawling, RayMode.PLAYER_EXACT);
        if (exact != null) return exact;
        if (locate(target, from, to, part -> true, crawling, RayMode.PLAYER_EXACT) != null) {
            return null;
        }
        Hit near = locate(target, from, to, attached, crawling, RayMode.PLAYER_NEAR);
        // The comparison is on squared distance. With reach 3, a point 9.2 squared units away is
        // rejected because 9.2 exceeds 9.
        if (near == null || from.method_1025(near.point()) > reach * reach + EPSILON) {
            return null;
        }
        class_3965 obstruction = player.method_37908().method_17742(new class_3959(from, near.point(),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
        return obstruction.method_17783() == class_239.class_240.field_1332 ? null : near;
    }

    /**
     * Exact contact only, without the near-contact fallback of locatePlayerContact.
     */
    public static Hit locatePlayerExactContact(class_1657 player, class_1309 target,
            Predicate<LimbPart> attached, boolean crawling) {
        double reach = playerAttackRange(player);
        if (reach <= EPSILON) return null;
        class_243 start = player.method_33571();
        return locate(target, start, playerRayEnd(player, start, reach), attached, crawling,
                RayMode.PLAYER_EXACT);
    }

    /**
     * EXACT treats any miss of the target bounds as beyond the edge. PLAYER_EXACT also tolerates
     * rays inside the allowance box. PLAYER_NEAR uses unwidened bounds, widens each region by the
     * seam tolerance, and reports a surface point.
     */
    private enum RayMode { EXACT, PLAYER_EXACT, PLAYER_NEAR }

    private static Hit locate(class_1309 target, class_243 worldStart, class_243 worldEnd,
            Predicate<LimbPart> allowed, boolean crawling, RayMode mode) {
        LimbProfile profile = get(target);
        if (profile == null) return null;
        boolean nearContact = mode == RayMode.PLAYER_NEAR;
        // method_1014 receives method_5871() in every mode except PLAYER_NEAR, which passes 0.
        class_238 bounds = target.method_5829().method_1014(nearContact ? 0.0D : target.method_5871());
        boolean insideBounds = intersects(bounds, worldStart, worldEnd);
        double edgeAllowance = profile.trainingDummy()
                ? DUMMY_PLAYER_EDGE_ALLOWANCE
                : PLAYER_EDGE_ALLOWANCE;
        double topAllowance = profile.trainingDummy() ? DUMMY_PLAYER_TOP_ALLOWANCE : 0.0D;
        boolean beyondAllowedEdge = !insideBounds && (mode == RayMode.EXACT || !intersects(
                bounds.method_1009(edgeAllowance, topAllowance, edgeAllowance),
                worldStart,
                worldEnd));

        // Beyond the edge, only targets for which WildfireShields reports a rendered pose
        // continue, and then only with their native parts.
        if (beyondAllowedEdge && !WildfireShields.hasRenderedPose(target)) return null;

        double width = target.method_17681();
        double height = target.method_17682();
        // The zero check also protects the divisions by width and height inside toLocal and in the
        // tolerances below.
        if (width <= EPSILON || height <= EPSILON) return null;

        class_243 origin = target.method_19538();
        float yaw = target.method_43078();
        // A crawling target's current height is the reduced one, so the transform needs the
        // standing height recovered from it.
        double standingHeight = crawling ? height / CRAWL_HEIGHT_SCALE : height;
        class_243 from = crawling
                ? toLocalCrawling(worldStart.method_1020(origin), width, standingHeight, yaw)
                : toLocal(target, worldStart.method_1020(origin), yaw);
        class_243 to = crawling
                ? toLocalCrawling(worldEnd.method_1020(origin), width, standingHeight, yaw)
                : toLocal(target, worldEnd.method_1020(origin), yaw);
        LimbPart best = null;
        LimbRegion bestRegion = null;
        double nearest = Double.POSITIVE_INFINITY;
        double volume = Double.POSITIVE_INFINITY;
        double horizontalTolerance = Math.min(PLAYER_SEAM_TOLERANCE / width, 0.11D);
        double verticalTolerance = Math.min(PLAYER_SEAM_TOLERANCE / standingHeight, 0.075D);

        for (LimbPart part : profile.parts()) {
            if (!exposed(target, part)) continue;
            // Lethal parts count only when the ray meets the target's bounds.
            if (!insideBounds && part.lethal()) continue;
            if (beyondAllowedEdge && !WildfireShields.nativePart(target, part)) continue;
            boolean canHit = allowed.test(part);
            // Outside near mode, only allowed parts are tested, so the early return below cannot
            // fire there. In near mode, allowed lethal parts are skipped. Any disallowed part the
            // ray enters ends the search with null, whatever its distance.
            if (nearContact ? !canHit || !part.lethal() : canHit) {
                for (LimbRegion region : regions(target, part, 1.0F)) {
                    double t = nearContact ? region.expand(horizontalTolerance, verticalTolerance).entry(from, to) : region.entry(from, to);
                    if (!Double.isFinite(t)) continue;
                    if (!canHit) return null;
                    // Entries within EPSILON of the current nearest are ties, and
                    // preferAtSharedSurface settles them. Otherwise the smaller t wins.
                    if (best == null
                            || t < nearest - EPSILON
                            || (Math.abs(t - nearest) <= EPSILON
                                    && preferAtSharedSurface(part, best, region.volume(), volume))) {
                        best = part;
                        bestRegion = region;
                        nearest = t;
                        volume = region.volume();
                    }
                }
            }
        }

        if (best == null) return null;
        // Every local mapping used here is affine, so the fraction t found on the local segment
        // marks the same point on the world segment.
        if (!nearContact) return new Hit(best, worldStart.method_35590(worldEnd, nearest));
        // The ray only touched a widened box, so its point is clamped to the unwidened region and
        // then mapped back to world space.
        class_243 surface = bestRegion.closestPoint(from.method_35590(to, nearest));
        return new Hit(best, origin.method_1019(fromLocal(target, surface, width, standingHeight, yaw, crawling)));
    }

    /**
     * On a tie, a CORE part displaces a TORSO best, and a TORSO part never displaces a CORE best.
     * Otherwise the smaller volume wins, and equal volumes keep the part found first.
     */
    private static boolean preferAtSharedSurface(LimbPart part, LimbPart best,
            double volume, double bestVolume) {
        if (part.group() == LimbGroup.CORE && best.group() == LimbGroup.TORSO) return true;
        if (part.group() == LimbGroup.TORSO && best.group() == LimbGroup.CORE) return false;
        return volume < bestVolume;
    }

    /**
     * Uses the owner's profile. The target's index in the owner's method_5690() array picks the
     * id, so index 2 maps to "torso". A missing id, a disallowed part, or an index past the
     * shorter of the two arrays gives null.
     */
    public static Hit locate(class_1508 target, class_243 worldStart, class_243 worldEnd,
                             Predicate<LimbPart> allowed) {
        LimbProfile profile = get(target.field_7007);
        if (profile == null || !intersects(target.method_5829(), worldStart, worldEnd)) return null;
        class_1508[] parts = target.field_7007.method_5690();
        // Limb ids in the order of the owner's body parts
        String[] ids = {"head", "neck", "torso", "tail_base", "tail_middle", "tail_tip",
                "right_wing", "left_wing"};
        for (int i = 0; i < Math.min(parts.length, ids.length); i++) {
            if (parts[i] != target) continue;
            LimbPart part = profile.part(ids[i]);
            if (part == null || !allowed.test(part)) return null;
            // When the segment does not clip the box, for example when it starts inside, the start
            // is reported as the point.
            class_243 point = target.method_5829().method_992(worldStart, worldEnd).orElse(worldStart);
            return new Hit(part, point);
        }
        return null;
    }

    /**
     * Turns the offset by the yaw, then divides x and z by width and y by height. With height 1.8,
     * a point 0.9 above the feet gets a local y of 0.5.
     */
    public static class_243 toLocal(class_243 worldRelative, double width, double height, float bodyYaw) {
        class_243 turned = worldRelative.method_1024((float) Math.toRadians(bodyYaw));
        return new class_243(turned.field_1352 / width, turned.field_1351 / height, turned.field_1350 / width);
    }

    /**
     * For class_1606 there is no scaling. The point is moved down 0.5, rotated by the conjugate of
     * the quaternion that fromLocal applies, and moved back, so the two calls undo each other.
     */
    public static class_243 toLocal(class_1309 entity, class_243 worldRelative, float bodyYaw) {
        if (entity instanceof class_1606 shulker) {
            class_243 turned = worldRelative.method_1024((float) Math.toRadians(bodyYaw));
            Vector3f relative = new Vector3f((float) turned.field_1352, (float) (turned.field_1351 - 0.5D),
                    (float) turned.field_1350);
            shulker.method_7119().method_10153().method_23224().conjugate().transform(relative);
            return new class_243(relative.x(), relative.y() + 0.5D, relative.z());
        }
        return toLocal(worldRelative, entity.method_17681(), entity.method_17682(), bodyYaw);
    }

    /**
     * Uses the entity's own yaw, and recovers the standing height when crawling, as locate does.
     */
    public static class_243 worldPosition(class_1309 entity, class_243 localPosition, boolean crawling) {
        double height = crawling ? entity.method_17682() / CRAWL_HEIGHT_SCALE : entity.method_17682();
        return entity.method_19538().method_1019(fromLocal(entity, localPosition, entity.method_17681(), height,
                entity.method_43078(), crawling));
    }

    /**
     * Reverses the crawling branch of fromLocal. It removes the lift, adds back the shift, rotates
     * the y–z plane by −83°, then scales. Applying fromLocal's formulas to local (0, 0.5, 0) at
     * standing height 1.8 gives y ≈ 0.11 + 0.333 = 0.443 and z ≈ 0.893 − 1.242 = −0.349, and this
     * method maps that pair back.
     */
    public static class_243 toLocalCrawling(class_243 worldRelative, double width, double standingHeight,
                                        float bodyYaw) {
        class_243 turned = worldRelative.method_1024((float) Math.toRadians(bodyYaw));
        double y = turned.field_1351 - CRAWL_LIFT * standingHeight;
        double z = turned.field_1350 + CRAWL_SHIFT * standingHeight;
        return new class_243(turned.field_1352 / width, (CRAWL_COSINE * y + CRAWL_SINE * z) / standingHeight,
                (CRAWL_COSINE * z - CRAWL_SINE * y) / width);
    }

    /**
     * Scales a local point by width and standing height and applies the crawl tilt, lift and shift
     * when crawling. It then turns the result by −yaw, which undoes the turn in toLocal. The
     * class_1606 branch ignores width, height and crawling.
     */
    private static class_243 fromLocal(class_1309 entity, class_243 point, double width,
            double standingHeight, float bodyYaw, boolean crawling) {
        class_243 relative;
        if (entity instanceof class_1606 shulker) {
            Vector3f rotated = new Vector3f((float) point.field_1352, (float) (point.field_1351 - 0.5D),
                    (float) point.field_1350);
            shulker.method_7119().method_10153().method_23224().transform(rotated);
            relative = new class_243(rotated.x(), rotated.y() + 0.5D, rotated.z());
        } else {
            double x = point.field_1352 * width;
            double y = point.field_1351 * standingHeight;
            double z = point.field_1350 * width;
            relative = crawling
                    ? new class_243(x, CRAWL_COSINE * y - CRAWL_SINE * z + CRAWL_LIFT * standingHeight,
                            CRAWL_SINE * y + CRAWL_COSINE * z - CRAWL_SHIFT * standingHeight)
                    : new class_243(x, y, z);
        }
        return relative.method_1024((float) -Math.toRadians(bodyYaw));
    }

    /**
     * The upper_shell of a class_1606 rises by (1 − cos(π·p)) / 2, where p is
     * method_7116(tickDelta). A p of 0, 0.5 and 1 gives a lift of 0, 0.5 and 1.
     */
    public static List<LimbRegion> regions(class_1309 target, LimbPart part, float tickDelta) {
        if (WildfireShields.nativePart(target, part)) return WildfireShields.regions(target, part);
        if (target instanceof class_1606 shulker && part.id().equals("upper_shell")) {
            double lift = (1.0D - Math.cos(Math.PI * shulker.method_7116(tickDelta))) * 0.5D;
            return part.regions().stream()
                    .map(region -> new LimbRegion(region.minX(), region.minY() + lift, region.minZ(),
                            region.maxX(), region.maxY() + lift, region.maxZ()))
                    .toList();
        }
        return part.regions();
    }

    /**
     * WildfireShields decides for its native parts and for lethal parts of its targets. The
     * shulker, ghast, warden and puffer cases are false for other entity types. The other
     * conditional cases leave other types exposed.
     */
    public static boolean exposed(class_1309 target, LimbPart part) {
        if (WildfireShields.nativePart(target, part)
                || part.lethal() && WildfireShields.isWildfire(target)) {
            return WildfireShields.exposed(target, part);
        }
        return switch (part.exposure()) {
            case "shulker_open" -> target instanceof class_1606 shulker && shulker.method_7116(1.0F) > 0.24F;
            case "ghast_shooting" -> target instanceof class_1571 ghast && ghast.method_7050();
            // The warden check uses field_38859 when the world's field_9236 is true, and the brain
            // memory check otherwise.
            case "warden_sonic" -> target instanceof class_7260 warden
                    && (target.method_37908().field_9236
                            ? warden.field_38859.method_41327()
                            : warden.method_18868().method_18896(class_4140.field_38858));
            // method_6594() values of 0, 1 and 2 or more make a part small, not small, and both
            // not small and large.
            case "puffer_small" -> target instanceof class_1454 fish && fish.method_6594() == 0;
            case "puffer_not_small" -> target instanceof class_1454 fish && fish.method_6594() > 0;
            case "puffer_large" -> target instanceof class_1454 fish && fish.method_6594() >= 2;
            case "bee_stinger" -> !(target instanceof class_4466 bee) || !bee.method_21785();
            case "left_horn" -> !(target instanceof class_6053 goat)
                    || goat.method_43538();
            case "right_horn" -> !(target instanceof class_6053 goat)
                    || goat.method_43539();
            case "snow_pumpkin" -> !(target instanceof class_1473 snow)
                    || snow.method_6643();
            case "sheep_wool" -> !(target instanceof class_1472 sheep)
                    || !sheep.method_6629();
            case "adult" -> !target.method_6109();
            default -> true;
        };
    }

    /**
     * Counts segments that start inside the box as well as those that method_992 reports crossing
     * it.
     */
    private static boolean intersects(class_238 bounds, class_243 start, class_243 end) {
        return bounds.method_1006(start) || bounds.method_992(start, end).isPresent();
    }

    /**
     * Each key under "entities" becomes an id, and its parts pass through readPart and then
     * sharedCores. Any IO or runtime failure, including a missing resource or an empty map, is
     * rethrown as IllegalStateException. During static initialization this surfaces as
     * ExceptionInInitializerError.
     */
    private static Map<class_2960, LimbProfile> load() {
        try (InputStream stream = LimbProfiles.class.getResourceAsStream(RESOURCE)) {
            if (stream == null) throw new IllegalStateException("Missing " + RESOURCE);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            Map<class_2960, LimbProfile> profiles = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("entities").entrySet()) {
                class_2960 id = new class_2960(entry.getKey());
                JsonObject json = entry.getValue().getAsJsonObject();
                List<LimbPart> parts = new ArrayList<>();
                for (JsonElement part : json.getAsJsonArray("parts")) parts.add(readPart(id, part.getAsJsonObject()));
                profiles.put(id, new LimbProfile(json.get("rig").getAsString(), sharedCores(parts)));
            }
            if (profiles.isEmpty()) throw new IllegalStateException("No creature limb profiles in " + RESOURCE);
            // The LinkedHashMap order does not survive Map.copyOf.
            return Map.copyOf(profiles);
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Cannot load " + RESOURCE, exception);
        }
    }

    /**
     * Each region is six numbers in the order minX, minY, minZ, maxX, maxY, maxZ. The fields
     * parent, exposure and lethal are optional and default to null, "always" and false. An unknown
     * group name makes valueOf throw. Cores are widened here, before sharedCores adjusts their
     * depth.
     */
    private static LimbPart readPart(class_2960 entityId, JsonObject json) {
        List<LimbRegion> regions = new ArrayList<>();
        for (JsonElement bounds : json.getAsJsonArray("regions")) {
            JsonArray coordinates = bounds.getAsJsonArray();
            if (coordinates.size() != 6) throw new IllegalArgumentException("Expected six limb coordinates");
            regions.add(new LimbRegion(coordinates.get(0).getAsDouble(), coordinates.get(1).getAsDouble(),
                    coordinates.get(2).getAsDouble(), coordinates.get(3).getAsDouble(),
                    coordinates.get(4).getAsDouble(), coordinates.get(5).getAsDouble()));
        }
        String parent = json.has("parent") ? json.get("parent").getAsString() : null;
        String exposure = json.has("exposure") ? json.get("exposure").getAsString() : "always";
        if (!EXPOSURES.contains(exposure)) throw new IllegalArgumentException("Unknown limb exposure " + exposure);
        LimbGroup group = LimbGroup.valueOf(json.get("group").getAsString());
        if (group == LimbGroup.CORE && !entityId.equals(PUFFERFISH)) {
            regions.replaceAll(region -> widenCore(region, exposure));
        }
        return new LimbPart(json.get("id").getAsString(),
                group,
                json.get("health").getAsDouble(), json.has("lethal") && json.get("lethal").getAsBoolean(),
                parent, regions, exposure);
    }

    /**
     * Gathers the TORSO regions of the same profile and rebuilds only the CORE parts against them.
     * Part order and every other field are kept.
     */
    private static List<LimbPart> sharedCores(List<LimbPart> parts) {
        List<LimbRegion> torso = parts.stream()
                .filter(part -> part.group() == LimbGroup.TORSO)
                .flatMap(part -> part.regions().stream())
                .toList();
        return parts.stream().map(part -> {
            if (part.group() != LimbGroup.CORE) return part;
            List<LimbRegion> regions = part.regions().stream()
                    .map(core -> sharedCoreDepth(core, torso))
                    .toList();
            return new LimbPart(part.id(), part.group(), part.healthMultiplier(), part.lethal(),
                    part.parentId(), regions, part.exposure());
        }).toList();
    }

    /**
     * A core centred in z is left as it is. Any other core becomes symmetric and then spans the z
     * range of each torso region it strictly overlaps in x and y. For example, z from −0.1 to 0.3
     * becomes −0.3 to 0.3, and an overlapping torso spanning −0.4 to 0.25 extends it to −0.4 to
     * 0.3.
     */
    private static LimbRegion sharedCoreDepth(LimbRegion core, List<LimbRegion> torso) {
        if (Math.abs(core.minZ() + core.maxZ()) <= EPSILON) return core;
        double depth = Math.max(-core.minZ(), core.maxZ());
        double rear = -depth;
        double front = depth;
        for (LimbRegion body : torso) {
            if (core.minX() < body.maxX() && core.maxX() > body.minX()
                    && core.minY() < body.maxY() && core.maxY() > body.minY()) {
                rear = Math.min(rear, body.minZ());
                front = Math.max(front, body.maxZ());
            }
        }
        return new LimbRegion(core.minX(), core.minY(), rear, core.maxX(), core.maxY(), front);
    }

    /**
     * Each side grows by the smaller of 0.065 and 20% of the width. A width of 0.25 becomes 0.35,
     * and a width of 0.5 becomes 0.63. Cores with the warden_sonic exposure also reach at least
     * 0.41 to the front.
     */
    private static LimbRegion widenCore(LimbRegion region, String exposure) {
        double extraWidth = Math.min(0.065D, (region.maxX() - region.minX()) * 0.20D);
        double front = exposure.equals("warden_sonic") ? Math.max(0.41D, region.maxZ()) : region.maxZ();
        return new LimbRegion(region.minX() - extraWidth, region.minY(), region.minZ(),
                region.maxX() + extraWidth, region.maxY(), front);
    }
}
