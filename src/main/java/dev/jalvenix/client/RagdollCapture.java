/*
 * Captures one model draw as a set of ragdoll segments. `capture` installs a thread-local instance
 * whose constructor binds the model's known parts to named nodes. While the draw runs, the
 * `renderPart` hooks switch the current node and record that node's pose. The buffer provider
 * handed to the draw routes each vertex into the current node's recorder for its layer. `parts`
 * then projects each node's vertices onto its axis to build `Part` segments: torso first as the
 * root, and every other node with parent index 0. Nodes only gain pivots and vertices during the
 * draw, so calling `parts` without one returns an empty list.
 */
package dev.jalvenix.client;

import dev.jalvenix.client.mixin.ArmorFeatureAccessor;
import dev.jalvenix.client.mixin.ModelPartAccessor;
import dev.jalvenix.client.mixin.QuadrupedModelAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_562;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_597;
import net.minecraft.class_611;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/// Records the vertices a model draw submits, grouped per bound model part, and turns each group
/// into a ragdoll part with a pivot, an axis and a probe radius.
/// Capture stops once more than [#MAX_VERTICES] vertices have been recorded.
@Environment(EnvType.CLIENT)
public final class RagdollCapture {
    /**
     * Per-thread current capture; `capture` saves and restores any outer value, so nested captures
     * on one thread unwind correctly.
     */
    private static final ThreadLocal<RagdollCapture> ACTIVE = new ThreadLocal<>();

    /**
     * Recorded vertices past this count set `overflow`, which stops all recording and makes
     * `parts` return nothing.
     */
    private static final int MAX_VERTICES = 4096;

    /**
     * Model-space direction vectors used as each node's axis before the part's pose is applied;
     * the vector values, not the names, decide the axis.
     */
    private static final class_243 DOWN = new class_243(0.0, 1.0, 0.0);
    private static final class_243 UP = new class_243(0.0, -1.0, 0.0);
    private static final class_243 FRONT = new class_243(0.0, 0.0, -1.0);
    private static final class_243 BACK = new class_243(0.0, 0.0, 1.0);
    private static final class_243 LEFT = new class_243(1.0, 0.0, 0.0);
    private static final class_243 RIGHT = new class_243(-1.0, 0.0, 0.0);

    private static final String TORSO = "torso";
    private static final String HEAD = "head";

    /**
     * Insertion-ordered, so `parts` emits nodes in bind order after the torso.
     */
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    /**
     * Keyed by part identity; several parts, such as the hat layer, player overlay layers or armor
     * pieces, can point at one node.
     */
    private final Map<class_630, Node> bindings = new IdentityHashMap<>();
    /**
     * One recording `Buffer` per accepted layer, reused for every vertex drawn on that layer
     * during this capture.
     */
    private final Map<class_1921, class_4588> buffers = new IdentityHashMap<>();
    /**
     * Copy of the caller's frame taken at construction, so later pushes on the caller's stack
     * cannot change it; each recorder is built from it.
     */
    private final class_4587.class_4665 dispatcherFrame;
    private final Matrix4f toEntity;
    /**
     * A buffer with no layer never yields a recorder, so anything written to it is dropped.
     */
    private final class_4588 discard = new Buffer(null);

    /**
     * Node whose part is drawing right now; null outside any bound part, and vertices drawn then
     * are not recorded.
     */
    private Node current;
    private int vertexCount;
    private boolean overflow;

    /**
     * Only the first matching type branch binds, so the biped check runs before the quadruped one;
     * a model matching none leaves `nodes` empty and `parts` returns an empty list.
     */
    private RagdollCapture(class_583<?> model, class_4587.class_4665 dispatcherFrame) {
        this.dispatcherFrame = new class_4587().method_23760();
        this.dispatcherFrame.method_23761().set(dispatcherFrame.method_23761());
        this.dispatcherFrame.method_23762().set(dispatcherFrame.method_23762());
        // Inverse of the frame's position matrix; `setPivot` multiplies by it to express part
        // transforms relative to this frame.
        this.toEntity = new Matrix4f(this.dispatcherFrame.method_23761()).invert();
        if (model instanceof class_572<?> biped) {
            bindBiped(biped, true);
        } else if (model instanceof class_562<?> creeper) {
            bindCreeper(creeper.method_32008());
        } else if (model instanceof class_611<?> spider) {
            bindSpider(spider.method_32008());
        } else if (model instanceof QuadrupedModelAccessor quadruped) {
            bindQuadruped(quadruped);
        }
    }

    /**
     * Stricter than the constructor for quadrupeds: the model must be both a `class_597` and a
     * `QuadrupedModelAccessor`.
     */
    static boolean supports(class_583<?> model) {
        return model instanceof class_572<?>
                || model instanceof class_562<?>
                || model instanceof class_611<?>
                || (model instanceof class_597<?> && model instanceof QuadrupedModelAccessor);
    }

