// Stands in for the slicing mod's SlashMarks (dev.arcslice.client): the slash marks on struck entities. A mark holds
// the lines where its slash plane crosses the faces of the entity's box (each with that face's normal), relative to
// the entity as it stood when first marked; render draws the marks of the entities in view as thin strips in the
// blood layer, turned by how far the body has turned since.
package dev.arcslice.client;

import dev.arcslice.SlashMark;
import dev.arcslice.client.mesh.SliceMesh;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import org.joml.Quaternionf;

public final class SlashMarks {
    private static final class_1921 BLOOD = class_1921.method_23578(new class_2960("arc_slice", "textures/effect/white.png"));
    private static final int LIFETIME = 40;
    private final Map<Integer, Target> targets = new LinkedHashMap<>();
    private final List<Target> visible = new ArrayList<>();

    /** A mark for an entity of the client's world, made at the tick; the plane runs through the point if it is inside
     *  the entity's box, else through the box's middle. */
    public void add(SlashMark packet, int tick) {
        if (!(class_310.method_1551().field_1687.method_8469(packet.entityId()) instanceof class_1309 entity)) return;
        Target target = targets.computeIfAbsent(entity.method_5628(), id -> new Target(entity));
        boolean aligned = entity.method_5829().method_1006(packet.point());
        target.marks.add(new Mark(packet, packet.normal(), tick, aligned));
    }

    /** Draws the live marks of the entities within 64 blocks of the camera; marks last 40 ticks. */
    public void render(class_4587 matrices, class_4597 buffers, int tick, float tickDelta) {
        visible.clear();
        class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        targets.values().removeIf(target -> {
            target.marks.removeIf(mark -> tick - mark.startTick >= LIFETIME);
            return target.marks.isEmpty() || target.entity.method_31481();
        });
        for (Target target : targets.values()) {
            target.framePosition = target.entity.method_30950(tickDelta).method_1020(camera);
            target.frameYaw = target.entity.field_6283;
            if (target.framePosition.method_1027() > 64 * 64) continue;
            visible.add(target);
            matrices.method_22903();
            matrices.method_22904(target.framePosition.field_1352, target.framePosition.field_1351, target.framePosition.field_1350);
            matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(class_3532.method_15393(target.captureYaw - target.frameYaw))));
            class_4588 buffer = buffers.getBuffer(BLOOD);
            for (Mark mark : target.marks) {
                for (SliceMesh.Trace line : mark.lines) strip(buffer, matrices.method_23760(), line);
            }
            matrices.method_22909();
        }
    }

    private static void strip(class_4588 buffer, class_4587.class_4665 entry, SliceMesh.Trace line) {
        class_243 side = line.normal().method_1036(line.end().method_1020(line.start())).method_1029().method_1021(0.01);
        class_243[] corners = {line.start().method_1020(side), line.end().method_1020(side), line.end().method_1019(side), line.start().method_1019(side)};
        for (class_243 corner : corners) {
            buffer.method_22918(entry.method_23761(), (float) corner.field_1352, (float) corner.field_1351, (float) corner.field_1350)
                    .method_1336(120, 0, 0, 200).method_22913(0.5F, 0.5F).method_22922(class_4608.field_21444).method_22916(15728880)
                    .method_23763(entry.method_23762(), (float) line.normal().field_1352, (float) line.normal().field_1351, (float) line.normal().field_1350)
                    .method_1344();
        }
    }

    static final class Target {
        private final class_1309 entity;
        private final List<Mark> marks = new ArrayList<>();
        private final float captureYaw;
        private class_243 framePosition;
        private float frameYaw;

        Target(class_1309 entity) {
            this.entity = entity;
            this.captureYaw = entity.field_6283;
        }
    }

    static final class Mark {
        private final int startTick;
        private List<SliceMesh.Trace> lines = new ArrayList<>();

        /** bodyNormal: the plane's normal; aligned: the plane runs through the packet's point, else the box's middle. */
        Mark(SlashMark packet, class_243 bodyNormal, int tick, boolean aligned) {
            this.startTick = tick;
            class_1297 entity = class_310.method_1551().field_1687.method_8469(packet.entityId());
            double half = entity.method_17681() / 2.0, height = entity.method_17682();
            class_243 through = aligned ? packet.point().method_1020(entity.method_19538()) : new class_243(0, height / 2, 0);
            for (int axis = 0; axis < 3; axis++) {
                for (int side = 0; side < 2; side++) {
                    List<class_243> points = new ArrayList<>();
                    for (int i = 0; i < 8; i++) {
                        for (int bit = 1; bit < 8; bit <<= 1) {
                            if ((i & bit) != 0 || bit == 1 << axis || (i >> axis & 1) != side) continue;
                            class_243 a = corner(i, half, height), b = corner(i | bit, half, height);
                            double da = bodyNormal.method_1026(a.method_1020(through)), db = bodyNormal.method_1026(b.method_1020(through));
                            if (da < 0 != db < 0) points.add(a.method_35590(b, da / (da - db)));
                        }
                    }
                    double out = side * 2 - 1;
                    if (points.size() == 2) lines.add(new SliceMesh.Trace(points.get(0), points.get(1),
                            new class_243(axis == 0 ? out : 0, axis == 1 ? out : 0, axis == 2 ? out : 0)));
                }
            }
        }

        private static class_243 corner(int i, double half, double height) {
            return new class_243((i & 1) == 0 ? -half : half, (i & 2) == 0 ? 0 : height, (i & 4) == 0 ? -half : half);
        }
    }
}
