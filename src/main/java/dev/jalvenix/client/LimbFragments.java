/*
 * Keeps a short list of detached mesh pieces that fly, collide with the client world and spin
 * before fading out. A Recorder is passed to rendering code as a vertex consumer and captures each
 * finished vertex in the local space of its pose entry. Its vertices, or a prebuilt Mesh, become a
 * Fragment through add. tick moves every fragment one step against the world and drops those whose
 * lifetime has ended, and render draws the rest each frame with the context's matrix stack and
 * consumers. All four operations share the active list, which has no synchronization.
 */
package dev.jalvenix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
final class LimbFragments {
    /**
     * At most 32 fragments live at once, and add evicts the one at index 0 to make room, so the
     * 33rd addition drops the first.
     */
    private static final int MAX_FRAGMENTS = 32;
    /**
     * Lifetime in ticks: a fragment's tick returns false on the call that raises age to 38, and
     * render shrinks it over its last 8 ticks.
     */
    private static final int LIFETIME = 38;

    /**
     * Ordered oldest first, because add appends and eviction removes index 0.
     */
    private final List<Fragment> active = new ArrayList<>();

    /**
     * Rejects a recorder that overflowed, captured nothing, or stopped part-way through a group of
     * four vertices; otherwise its vertices become the surface of a mesh with no cap.
     */
    boolean add(Recorder recorder, class_1921 layer, class_243 source, class_243 split, UUID owner) {
        return recorder.valid() && add(new Mesh(recorder.vertices(), List.of()), layer, source, split, owner);
    }

    /**
     * An empty surface is refused because Fragment takes its center and radius from the surface
     * vertices and would otherwise be left with infinite bounds. Returns true whenever a fragment
     * was added.
     */
    boolean add(Mesh mesh, class_1921 layer, class_243 source, class_243 split, UUID owner) {
        if (mesh.surface().isEmpty()) return false;
        if (active.size() >= MAX_FRAGMENTS) active.remove(0);
        active.add(new Fragment(mesh, layer, source, split, owner));
        return true;
    }

    void clear() {
        active.clear();
    }

    /**
     * Drops every fragment created for the given owner; the test calls equals on each fragment's
     * owner, so fragment owners must be non-null.
     */
    void clear(UUID owner) {
        active.removeIf(fragment -> fragment.owner.equals(owner));
    }

    /**
     * Each fragment moves one step, and those whose tick reports expiry are removed in the same
     * pass.
     */
    void tick(class_638 world) {
        active.removeIf(fragment -> !fragment.tick(world));
    }

    /**
     * Draws nothing when the context has no consumer provider. The camera position is read once
     * and passed to every fragment so each draws relative to it.
     */
    void render(WorldRenderContext context) {
        if (context.consumers() == null) return;
        class_243 camera = context.camera().method_19326();
        for (Fragment fragment : active) {
            fragment.render(context, camera);
        }
    }

    /**
     * Vertex consumer that records vertices instead of drawing them. A color set through
     * method_22901 stays fixed until method_35666 and overrides per-vertex colors in between;
     * method_1344 commits the current state as one Vertex.
     */
    @Environment(EnvType.CLIENT)
    static final class Recorder implements class_4588 {
        /**
         * Cap on recorded vertices: the 4097th commit is discarded and marks the recorder invalid
         * instead of growing the list.
         */
        private static final int MAX_VERTICES = 4096;

        /**
         * Inverse of the entry's position matrix, so recorded points are taken back into the
         * entry's local space; emit later applies a pose entry again at render time.
         */
        private final Matrix4f localPosition;
        private final Matrix3f localNormal;
        private final List<Vertex> vertices = new ArrayList<>();
        private class_243 position = class_243.field_1353;
        private class_243 direction = new class_243(0.0, 1.0, 0.0);
        private float u;
        private float v;
        private int red = 255;
        private int green = 255;
        private int blue = 255;
        private int alpha = 255;
        private int light;
        private int overlay;
        /**
         * While true, method_1336 keeps the color chosen by method_22901.
         */
        private boolean fixed;
        /**
         * Set once the vertex cap is hit and never cleared, so valid stays false for this recorder
         * from then on.
         */
        private boolean overflow;

        Recorder(class_4587.class_4665 entry) {
            this.localPosition = new Matrix4f(entry.method_23761()).invert();
            this.localNormal = new Matrix3f(entry.method_23762()).invert();
        }

        /**
         * True only for a non-empty list whose size is a multiple of four and that never
         * overflowed: 8 vertices pass, 6 fail.
         */
        boolean valid() {
            return !overflow && !vertices.isEmpty() && vertices.size() % 4 == 0;
        }

