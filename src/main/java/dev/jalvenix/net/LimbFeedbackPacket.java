/*
 * Carries per-part durability feedback for one entity in two wire layouts: a basic one, and a
 * detailed one that adds each part's previous value and a Partbreaker focus block. Snapshot
 * packets may list up to 128 parts but carry no critical flag, hidden count or focus. Hit packets
 * list at most three parts. write() and read() must be given the same details flag, because the
 * two layouts differ in length and read() rejects leftover bytes.
 */
package dev.jalvenix.net;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public record LimbFeedbackPacket(int entityId, UUID entityUuid, List<Part> parts, int hiddenParts,
        boolean critical, boolean snapshot, Focus focus) {
    /**
     * ID carries the basic layout and DETAILS_ID the detailed one; CLEAR_FOCUS is sent by
     * LimbNetworking.clearFocus with an empty payload.
     */
    public static final class_2960 ID = new class_2960("arc_slice_limbs", "feedback_v1");
    public static final class_2960 DETAILS_ID = new class_2960("arc_slice_limbs", "feedback_v2");
    public static final class_2960 CLEAR_FOCUS = new class_2960("arc_slice_limbs", "clear_partbreaker");
    public static final int MAX_HIT_PARTS = 3;
    public static final int MAX_SNAPSHOT_PARTS = 128;
    private static final int PART_LENGTH = 64;

    public LimbFeedbackPacket(int entityId, UUID entityUuid, List<Part> parts, int hiddenParts,
            boolean critical, boolean snapshot) {
        this(entityId, entityUuid, parts, hiddenParts, critical, snapshot, Focus.NONE);
    }

    public LimbFeedbackPacket(int entityId, UUID entityUuid, List<Part> parts, int hiddenParts,
            boolean critical, boolean snapshot, Focus focus) {
        // Copying first makes the stored list immutable and runs the checks on the list that is
        // kept; a null part throws NullPointerException here.
        parts = List.copyOf(parts);
        int maximum = snapshot ? MAX_SNAPSHOT_PARTS : MAX_HIT_PARTS;
        // Listed parts plus hiddenParts may not exceed 128: a hit packet with 3 parts accepts up
        // to 125 hidden ones and throws at 126.
        if (entityId < 0 || entityUuid == null || parts.size() > maximum || hiddenParts < 0
                || hiddenParts > MAX_SNAPSHOT_PARTS - parts.size() || focus == null
                || snapshot && (critical || hiddenParts != 0 || !focus.parts().isEmpty())) {
            throw new IllegalArgumentException("Invalid limb feedback");
        }

        // Part ids must be unique; the first repeated id throws.
        Set<String> seen = new HashSet<>();
        for (Part part : parts) if (!seen.add(part.id())) {
            throw new IllegalArgumentException("Duplicate limb feedback part");
        }
        this.entityId = entityId;
        this.entityUuid = entityUuid;
        this.parts = parts;
        this.hiddenParts = hiddenParts;
        this.critical = critical;
        this.snapshot = snapshot;
        this.focus = focus;
    }

    public void write(class_2540 buf) {
        write(buf, false);
    }

    /**
     * Field order must match read(); snapshot packets leave out previous values and focus even
     * when details is true, as read() expects.
     */
    public void write(class_2540 buf, boolean details) {
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.writeBoolean(snapshot);
        buf.writeBoolean(critical);
        buf.method_10804(hiddenParts);
        buf.method_10804(parts.size());
        for (Part part : parts) {
            buf.method_10788(part.id(), PART_LENGTH);
            buf.writeDouble(part.remaining());
            buf.writeDouble(part.maximum());
            buf.writeBoolean(part.broken());
            buf.writeBoolean(part.weakPoint());
            if (details && !snapshot) buf.writeDouble(part.previous());
        }
        if (details && !snapshot) {
            // The detailed layout always writes the expiry, but the focus map follows only when
            // the expiry is positive. Focus allows zero only with an empty map, so NONE costs just
            // this one value.
            buf.method_10791(focus.expires());
            if (focus.expires() > 0L) {
                buf.method_10804(focus.parts().size());
                focus.parts().forEach((part, cutThrough) -> {
                    buf.method_10788(part, PART_LENGTH);
                    buf.writeBoolean(cutThrough);
                });
            }
        }
    }

    public static LimbFeedbackPacket read(class_2540 buf) {
        return read(buf, false);
    }

    /**
     * Reads fields in write() order and builds the packet through the main constructor, so every
     * record check also applies to received data.
     */
    public static LimbFeedbackPacket read(class_2540 buf, boolean details) {
        int entityId = buf.method_10816();
        UUID entityUuid = buf.method_10790();
        boolean snapshot = buf.readBoolean();
        boolean critical = buf.readBoolean();
        int hiddenParts = buf.method_10816();
        int count = buf.method_10816();
        if (count < 0 || count > (snapshot ? MAX_SNAPSHOT_PARTS : MAX_HIT_PARTS)) {
            throw new IllegalArgumentException("Invalid limb feedback size");
        }
        List<Part> parts = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            String id = buf.method_10800(PART_LENGTH);
            double remaining = buf.readDouble();
            double maximum = buf.readDouble();
            boolean broken = buf.readBoolean();
            boolean weakPoint = buf.readBoolean();
            // Without the detailed layout, previous falls back to remaining, which always passes
            // the Part range check.
            parts.add(new Part(id, remaining, maximum, broken, weakPoint,
                    details && !snapshot ? buf.readDouble() : remaining));
        }

        long focusExpires = details && !snapshot ? buf.method_10792() : 0L;
        Focus focus = Focus.NONE;
        // A non-zero expiry needs 1 to 128 focus entries; a negative expiry passes this check and
        // is then rejected by the Focus constructor.
        if (focusExpires != 0L) {
            int focusCount = buf.method_10816();
            if (focusCount <= 0 || focusCount > MAX_SNAPSHOT_PARTS) {
                throw new IllegalArgumentException("Invalid focus part count");
            }
            Map<String, Boolean> focusParts = new LinkedHashMap<>();
            for (int index = 0; index < focusCount; index++) {
                // LinkedHashMap.put returns the earlier value for a repeated id, and that is
                // treated as a duplicate.
                if (focusParts.put(buf.method_10800(PART_LENGTH), buf.readBoolean()) != null) {
                    throw new IllegalArgumentException("Duplicate focus part");
                }
            }
            focus = new Focus(focusExpires, focusParts);
        }
        if (buf.readableBytes() != 0) {
            throw new IllegalArgumentException("Extra data in limb feedback");
        }
        return new LimbFeedbackPacket(entityId, entityUuid, parts, hiddenParts, critical, snapshot, focus);
    }

    /**
     * previous must lie between remaining and maximum: with remaining 4 and maximum 10, previous 7
     * passes and 3 throws. The five-argument form sets previous to remaining.
     */
    public record Part(String id, double remaining, double maximum, boolean broken, boolean weakPoint,
            double previous) {
        public Part(String id, double remaining, double maximum, boolean broken, boolean weakPoint) {
            this(id, remaining, maximum, broken, weakPoint, remaining);
        }

        public Part(String id, double remaining, double maximum, boolean broken, boolean weakPoint,
                double previous) {
            if (id == null || id.isBlank() || id.length() > PART_LENGTH || !Double.isFinite(maximum)
                    || maximum <= 0D || !Double.isFinite(remaining) || remaining < 0D || remaining > maximum
                    || !Double.isFinite(previous) || previous < remaining || previous > maximum) {
                throw new IllegalArgumentException("Invalid part in limb feedback");
            }
            this.id = id;
            this.remaining = remaining;
            this.maximum = maximum;
            this.broken = broken;
            this.weakPoint = weakPoint;
            this.previous = previous;
        }
    }

    /**
     * expires and parts must agree: zero goes only with an empty map, and a positive value only
     * with 1 to 128 entries, each id non-blank and at most 64 characters. Map.copyOf also rejects
     * null keys and values.
     */
    public record Focus(long expires, Map<String, Boolean> parts) {
        public static final Focus NONE = new Focus(0L, Map.of());
        public Focus {
            parts = Map.copyOf(parts);
            if (expires < 0L || expires == 0L != parts.isEmpty() || parts.size() > MAX_SNAPSHOT_PARTS
                    || parts.keySet().stream().anyMatch(id -> id.isBlank() || id.length() > PART_LENGTH)) {
                throw new IllegalArgumentException("Invalid Partbreaker focus");
            }
        }
    }
}