    /// Runs the draw with this capture active, routing its buffers into a new capture of the model.
    static RagdollCapture capture(class_583<?> model, class_4587 dispatcherMatrices, Consumer<class_4597> draw) {
        RagdollCapture previous = ACTIVE.get();
        RagdollCapture capture = new RagdollCapture(model, dispatcherMatrices.method_23760());
        ACTIVE.set(capture);
        try {
            // The draw receives `buffer` as its buffer provider, so every layer it requests goes
            // through this capture's filter.
            draw.accept(capture::buffer);
        } finally {
            // Removing instead of setting null leaves no thread-local entry behind once the
            // outermost capture ends.
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
        return capture;
    }

    public static boolean active() {
        return ACTIVE.get() != null;
    }

    /// Routes a model part's draw into its bound node. The first render of the part that created
    /// the node fixes that node's entity-local pivot and axis.
    public static void renderPart(class_630 part, class_4587 matrices, Runnable draw) {
        RagdollCapture capture = ACTIVE.get();
        // Drawing without an active capture, or drawing a part this capture never bound, falls
        // through to a plain draw.
        Node node = capture == null ? null : capture.bindings.get(part);
        if (node == null) {
            draw.run();
            return;
        }
        // Only the part the node was created from may set its pivot.
        if (node.pivot == null && part == node.model) {
            capture.setPivot(node, matrices);
        }
        // The pivot is set before the draw runs; `inNode` restores the previous node afterwards,
        // so child parts drawn inside can switch nodes temporarily.
        capture.inNode(node, draw);
    }

    /// Routes a draw into the node with the given id, if it exists.
    static void renderPart(String id, Runnable draw) {
        RagdollCapture capture = ACTIVE.get();
        Node node = capture == null ? null : capture.nodes.get(id);
        if (node == null) {
            draw.run();
            return;
        }
        capture.inNode(node, draw);
    }

    /// Binds the inner and outer armor models of any armor feature to the already captured biped nodes.
    static void includeArmor(Iterable<?> features) {
        RagdollCapture capture = ACTIVE.get();
        // The presence of `left_arm` shows a biped was bound; armor is then bound with `base`
        // false, so it can only join existing nodes and never create one.
        if (capture == null || !capture.nodes.containsKey("left_arm")) {
            return;
        }
        for (Object feature : features) {
            if (feature instanceof ArmorFeatureAccessor armor) {
                capture.bindBiped(armor.jalveNix$inner(), false);
                capture.bindBiped(armor.jalveNix$outer(), false);
            }
        }
    }

    /**
     * With `base` true the node is created from this model's part; with `base` false, as for
     * armor, parts only attach to nodes that already exist.
     */
    private void bindBiped(class_572<?> model, boolean base) {
        bind(TORSO, model.field_3391, DOWN, base);
        bind(HEAD, model.field_3398, UP, base);
        bind("left_arm", model.field_27433, DOWN, base);
        bind("right_arm", model.field_3401, DOWN, base);
        bind("left_leg", model.field_3397, DOWN, base);
        bind("right_leg", model.field_3392, DOWN, base);
        // The hat layer follows the head node but never creates it.
        bind(HEAD, model.field_3394, UP, false);

        if (model instanceof class_591<?> player) {
            bind(TORSO, player.field_3483, DOWN, false);
            bind("left_arm", player.field_3484, DOWN, false);
            bind("right_arm", player.field_3486, DOWN, false);
            bind("left_leg", player.field_3482, DOWN, false);
            bind("right_leg", player.field_3479, DOWN, false);
        }
    }

    /**
     * The head uses axis (0, 0, -1) here, while the other five parts use (0, 1, 0).
     */
    private void bindQuadruped(QuadrupedModelAccessor model) {
        bind(TORSO, model.jalveNix$body(), DOWN, true);
        bind(HEAD, model.jalveNix$head(), FRONT, true);
        bind("left_front_leg", model.jalveNix$leftFrontLeg(), DOWN, true);
        bind("right_front_leg", model.jalveNix$rightFrontLeg(), DOWN, true);
        bind("left_hind_leg", model.jalveNix$leftHindLeg(), DOWN, true);
        bind("right_hind_leg", model.jalveNix$rightHindLeg(), DOWN, true);
    }

    /**
     * Child parts are looked up by name; a missing name yields null, and `bind` then skips it.
     */
    private void bindCreeper(class_630 root) {
        Map<String, class_630> children = children(root);
        bind(TORSO, children.get("body"), DOWN, true);
        bind(HEAD, children.get(HEAD), UP, true);
        bindLegPair(children, "front", DOWN, DOWN);
        bindLegPair(children, "hind", DOWN, DOWN);
    }

    private void bindSpider(class_630 root) {
        Map<String, class_630> children = children(root);
        bind(TORSO, children.get("body1"), BACK, true);
        // The second body segment joins the torso node without defining its axis.
        bind(TORSO, children.get("body0"), BACK, false);
        bind(HEAD, children.get(HEAD), FRONT, true);
        bindLegPair(children, "front", LEFT, RIGHT);
        bindLegPair(children, "middle_front", LEFT, RIGHT);
        bindLegPair(children, "middle_hind", LEFT, RIGHT);
        bindLegPair(children, "hind", LEFT, RIGHT);
    }

    /**
     * Builds ids such as `left_front_leg` and `right_front_leg`, and gives each side its own axis
     * so mirrored legs can point in opposite directions.
     */
    private void bindLegPair(Map<String, class_630> children, String pair, class_243 leftAxis, class_243 rightAxis) {
        String left = "left_" + pair + "_leg";
        String right = "right_" + pair + "_leg";
        bind(left, children.get(left), leftAxis, true);
        bind(right, children.get(right), rightAxis, true);
    }

    private static Map<String, class_630> children(class_630 parent) {
        return ((ModelPartAccessor) (Object) parent).jalveNix$children();
    }

    /**
     * For an existing id, `computeIfAbsent` keeps the first node, so a later base bind only adds a
     * binding and cannot change that node's part or axis.
     */
    private void bind(String id, class_630 model, class_243 axis, boolean base) {
        if (model == null) {
            return;
        }
        Node node = base ? nodes.computeIfAbsent(id, ignored -> new Node(model, axis)) : nodes.get(id);
        if (node != null) {
            bindings.put(model, node);
        }
    }

    private void setPivot(Node node, class_4587 matrices) {
        class_4587 local = new class_4587();
        // Only the position matrix is copied; the normal matrix of the fresh stack stays at its
        // default.
        local.method_23760().method_23761().set(matrices.method_23760().method_23761());
        // Applies the node's own part transform on top of the current pose, so the pivot is the
        // part's origin, not its parent's.
        node.model.method_22703(local);
        // The composition `toEntity × local` removes the dispatcher frame, leaving the part's
        // transform in the captured frame.
        Matrix4f transform = new Matrix4f(toEntity).mul(local.method_23760().method_23761());
        Vector3f point = transform.getTranslation(new Vector3f());
        // `transformDirection` ignores translation, so only the rotation and scale of the pose
        // turn the model-space axis.
        Vector3f axis = transform.transformDirection((float) node.axis.field_1352,
                (float) node.axis.field_1351, (float) node.axis.field_1350, new Vector3f());
        node.pivot = new class_243(point.x, point.y, point.z);
        // Normalized so that `finish` can use dot products as distances along the axis.
        node.direction = new class_243(axis.x, axis.y, axis.z).method_1029();
    }

    /**
     * The `finally` restores the outer node even if the draw throws, so one failed part cannot
     * leave later vertices in the wrong node.
     */
    private void inNode(Node node, Runnable draw) {
        Node previous = current;
        current = node;
        try {
            draw.run();
        } finally {
            current = previous;
        }
    }

    /**
     * A layer is recorded only if all three checks pass; any other layer gets the shared `discard`
     * buffer.
     */
    private class_4588 buffer(class_1921 layer) {
        if (layer.method_24295()
                || layer.method_23033() != class_293.class_5596.field_27382
                || !layer.method_23031().equals(class_290.field_1580)) {
            return discard;
        }
        return buffers.computeIfAbsent(layer, renderLayer -> new Buffer(renderLayer));
    }

    List<Part> parts() {
        // A ragdoll needs a root and at least one child, so fewer than two nodes, or an overflowed
        // capture, yields nothing.
        if (overflow || nodes.size() < 2) {
            return List.of();
        }
        Node torso = nodes.get(TORSO);
        // The torso is the only root (parent -1); without a finished torso no parts are returned.
        Part root = torso == null ? null : torso.finish(-1, false);
        if (root == null) {
            return List.of();
        }
        List<Part> result = new ArrayList<>(nodes.size());
        result.add(root);
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            if (node == torso) {
                continue;
            }
            // Each non-torso part uses parent 0, the torso's index in `result`; only the node
            // keyed `head` gets the larger radius share.
            Part part = node.finish(0, HEAD.equals(entry.getKey()));
            if (part != null) {
                result.add(part);
            }
        }
        // Returns an empty list if every child failed to finish.
        return result.size() < 2 ? List.of() : List.copyOf(result);
    }

