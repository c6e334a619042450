/*
 * Tells one receiver which parts of a target were struck and whether to show a glint;
 * LimbNetworking.strikeVisuals skips sending when there is neither. read() mirrors write(), bounds
 * the count at 128 before allocating, and rejects trailing bytes.
 */
package dev.jalvenix.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Strike visuals for a target: an optional glint plus the struck part ids. */
public record LimbStrikeVisualPacket(int entityId, UUID entityUuid, boolean glint, List<String> parts) {
    public static final class_2960 ID = new class_2960("arc_slice_limbs", "strike_visual_v1");
    private static final int PART_LENGTH = 64;

    /**
     * An empty list is allowed, for a glint only; each id must be non-blank and at most 64
     * characters, and List.copyOf rejects null ids.
     */
    public LimbStrikeVisualPacket {
        parts = List.copyOf(parts);
        if (entityId < 0 || entityUuid == null || parts.size() > 128
                || parts.stream().anyMatch(part -> part.isBlank() || part.length() > PART_LENGTH)) {
            throw new IllegalArgumentException("Invalid strike visuals");
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.writeBoolean(glint);
        buf.method_10804(parts.size());
        for (String part : parts) buf.method_10788(part, PART_LENGTH);
    }

    public static LimbStrikeVisualPacket read(class_2540 buf) {
        int entityId = buf.method_10816();
        UUID entityUuid = buf.method_10790();
        boolean glint = buf.readBoolean();
        int count = buf.method_10816();
        if (count < 0 || count > 128) throw new IllegalArgumentException("Invalid strike part count");
        List<String> parts = new ArrayList<>(count);
        for (int index = 0; index < count; index++) parts.add(buf.method_10800(PART_LENGTH));
        if (buf.readableBytes() != 0) throw new IllegalArgumentException("Extra strike visual data");
        return new LimbStrikeVisualPacket(entityId, entityUuid, glint, parts);
    }
}
