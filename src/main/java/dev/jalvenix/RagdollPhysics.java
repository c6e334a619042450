/*
 * Simulates a ragdoll as linked segments, each a pair of end-point nodes moved by position-based
 * dynamics. The constructor checks the parent hierarchy, then gives every node a starting velocity
 * from capped inherited momentum plus a tip-over term along the blade's horizontal direction. It
 * also records where each child attaches on its parent. Each step integrates the nodes and then
 * alternates length and joint constraints with re-projection through the Collision callback.
 * Velocities are then derived from the realized motion. Node.safe and Link.spanSafe hold the last
 * collision-approved points that every sweep starts from, and start/end blend previous and current
 * positions for rendering.
 */
package dev.jalvenix;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Position-based ragdoll simulation.
 *
 * <p>Segment end points are integrated, held together by length and joint
 * constraints, and swept through a collision callback after each correction pass.
 */
public final class RagdollPhysics {
    /**
     * Added once per step after AIR_DRAG scales the velocity, so all speeds here are distances per
     * step.
     */
    private static final class_243 GRAVITY = new class_243(0.0, -0.065, 0.0);
    private static final double AIR_DRAG = 0.960;
    private static final double FLOOR_DRAG = 0.600;
    private static final double TIP_SPEED = 0.160;
    private static final double EPSILON = 1.0e-6;
    /**
     * Each step runs CONSTRAINT_ITERATIONS rounds inside each of these passes, which gives six
     * constraint rounds and three collision re-projections.
     */
    private static final int COLLISION_PASSES = 3;
    private static final int CONSTRAINT_ITERATIONS = 2;

    /**
     * Same order as the constructor's segment list, so Segment.parent indexes straight into it.
     */
    private final Link[] links;
    /**
     * Unit horizontal direction used for the tip-over velocity and as the preferred half-turn axis
     * in align.
     */
    private final class_243 facing;

    public RagdollPhysics(List<Segment> segments, class_243 inheritedVelocity, class_243 bladeDirection) {
        Objects.requireNonNull(segments, "segments");
        if (segments.isEmpty() || !finite(inheritedVelocity) || !finite(bladeDirection)) {
            throw new IllegalArgumentException("A ragdoll requires segments and finite motion");
        }
        checkHierarchy(segments);

        facing = horizontalFacing(bladeDirection);
        links = new Link[segments.size()];
        // checkHierarchy guarantees that some chain ends at -1, so a root always exists here; if
        // several do, the first becomes the torso.
        Segment torso = segments.stream()
            .filter(candidate -> candidate.parent() == -1)
            .findFirst()
            .orElseThrow();
        class_243 torsoCenter = torso.start().method_35590(torso.end(), 0.5);
        double torsoLength = torso.start().method_1022(torso.end());
        // Dividing by max(1, speed) caps the momentum length at 0.82: a velocity of length 2
        // becomes 0.82, while one of length 0.5 becomes 0.41.
        double speed = Math.max(1.0, inheritedVelocity.method_1033());
        class_243 momentum = inheritedVelocity.method_1021(0.820 / speed);

        for (int index = 0; index < links.length; index++) {
            Segment segment = segments.get(index);
            links[index] = new Link(
                segment,
                releaseVelocity(segment.start(), torsoCenter, torsoLength, momentum),
                releaseVelocity(segment.end(), torsoCenter, torsoLength, momentum)
            );
        }
        // A separate loop is needed because a child may come before its parent in the list.
        for (Link link : links) {
            if (link.parent >= 0) {
                Link parent = links[link.parent];
                class_243 offset = link.start.position.method_1020(parent.start.position);
                // anchor is the child start's projection on the parent's rest axis as a 0..1
                // fraction; for example, 0.3 along a 0.6-long parent gives 0.5.
                link.anchor = class_3532.method_15350(offset.method_1026(parent.restAxis) / parent.length, 0.0, 1.0);
                // restOffset is what remains off the anchor point; constrainJoint rotates it with
                // the parent.
                link.restOffset = offset.method_1020(parent.restAxis.method_1021(link.anchor * parent.length));
            }
        }
    }