    @Environment(EnvType.CLIENT)
    record Part(int parent, class_243 start, class_243 end, double radius,
            Map<class_1921, List<LimbFragments.Vertex>> mesh) {}

    @Environment(EnvType.CLIENT)
    private static final class Node {
        private final class_630 model;
        private final class_243 axis;
        /**
         * One recorder per layer drawn while this node was current, in first-draw order.
         */
        private final Map<class_1921, LimbFragments.Recorder> textures = new LinkedHashMap<>();
        private class_243 pivot;
        private class_243 direction;

        private Node(class_630 model, class_243 axis) {
            this.model = model;
            this.axis = axis;
        }

        private Part finish(int parent, boolean head) {
            // Rejects nodes that were never posed, or that drew nothing, and any direction whose
            // squared length is below 0.5.
            if (pivot == null || direction.method_1027() < 0.5 || textures.isEmpty()) {
                return null;
            }
            double low = Double.POSITIVE_INFINITY;
            double high = Double.NEGATIVE_INFINITY;
            double radius = 0.0;
            Map<class_1921, List<LimbFragments.Vertex>> mesh = new LinkedHashMap<>();
            for (Map.Entry<class_1921, LimbFragments.Recorder> layer : textures.entrySet()) {
                // Layers whose recorder reports invalid are left out of both the bounds and the
                // mesh.
                if (!layer.getValue().valid()) {
                    continue;
                }
                List<LimbFragments.Vertex> vertices = layer.getValue().vertices();
                for (LimbFragments.Vertex vertex : vertices) {
                    class_243 relative = vertex.point().method_1020(pivot);
                    double along = relative.method_1026(direction);
                    // `along` is the signed distance along the axis from the pivot; `lateral` is
                    // the distance from the axis line, which sets the radius.
                    double lateral = relative.method_1020(direction.method_1021(along)).method_1033();
                    // A single non-finite value rejects the whole part rather than just the bad
                    // vertex.
                    if (!Double.isFinite(lateral) || !Double.isFinite(along)) {
                        return null;
                    }
                    low = Math.min(low, along);
                    high = Math.max(high, along);
                    radius = Math.max(radius, lateral);
                }
                mesh.put(layer.getKey(), List.copyOf(vertices));
            }
            double span = high - low;
            if (mesh.isEmpty() || span < 0.01) {
                return null;
            }
            // The probe radius is capped by a share of the axial span; heads allow a larger share.
            double axialLimit = span * (head ? 0.55 : 0.40);
            // Example: span 0.75 on a non-head node and lateral radius 0.25 give limit 0.30 and
            // 0.25 × 0.82 = 0.205; the smaller value, 0.205, is then clamped to [0.004, 2.5].
            double probeRadius = class_3532.method_15350(Math.min(radius * 0.82, axialLimit), 0.004, 2.5);
            // Only the root insets its start by the radius from its lowest point; children start
            // at their pivot, even when vertices lie behind it.
            double near = parent < 0 ? low + probeRadius : 0.0;
            // With low -0.1, high 0.65 and radius 0.205, a child gets near 0 and far 0.445; the
            // 0.002 floor keeps `end` from falling before `start`.
            double far = Math.max(near + 0.002, high - probeRadius);
            class_243 start = pivot.method_1019(direction.method_1021(near));
            class_243 end = pivot.method_1019(direction.method_1021(far));
            return new Part(parent, start, end, probeRadius, Collections.unmodifiableMap(mesh));
        }
    }

