/*
 * Describes a living entity's lost parts and latest break for clients, optionally with a cut plane
 * for each lost part. The record has two wire layouts: ID without cuts, and CUT_ID with the cuts
 * appended. The reader must match the channel, because each read rejects unconsumed bytes.
 */
package dev.jalvenix.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

public record LimbPacket(int entityId, UUID entityUuid, List<String> lostParts, String brokenPart,
                         boolean fatal, boolean cleanCut, class_243 origin,
                         String mobKey, String partKey, boolean showNotice,
                         Map<String, LimbCutPlane> cuts) {
    public static final class_2960 ID = new class_2960("arc_slice_limbs", "state_v1");
    public static final class_2960 CUT_ID = new class_2960("arc_slice_limbs", "state_v2");
    /**
     * Caps the lost part list in the constructor and in read(), and through readCuts also limits
     * how many cut planes are accepted.
     */
    private static final int MAX_PARTS = 128;
    private static final int PART_LENGTH = 64;
    private static final int TITLE_LENGTH = 128;

    /**
     * Every cut must belong to a lost part, so lostParts [arm] with cuts {leg} throws; origin
     * components must be finite. List.copyOf and Map.copyOf reject null entries.
     */
    public LimbPacket {
        lostParts = List.copyOf(lostParts);
        cuts = Map.copyOf(cuts);
        if (entityId < 0 || lostParts.size() > MAX_PARTS || !Double.isFinite(origin.field_1352)
                || !Double.isFinite(origin.field_1351) || !Double.isFinite(origin.field_1350)
                || !lostParts.containsAll(cuts.keySet())) {
            throw new IllegalArgumentException("Invalid limb state");
        }
    }

    /**
     * Strings are bounded by PART_LENGTH or TITLE_LENGTH, matching the limits read() applies.
     */
    public void write(class_2540 buf, boolean includeCuts) {
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.method_10804(lostParts.size());
        for (String part : lostParts) buf.method_10788(part, PART_LENGTH);
        buf.method_10788(brokenPart, PART_LENGTH);
        buf.writeBoolean(fatal);
        buf.writeBoolean(cleanCut);
        buf.writeDouble(origin.field_1352);
        buf.writeDouble(origin.field_1351);
        buf.writeDouble(origin.field_1350);
        buf.method_10788(mobKey, TITLE_LENGTH);
        buf.method_10788(partKey, TITLE_LENGTH);
        buf.writeBoolean(showNotice);
        if (includeCuts) {
            // Each cut adds its id and four doubles: the three normal components, then the offset.
            buf.method_10804(cuts.size());
            cuts.forEach((part, plane) -> {
                buf.method_10788(part, PART_LENGTH);
                buf.writeDouble(plane.normal().field_1352);
                buf.writeDouble(plane.normal().field_1351);
                buf.writeDouble(plane.normal().field_1350);
                buf.writeDouble(plane.offset());
            });
        }
    }

    public static LimbPacket read(class_2540 buf) {
        return read(buf, false);
    }

    public static LimbPacket readWithCuts(class_2540 buf) {
        return read(buf, true);
    }

    private static LimbPacket read(class_2540 buf, boolean includeCuts) {
        int id = buf.method_10816();
        UUID uuid = buf.method_10790();
        int size = buf.method_10816();
        // The count is bounded before the list is allocated, and again by the constructor.
        if (size < 0 || size > MAX_PARTS) throw new IllegalArgumentException("Invalid limb count " + size);
        List<String> parts = new ArrayList<>(size);
        for (int index = 0; index < size; index++) parts.add(buf.method_10800(PART_LENGTH));
        String broken = buf.method_10800(PART_LENGTH);
        boolean fatal = buf.readBoolean();
        boolean cleanCut = buf.readBoolean();
        class_243 origin = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        String mob = buf.method_10800(TITLE_LENGTH);
        String part = buf.method_10800(TITLE_LENGTH);
        boolean notice = buf.readBoolean();
        // Cuts are read only in the CUT_ID layout, bounded by the lost count just read.
        Map<String, LimbCutPlane> cuts = includeCuts ? readCuts(buf, size) : Map.of();
        if (buf.readableBytes() != 0) throw new IllegalArgumentException("Extra data in limb update");
        return new LimbPacket(id, uuid, parts, broken, fatal, cleanCut, origin, mob, part, notice, cuts);
    }

    /**
     * Rejects counts above the lost count and repeated ids; each plane goes through LimbCutPlane,
     * so a normal that fails its length check throws here.
     */
    private static Map<String, LimbCutPlane> readCuts(class_2540 buf, int lostCount) {
        int size = buf.method_10816();
        if (size < 0 || size > lostCount) throw new IllegalArgumentException("Invalid limb cut count " + size);
        Map<String, LimbCutPlane> result = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String part = buf.method_10800(PART_LENGTH);
            class_243 normal = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
            if (result.put(part, new LimbCutPlane(normal, buf.readDouble())) != null) {
                throw new IllegalArgumentException("Duplicate limb cut " + part);
            }
        }
        return result;
    }
}