    public void step(Collision collision) {
        Objects.requireNonNull(collision, "collision");
        // Each node moves through collision alone first; projectSpan then shifts both ends if the
        // segment's interior would cross geometry.
        for (Link link : links) {
            integrate(link.start, link.radius, collision);
            integrate(link.end, link.radius, collision);
            projectSpan(link, collision);
        }

        // Constraints can push nodes into geometry, so every constraint round is followed by
        // re-projection from safe points, leaving collision the last word in each step.
        for (int pass = 0; pass < COLLISION_PASSES; pass++) {
            for (int iteration = 0; iteration < CONSTRAINT_ITERATIONS; iteration++) {
                for (Link link : links) constrainLength(link);
                for (Link link : links) if (link.parent >= 0) constrainJoint(link, links[link.parent]);
            }
            for (Link link : links) {
                project(link.start, link.radius, collision);
                project(link.end, link.radius, collision);
                projectSpan(link, collision);
            }
        }
        // Velocity comes from the displacement left after all corrections, so constraint and
        // collision pushes carry into the next step's motion.
        for (Link link : links) {
            updateVelocity(link.start);
            updateVelocity(link.end);
        }
    }

    /**
     * frameFraction is clamped to 0..1: 0 returns the position before the last step and 1 the
     * current one.
     */
    public class_243 start(int index, float frameFraction) {
        return interpolate(links[index].start, frameFraction);
    }

    public class_243 end(int index, float frameFraction) {
        return interpolate(links[index].end, frameFraction);
    }

    private static class_243 interpolate(Node point, float frameFraction) {
        return point.previous.method_35590(point.position, class_3532.method_15363(frameFraction, 0.0F, 1.0F));
    }

    private class_243 releaseVelocity(class_243 point, class_243 torsoCenter, double torsoLength, class_243 momentum) {
        // For a torso of length 0.8, a point 0.4 above its center gives lever 0.5 and gains 0.08
        // along facing, while a point below gains the opposite, tipping the body.
        double lever = class_3532.method_15350((point.field_1351 - torsoCenter.field_1351) / torsoLength, -1.0, 1.0);
        return momentum.method_1019(facing.method_1021(TIP_SPEED * lever));
    }

    private static void integrate(Node point, double radius, Collision collision) {
        point.previous = point.position;
        // safe restarts at the pre-step position so project sweeps the whole move from a point
        // already known to be clear.
        point.safe = point.position;
        point.floor = false;
        point.hitX = point.hitY = point.hitZ = false;
        point.bounce = 0.0;

        class_243 requested = point.velocity.method_1021(AIR_DRAG).method_1019(GRAVITY);
        point.position = point.position.method_1019(requested);
        project(point, radius, collision);
        // A floor hit while falling faster than 0.23 per step keeps 11% as bounce: falling 0.5
        // leaves 0.055 upward, which updateVelocity applies when hitY is set.
        if (point.floor && requested.field_1351 < -0.230) point.bounce = -requested.field_1351 * 0.110;
    }

    private static void project(Node point, double radius, Collision collision) {
        class_243 requested = point.position.method_1020(point.safe);
        // Moves shorter than 1e-6 snap back to safe without querying collision.
        if (requested.method_1027() <= 1.0E-12) {
            point.position = point.safe;
            return;
        }
        class_243 allowed = collision.move(point.safe, requested, radius);
        recordContact(point, requested, allowed);
        // safe advances only by the allowed part, so position never goes past what collision
        // approved.
        point.safe = point.safe.method_1019(allowed);
        point.position = point.safe;
    }

    /**
     * Marks an axis as hit when collision shortened it by more than EPSILON, and marks floor only
     * when downward motion was cut; the flags are ORed so they persist through every pass until
     * integrate clears them.
     */
    private static void recordContact(Node point, class_243 requested, class_243 allowed) {
        point.hitX |= Math.abs(allowed.field_1352 - requested.field_1352) > EPSILON;
        point.hitY |= Math.abs(allowed.field_1351 - requested.field_1351) > EPSILON;
        point.hitZ |= Math.abs(allowed.field_1350 - requested.field_1350) > EPSILON;
        point.floor |= requested.field_1351 < -EPSILON && allowed.field_1351 - requested.field_1351 > EPSILON;
    }

