/*
 * Pairs an "armed" entity with a later lookup by id, and draws a short fading glint along one
 * slice trace. arm stores the target's field_6012 counter in a weak-keyed map. take resolves an id
 * in the current client world, consumes that entry, and reports whether it falls within a few
 * ticks of arming. render picks one trace, builds two quads from it and writes them to the buffer,
 * returning whether anything was drawn.
 */
package dev.jalvenix.client;

import dev.arcslice.client.mesh.SliceMesh;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_638;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class CriticalSlashVisuals {
    private static final int MATCH_TICKS = 3;
    public static final int GLOW_TICKS = 9;
    private static final boolean TRACE = Boolean.getBoolean("jalveNix.traceStrikeVisuals");
    private static final Logger LOGGER = LoggerFactory.getLogger("Fighting pro max / Critical Slashes");
    /**
     * Weak keys let entities that are no longer referenced elsewhere drop out even if take or
     * clear never runs for them.
     */
    private static final Map<class_1309, Integer> PENDING = new WeakHashMap<>();

    private CriticalSlashVisuals() {
    }

    static void arm(class_1309 target) {
        // Arming the same entity again overwrites the old value, which restarts its matching
        // window.
        PENDING.put(target, target.field_6012);
    }

    public static boolean take(int id) {
        class_638 world = class_310.method_1551().field_1687;
        // An unknown id, or an entity that is not a class_1309, fails here without touching any
        // pending entry.
        if (world == null || !(world.method_8469(id) instanceof class_1309 target)) {
            return false;
        }
        // The entry is removed even when the window check below fails, so one arm can match at
        // most one take.
        Integer started = PENDING.remove(target);
        // For example, armed at 40: a counter of 43 gives a difference of 3 and matches, 44 does
        // not, and any value below 40 also fails.
        return started != null
                && target.field_6012 >= started
                && target.field_6012 - started <= MATCH_TICKS;
    }

    static void clear() {
        PENDING.clear();
    }

    public static boolean render(
            class_4588 buffer,
            class_4587.class_4665 entry,
            List<SliceMesh.Trace> traces,
            class_243 localCamera,
            float elapsed,
            double width,
            int entityId,
            boolean traceLog
    ) {
        // The glint lives for elapsed values in [0, 9); outside that range nothing is written.
        if (elapsed < 0 || elapsed >= GLOW_TICKS) {
            return false;
        }
        // Pick the longest trace whose face points toward the camera.
        SliceMesh.Trace selected = null;
        // Starting at 0 with a strict greater-than test means zero-length traces are never
        // selected.
        double longestSquared = 0;
        for (SliceMesh.Trace line : traces) {
            class_243 center = line.start().method_35590(line.end(), 0.5);
            double lengthSquared = line.start().method_1025(line.end());
            // A positive dot product between the normal and the center-to-camera vector means the
            // face points toward the camera.
            if (lengthSquared > longestSquared && line.normal().method_1026(localCamera.method_1020(center)) > 0) {
                selected = line;
                longestSquared = lengthSquared;
            }
        }
        // 0.0001 squared corresponds to a trace length of 0.01.
        if (selected == null || longestSquared < 0.0001) {
            return false;
        }

        class_243 center = selected.start().method_35590(selected.end(), 0.5);
        class_243 normal = selected.normal();
        class_243 along = selected.end().method_1020(selected.start()).method_1029();
        // The cross product gives a unit vector lying in the face and perpendicular to the trace,
        // which sets the strip's width direction.
        class_243 side = normal.method_1036(along).method_1029();
        // Moving the center 0.008 toward the camera keeps the glint in front of the sliced
        // surface.
        class_243 lift = localCamera.method_1020(center).method_1029().method_1021(0.008);
        center = center.method_1019(lift);
        // The half-length is capped at 0.11. For example, longestSquared 0.16 gives sqrt 0.4 * 0.2 =
        // 0.08.
        class_243 span = along.method_1021(Math.min(0.11, Math.sqrt(longestSquared) * 0.2));
        // For example, width 0.5 gives 0.0075, width 2 is capped to 0.013, and width 0.1 is raised
        // to 0.005.
        class_243 halfWidth = side.method_1021(Math.min(0.013, Math.max(0.005, width * 0.015)));
        class_243 left = center.method_1020(span);
        class_243 right = center.method_1019(span);
        // Fades linearly from 96: for example, elapsed 4.5 gives round(96 × 0.5) = 48.
        int alpha = Math.round(96 * (1 - elapsed / GLOW_TICKS));
        // Two quads that fade from the bright center toward each end.
        vertex(buffer, entry, left.method_1020(halfWidth), normal, 0);
        vertex(buffer, entry, center.method_1020(halfWidth), normal, alpha);
        vertex(buffer, entry, center.method_1019(halfWidth), normal, alpha);
        vertex(buffer, entry, left.method_1019(halfWidth), normal, 0);
        // The second quad mirrors the first toward the right end, so alpha peaks along the center
        // edge shared by both quads.
        vertex(buffer, entry, center.method_1020(halfWidth), normal, alpha);
        vertex(buffer, entry, right.method_1020(halfWidth), normal, 0);
        vertex(buffer, entry, right.method_1019(halfWidth), normal, 0);
        vertex(buffer, entry, center.method_1019(halfWidth), normal, alpha);
        // Logging needs both the system property and the caller's flag.
        if (TRACE && traceLog) {
            LOGGER.info("Rendered critical slash glint id={}", entityId);
        }
        return true;
    }

    private static void vertex(
            class_4588 buffer,
            class_4587.class_4665 entry,
            class_243 position,
            class_243 normal,
            int alpha
    ) {
        // Only position and alpha vary per vertex; color, UV, overlay and light are fixed, and the
        // position and normal go through the entry's matrices.
        buffer.method_22918(entry.method_23761(), (float) position.field_1352, (float) position.field_1351, (float) position.field_1350)
                .method_1336(255, 230, 170, alpha)
                .method_22913(0.5F, 0.5F)
                .method_22922(class_4608.field_21444)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
                .method_1344();
    }

    @Environment(EnvType.CLIENT)
    public interface Mark {
        /**
         * Takes a whole tick plus a partial-tick fraction, so the age it returns can be
         * fractional, like render's elapsed parameter.
         */
        float jalveNix$glintAge(int tick, float tickDelta);

        List<SliceMesh.Trace> jalveNix$lines();

        boolean jalveNix$glintReported();

        void jalveNix$reportGlint();
    }
}