        /**
         * Returns the live list; Mesh copies it on construction, so later commits don't reach a
         * mesh that already exists.
         */
        List<Vertex> vertices() {
            return vertices;
        }

        /**
         * Only stores the transformed point; nothing is recorded until method_1344.
         */
        public class_4588 method_22912(double x, double y, double z) {
            Vector3f local = this.localPosition.transformPosition((float)x, (float)y, (float)z, new Vector3f());
            this.position = new class_243(local.x, local.y, local.z);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            if (!this.fixed) {
                this.red = red;
                this.green = green;
                this.blue = blue;
                this.alpha = alpha;
            }
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        /**
         * Packs the two values as low and high 16 bits: 240 and 240 give 240 | (240 << 16) =
         * 15728880. The high value is not masked.
         */
        public class_4588 method_22917(int u, int v) {
            this.overlay = u & 0xFFFF | v << 16;
            return this;
        }

        /**
         * Uses the same packing as overlay, here for the light value.
         */
        public class_4588 method_22921(int u, int v) {
            this.light = u & 0xFFFF | v << 16;
            return this;
        }

        /**
         * Normals go through the inverse normal matrix, matching what method_22912 does for
         * positions.
         */
        public class_4588 method_22914(float x, float y, float z) {
            Vector3f local = this.localNormal.transform(x, y, z, new Vector3f());
            this.direction = new class_243(local.x, local.y, local.z);
            return this;
        }

        @Override
        public void method_1344() {
            // Commits position, normal, texture coordinates, color, light and overlay as they
            // stand, so any value not set again carries over from the previous vertex.
            if (this.vertices.size() >= MAX_VERTICES) {
                this.overflow = true;
                return;
            }
            this.vertices.add(new Vertex(this.position, this.direction, this.u, this.v, this.red,
                    this.green, this.blue, this.alpha, this.light, this.overlay));
        }

        /**
         * Clears the lock first so the color is accepted, then locks it.
         */
        public void method_22901(int red, int green, int blue, int alpha) {
            this.fixed = false;
            method_1336(red, green, blue, alpha);
            this.fixed = true;
        }

        public void method_35666() {
            this.fixed = false;
        }
    }

    @Environment(EnvType.CLIENT)
    record Mesh(List<Vertex> surface, List<Vertex> cap) {
        /**
         * Copies both lists into unmodifiable lists, so callers may keep changing their own lists;
         * null elements are rejected.
         */
        Mesh {
            surface = List.copyOf(surface);
            cap = List.copyOf(cap);
        }

        /**
         * Returns a new mesh with every surface and cap vertex moved by the given matrices;
         * texture, color, light and overlay values are kept.
         */
        Mesh transform(Matrix4f position, Matrix3f normal) {
            return new Mesh(
                    this.surface.stream().map(vertex -> vertex.transform(position, normal)).toList(),
                    this.cap.stream().map(vertex -> vertex.transform(position, normal)).toList());
        }
    }

    @Environment(EnvType.CLIENT)
    record Vertex(class_243 point, class_243 normal, float u, float v, int red, int green, int blue, int alpha,
                  int light, int overlay) {
        /**
         * Applies the position matrix to the point and the normal matrix to the normal, leaving
         * all other attributes unchanged.
         */
        private Vertex transform(Matrix4f position, Matrix3f normalMatrix) {
            Vector3f movedPoint = position.transformPosition((float)this.point.field_1352, (float)this.point.field_1351, (float)this.point.field_1350, new Vector3f());
            Vector3f movedNormal = normalMatrix.transform((float)this.normal.field_1352, (float)this.normal.field_1351, (float)this.normal.field_1350, new Vector3f());
            return new Vertex(new class_243(movedPoint.x, movedPoint.y, movedPoint.z),
                    new class_243(movedNormal.x, movedNormal.y, movedNormal.z),
                    this.u, this.v, this.red, this.green, this.blue, this.alpha, this.light, this.overlay);
        }

        /**
         * Sends one vertex at the given position through the entry's matrices. It uses the color,
         * texture coordinates and normal stored here, but the light and overlay passed in.
         */
        void emit(class_4588 consumer, class_4587.class_4665 entry, class_243 position, int packedLight, int packedOverlay) {
            consumer.method_22918(entry.method_23761(), (float)position.field_1352, (float)position.field_1351, (float)position.field_1350)
                    .method_1336(this.red, this.green, this.blue, this.alpha)
                    .method_22913(this.u, this.v)
                    .method_22922(packedOverlay)
                    .method_22916(packedLight)
                    .method_23763(entry.method_23762(), (float)this.normal.field_1352, (float)this.normal.field_1351,
                            (float)this.normal.field_1350).method_1344();
        }
    }