    private static void projectSpan(Link link, Collision collision) {
        for (int index = 0; index < link.spanSafe.length; index++) {
            // Probes sit at evenly spaced interior fractions; with two probes they are at 1/3 and
            // 2/3.
            double fraction = (index + 1.0) / (link.spanSafe.length + 1);
            class_243 safe = link.spanSafe[index];
            class_243 requested = link.start.position.method_35590(link.end.position, fraction).method_1020(safe);
            if (requested.method_1027() <= 1.0E-12) continue;

            class_243 allowed = collision.move(safe, requested, link.radius);
            // push is how far collision held the probe back; both ends shift by it so the whole
            // segment leaves the obstacle, then each end re-projects from its own safe point.
            class_243 push = allowed.method_1020(requested);
            if (push.method_1027() > 1.0E-12) {
                recordContact(link.start, requested, allowed);
                recordContact(link.end, requested, allowed);
                link.start.position = link.start.position.method_1019(push);
                link.end.position = link.end.position.method_1019(push);
                project(link.start, link.radius, collision);
                project(link.end, link.radius, collision);
                // The request is recomputed from the moved ends so the probe's safe point follows
                // the corrected segment.
                class_243 correctedRequest = link.start.position.method_35590(link.end.position, fraction).method_1020(safe);
                allowed = collision.move(safe, correctedRequest, link.radius);
            }
            link.spanSafe[index] = safe.method_1019(allowed);
        }
    }

    private static void updateVelocity(Node point) {
        class_243 realized = point.position.method_1020(point.previous);
        // Floor drag slows only the horizontal parts; a blocked vertical axis takes bounce, which
        // is zero unless integrate set it.
        double drag = point.floor ? FLOOR_DRAG : 1.0;
        point.velocity = new class_243(
            point.hitX ? 0.0 : realized.field_1352 * drag,
            point.hitY ? point.bounce : realized.field_1351,
            point.hitZ ? 0.0 : realized.field_1350 * drag
        );
    }

    private static void constrainLength(Link link) {
        class_243 delta = link.end.position.method_1020(link.start.position);
        double currentLength = delta.method_1033();
        // A collapsed link falls back to its rest axis so it does not divide by zero.
        class_243 axis = currentLength < EPSILON ? link.restAxis : delta.method_1021(1.0 / currentLength);
        // Each end moves 48% of the error, closing 96% per round: a link 1.1 long with rest length
        // 1.0 ends up about 1.004.
        class_243 correction = axis.method_1021((currentLength - link.length) * 0.480);
        link.start.position = link.start.position.method_1019(correction);
        link.end.position = link.end.position.method_1020(correction);
    }

    private void constrainJoint(Link child, Link parent) {
        class_243 span = parent.end.position.method_1020(parent.start.position);
        class_243 currentAxis = span.method_1027() < 1.0E-12 ? parent.restAxis : span.method_1029();
        class_243 rotatedOffset = align(child.restOffset, parent.restAxis, currentAxis);
        // The target is the anchor point on the parent's current span plus restOffset turned from
        // the parent's rest to its current orientation.
        class_243 desiredStart = parent.start.position.method_1019(span.method_1021(child.anchor)).method_1019(rotatedOffset);
        double startShare = 1.0 - child.anchor;
        double endShare = child.anchor;
        // The error is split as if the parent point at anchor were shared linearly by its ends.
        // With anchor 1, a root parent (0.36) and a child (1.0), the child moves about 0.60 of the
        // error and the parent end about 0.22.
        double inverseMass = child.weight + parent.weight * (startShare * startShare + endShare * endShare);
        class_243 positional = child.start.position.method_1020(desiredStart).method_1021(0.820 / inverseMass);

        child.start.position = child.start.position.method_1020(positional.method_1021(child.weight));
        parent.start.position = parent.start.position.method_1019(positional.method_1021(parent.weight * startShare));
        parent.end.position = parent.end.position.method_1019(positional.method_1021(parent.weight * endShare));

        class_243 desiredAxis = align(child.restAxis, parent.restAxis, currentAxis);
        class_243 childAxis = child.end.position.method_1020(child.start.position).method_1029();
        // A dot below -0.18 means the child points more than about 100 degrees off its rest
        // direction relative to the parent; its end is then pulled 28% toward a direction nudged
        // 20% toward the desired one, softening the bend instead of snapping it.
        if (childAxis.method_1026(desiredAxis) < -0.180) {
            class_243 softened = childAxis.method_1019(desiredAxis.method_1021(0.200)).method_1029();
            child.end.position = child.end.position.method_35590(child.start.position.method_1019(softened.method_1021(child.length)), 0.280);
        }
    }

