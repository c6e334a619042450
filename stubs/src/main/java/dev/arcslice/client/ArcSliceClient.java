// Stands in for the slicing mod's client class ArcSliceClient (dev.arcslice.client): it takes the slash marks sent to
// the client, and draws an entity killed by a slice as its sliced pieces in place of its model.
package dev.arcslice.client;

import dev.arcslice.SlashMark;
import dev.arcslice.client.mesh.SliceMesh;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_898;

public final class ArcSliceClient {
    public static final SlashMarks MARKS = new SlashMarks();
    private static final class_1921 CAP = class_1921.method_23578(new class_2960("arc_slice", "textures/effect/white.png"));
    private static final Map<class_1297, SliceMesh.Plane> SLICED = new WeakHashMap<>();
    private static final Map<class_1297, List<SliceMesh.Piece>> PIECES = new WeakHashMap<>();

    private ArcSliceClient() {
    }

    /** A slash mark arrives: it is marked on its entity, and an entity it left dead is sliced along its plane. */
    public static void receive(SlashMark mark) {
        class_638 world = class_310.method_1551().field_1687;
        MARKS.add(mark, (int) world.method_8510());
        if (world.method_8469(mark.entityId()) instanceof class_1309 entity && entity.method_29504()) {
            SLICED.put(entity, new SliceMesh.Plane(mark.normal(), mark.normal().method_1026(mark.point().method_1020(entity.method_19538()))));
        }
    }

    /**
     * True when the entity is drawn as its pieces instead: on its first frame its model is rendered into a capture
     * and split by the slice's plane; a plane that leaves it whole leaves it to its own render.
     */
    public static boolean replaceEntityRender(class_898 dispatcher, class_1297 entity, double x, double y, double z,
            float yaw, float tickDelta, int light) {
        SliceMesh.Plane plane = SLICED.get(entity);
        if (plane == null || dispatcher.method_3953(entity) == null) return false;
        return PIECES.computeIfAbsent(entity, sliced -> {
            ModelCapture capture = new ModelCapture();
            dispatcher.method_3953(sliced).method_3936(sliced, yaw, tickDelta, new class_4587(), capture, light);
            return SliceMesh.split(capture.faces(), List.of(plane), 2, CAP, false);
        }).size() > 1;
    }
}