    /**
     * One flying piece: its physics state is kept in world coordinates, and its mesh is drawn
     * around the mesh's own center.
     */
    @Environment(EnvType.CLIENT)
    private static final class Fragment {
        private final Mesh mesh;
        private final class_1921 layer;
        private final UUID owner;
        /**
         * Midpoint of the surface's bounding box; render offsets vertices by it, so rotation
         * happens about this point.
         */
        private final class_243 center;
        /**
         * Half-size of that box on each axis; bounds uses it to size the collision box.
         */
        private final class_243 radius;
        private final class_243 axis;
        /**
         * previous and previousAngle hold the state from before the latest tick, so render can
         * interpolate by tick delta.
         */
        private class_243 position;
        private class_243 previous;
        private class_243 velocity;
        /**
         * Angle change per tick; it decays every tick and reverses when a rotation is blocked.
         */
        private float spin = 0.28f;
        private float angle;
        private float previousAngle;
        private int age;

        private Fragment(Mesh mesh, class_1921 layer, class_243 source, class_243 split, UUID owner) {
            this.mesh = mesh;
            this.layer = layer;
            this.owner = owner;
            // Only surface vertices count, so cap vertices don't affect center or radius. Example:
            // x values from -0.25 to 0.25 give a center x of 0 and a radius x of 0.25.
            double minimumX = Double.POSITIVE_INFINITY;
            double minimumY = Double.POSITIVE_INFINITY;
            double minimumZ = Double.POSITIVE_INFINITY;
            double maximumX = Double.NEGATIVE_INFINITY;
            double maximumY = Double.NEGATIVE_INFINITY;
            double maximumZ = Double.NEGATIVE_INFINITY;
            for (Vertex vertex : mesh.surface()) {
                class_243 point = vertex.point();
                minimumX = Math.min(minimumX, point.field_1352);
                minimumY = Math.min(minimumY, point.field_1351);
                minimumZ = Math.min(minimumZ, point.field_1350);
                maximumX = Math.max(maximumX, point.field_1352);
                maximumY = Math.max(maximumY, point.field_1351);
                maximumZ = Math.max(maximumZ, point.field_1350);
            }
            this.center = new class_243((minimumX + maximumX) * 0.5, (minimumY + maximumY) * 0.5, (minimumZ + maximumZ) * 0.5);
            this.radius = new class_243((maximumX - minimumX) * 0.5, (maximumY - minimumY) * 0.5, (maximumZ - minimumZ) * 0.5);
            this.position = source.method_1019(this.center);
            this.previous = this.position;
            // Starting velocity scales split by 0.16 and adds a 0.13 vertical term; the spin axis
            // combines split with the up vector and a fixed offset before method_1029.
            this.velocity = split.method_1021(0.16).method_1031(0.0, 0.13, 0.0);
            this.axis = split.method_1036(new class_243(0.0, 1.0, 0.0)).method_1031(0.31, 0.35, -0.17).method_1029();
        }

        /**
         * Returns false to have the fragment removed. Position advances by the movement that world
         * collision allows for the current bounds, and each velocity component that was cut short
         * is then turned around.
         */
        private boolean tick(class_638 world) {
            // Pre-increment: the call that brings age to 38 expires the fragment, so 37 steps run.
            if (++this.age >= LIFETIME) return false;
            this.previous = this.position;
            this.previousAngle = this.angle;
            class_243 desired = this.velocity.method_1031(0.0, -0.045, 0.0).method_1021(0.98);
            // Collision runs with a null entity and no extra shapes, against the box for the
            // current angle.
            class_243 actual = class_1297.method_20736(null, desired, bounds(this.position, this.angle), world, List.of());
            this.position = this.position.method_1019(actual);
            // The fragment counts as grounded only when it is moving down and its vertical
            // movement was cut.
            boolean grounded = desired.field_1351 < 0.0 && clipped(desired.field_1351, actual.field_1351);
            double friction = grounded ? 0.60 : 1.0;
            // A blocked horizontal component reverses at 24% strength, so a desired 0.2 becomes
            // -0.048; when grounded, that is multiplied by 0.6 to give -0.0288.
            double velocityX = (clipped(desired.field_1352, actual.field_1352) ? -0.24 * desired.field_1352 : desired.field_1352) * friction;
            // A blocked vertical component bounces at 24% only if its speed is above 0.11: -0.5
            // becomes 0.12, while -0.08 becomes 0, so a resting fragment stops bouncing.
            double velocityY = clipped(desired.field_1351, actual.field_1351) ? (Math.abs(desired.field_1351) > 0.11 ? -0.24 * desired.field_1351 : 0.0) : desired.field_1351;
            double velocityZ = (clipped(desired.field_1350, actual.field_1350) ? -0.24 * desired.field_1350 : desired.field_1350) * friction;
            this.velocity = new class_243(velocityX, velocityY, velocityZ);
            // From 0.28, spin falls to 0.2688 after one airborne tick or to 0.196 after one
            // grounded tick.
            this.spin *= grounded ? 0.70f : 0.96f;
            float nextAngle = this.angle + this.spin;
            // Below 0.004 the angle is left unchanged and the collision query is skipped.
            if (Math.abs(this.spin) > 0.004f) {
                // Bounce the spin back when the turned bounds would hit a block.
                if (world.method_20812(null, bounds(this.position, nextAngle)).iterator().hasNext()) {
                    this.spin *= -0.35f;
                } else {
                    this.angle = nextAngle;
                }
            }
            return true;
        }