    // Rotates value by the rotation that carries the unit vector from onto the unit vector to.
    private class_243 align(class_243 value, class_243 from, class_243 to) {
        // With c = from × to, value + c×value + c×(c×value)/(1+dot) rotates without angles but
        // blows up as dot nears -1, so near-opposite vectors take the half-turn branch.
        double dot = from.method_1026(to);
        if (dot > -0.999) {
            class_243 cross = from.method_1036(to);
            class_243 firstTerm = cross.method_1036(value);
            return value.method_1019(firstTerm).method_1019(cross.method_1036(firstTerm).method_1021(1.0 / (1.0 + dot)));
        }
        // The half-turn uses an axis perpendicular to from, built with facing when possible and
        // otherwise with vertical; 2(axis·value)axis − value turns value 180 degrees about it.
        class_243 axis = from.method_1036(facing);
        if (axis.method_1027() < 1.0E-12) axis = from.method_1036(new class_243(0.0, 1.0, 0.0));
        axis = axis.method_1029();
        return axis.method_1021(2.0 * axis.method_1026(value)).method_1020(value);
    }

    private static class_243 horizontalFacing(class_243 value) {
        class_243 horizontal = new class_243(value.field_1352, 0.0, value.field_1350);
        // A blade pointing straight up or down falls back to +Z.
        return horizontal.method_1027() < 1.0E-12 ? new class_243(0.0, 0.0, 1.0) : horizontal.method_1029();
    }

    /**
     * Rejects parents outside -1..size-1 and self-parents, then walks each chain; a walk longer
     * than the list can only come from a cycle.
     */
    private static void checkHierarchy(List<Segment> segments) {
        for (int index = 0; index < segments.size(); index++) {
            int parent = segments.get(index).parent();
            if (parent < -1 || parent >= segments.size() || parent == index) {
                throw new IllegalArgumentException("Invalid parent index for ragdoll segment " + index);
            }
        }
        for (int index = 0; index < segments.size(); index++) {
            int current = index;
            int depth = 0;
            while (current >= 0) {
                if (++depth > segments.size()) throw new IllegalArgumentException("Ragdoll joints form a cycle");
                current = segments.get(current).parent();
            }
        }
    }

    private static boolean finite(class_243 value) {
        return value != null && Double.isFinite(value.field_1352) && Double.isFinite(value.field_1351) && Double.isFinite(value.field_1350);
    }

    public record Segment(class_243 start, class_243 end, int parent, double radius) {
        public Segment {
            // Zero-length segments are rejected because Link divides by the length to build
            // restAxis.
            if (!finite(start) || !finite(end) || !Double.isFinite(radius) || radius <= 0.0
                || !Double.isFinite(start.method_1025(end)) || start.method_1025(end) <= 1.0E-12) {
                throw new IllegalArgumentException("Ragdoll segments require distinct, finite points and a positive radius");
            }
        }

        public int interiorProbes() {
            // Spacing is the diameter but at least 0.24, and EPSILON keeps exact multiples from
            // rounding up: length 1.0 and radius 0.15 give 4 intervals and 3 probes.
            int intervals = (int) Math.ceil(start.method_1022(end) / Math.max(0.240, radius * 2.0) - EPSILON);
            return Math.min(3, Math.max(0, intervals - 1));
        }
    }

    @FunctionalInterface
    public interface Collision {
        /**
         * Returns the part of requested that a sphere of this radius may travel from start; any
         * per-axis shortfall is read as contact on that axis.
         */
        class_243 move(class_243 start, class_243 requested, double radius);
    }

    private static final class Link {
        private final Node start, end;
        private final class_243 restAxis;
        private final double length;
        private final int parent;
        private final double radius;
        private final double weight;
        /**
         * Last collision-approved interior probe points, starting evenly spaced along the segment.
         */
        private final class_243[] spanSafe;
        private double anchor;
        private class_243 restOffset;

        private Link(Segment segment, class_243 startVelocity, class_243 endVelocity) {
            start = new Node(segment.start(), startVelocity);
            end = new Node(segment.end(), endVelocity);
            length = start.position.method_1022(end.position);
            restAxis = end.position.method_1020(start.position).method_1021(1.0 / length);
            parent = segment.parent();
            radius = segment.radius();
            // Only constrainJoint reads weight; the root's 0.36 makes it yield less than its
            // children.
            weight = parent < 0 ? 0.360 : 1.0;
            spanSafe = new class_243[segment.interiorProbes()];
            for (int index = 0; index < spanSafe.length; index++) {
                spanSafe[index] = segment.start().method_35590(segment.end(), (index + 1.0) / (spanSafe.length + 1));
            }
        }
    }

    private static final class Node {
        /**
         * previous is the position at the start of the current step, and safe is the last point
         * collision approved.
         */
        private class_243 position, previous, safe, velocity;
        private boolean hitX, hitY, hitZ, floor;
        private double bounce;

        private Node(class_243 position, class_243 velocity) {
            this.position = position;
            this.previous = position;
            this.velocity = velocity;
        }
    }
}