    @Environment(EnvType.CLIENT)
    private final class Buffer implements class_4588 {
        private final class_1921 layer;

        private Buffer(class_1921 layer) {
            this.layer = layer;
        }

        private LimbFragments.Recorder recorder() {
            // Returns null for the discard buffer, for vertices drawn outside any bound part, and
            // after overflow, so every forwarding method becomes a no-op.
            return layer == null || current == null || overflow ? null
                    : current.textures.computeIfAbsent(layer, ignored -> new LimbFragments.Recorder(dispatcherFrame));
        }

        public class_4588 method_22912(double x, double y, double z) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_22912(x, y, z); return this;
        }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_1336(red, green, blue, alpha); return this;
        }
        @Override public class_4588 method_22913(float u, float v) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_22913(u, v); return this;
        }
        /**
         * This pair of values is never forwarded, so recorders never see it.
         */
        public class_4588 method_22917(int u, int v) { return this; }
        public class_4588 method_22921(int u, int v) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_22921(u, v); return this;
        }
        public class_4588 method_22914(float x, float y, float z) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_22914(x, y, z); return this;
        }
        @Override public void method_1344() {
            LimbFragments.Recorder out = recorder();
            if (out == null) {
                return;
            }
            // Vertices are counted only when a recorder exists; vertex 4097 is not forwarded and
            // sets `overflow`, which stops all later recording.
            if (++vertexCount <= MAX_VERTICES) out.method_1344(); else overflow = true;
        }
        public void method_22901(int red, int green, int blue, int alpha) {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_22901(red, green, blue, alpha);
        }
        public void method_35666() {
            LimbFragments.Recorder out = recorder(); if (out != null) out.method_35666();
        }
    }
}