        /**
         * Differences up to 1e-6 are treated as rounding, not as a collision.
         */
        private static boolean clipped(double requested, double actual) {
            return Math.abs(requested - actual) > 1.0e-6;
        }

        private Quaternionf rotation(float angle) {
            return new Quaternionf().rotationAxis(angle, (float)this.axis.field_1352, (float)this.axis.field_1351, (float)this.axis.field_1350);
        }

        /**
         * Box enclosing the mesh bounds rotated by angle. Each half-extent sums the absolute
         * matrix terms weighted by the radius.
         */
        private class_238 bounds(class_243 origin, float angle) {
            Matrix3f transform = new Matrix3f().rotation(rotation(angle));
            double xExtent = extent(transform.m00(), transform.m10(), transform.m20());
            double yExtent = extent(transform.m01(), transform.m11(), transform.m21());
            double zExtent = extent(transform.m02(), transform.m12(), transform.m22());
            return new class_238(origin.field_1352 - xExtent, origin.field_1351 - yExtent, origin.field_1350 - zExtent,
                    origin.field_1352 + xExtent, origin.field_1351 + yExtent, origin.field_1350 + zExtent);
        }

        /**
         * Subtracts 0.005 so the box sits just inside the rotated extent, and never returns less
         * than 0.002, so even a flat mesh gets a box. At angle 0 the matrix is the identity, so a
         * radius x of 0.25 gives 0.245.
         */
        private double extent(float rightAxis, float upAxis, float forwardAxis) {
            return Math.max(0.002, Math.abs(rightAxis) * this.radius.field_1352 + Math.abs(upAxis) * this.radius.field_1351
                    + Math.abs(forwardAxis) * this.radius.field_1350 - 0.005);
        }

        /**
         * Draws at the tick-interpolated position relative to the camera, rotated by the
         * interpolated angle and scaled down near the end of life.
         */
        private void render(WorldRenderContext context, class_243 camera) {
            float delta = context.tickDelta();
            class_243 render = this.previous.method_35590(this.position, delta).method_1020(camera);
            // Skips the fragment when method_1027 of the camera-relative offset exceeds 4096.
            if (render.method_1027() > 4096.0) return;
            class_4587 matrices = context.matrixStack();
            // This push and the matching pop at the end keep the translation, rotation and scale
            // from reaching later draws.
            matrices.method_22903();
            matrices.method_22904(render.field_1352, render.field_1351, render.field_1350);
            matrices.method_22907(rotation(class_3532.method_16439(delta, this.previousAngle, this.angle)));
            // Before age 30 the fraction is at least 1; at age 34 with delta 0.5 it is 0.4375.
            // 0.02 is the floor passed along with it.
            float scale = class_3532.method_15363((LIFETIME - this.age - delta) / 8.0f, 0.02f, 1.0f);
            matrices.method_22905(scale, scale, scale);
            class_4587.class_4665 entry = matrices.method_23760();
            renderMesh(context.consumers().getBuffer(this.layer), entry, this.mesh.surface());
            // Cap vertices use the cap layer from LimbCutMeshes rather than the fragment's own
            // layer.
            if (!this.mesh.cap().isEmpty()) {
                renderMesh(context.consumers().getBuffer(LimbCutMeshes.CAP_LAYER), entry, this.mesh.cap());
            }
            matrices.method_22909();
        }

        /**
         * Each vertex is placed relative to center and reuses the light and overlay it was
         * recorded with.
         */
        private void renderMesh(class_4588 consumer, class_4587.class_4665 entry, List<Vertex> vertices) {
            for (Vertex vertex : vertices) {
                vertex.emit(consumer, entry, vertex.point().method_1020(this.center),
                        vertex.light(), vertex.overlay());
            }
        }
    }
}
