/*
 * Reports one part's remaining and maximum value to the attacking player, as sent by
 * LimbNetworking.sendHit. read() takes the fields in write() order, rejects trailing bytes and
 * validates them through the compact constructor.
 */
package dev.jalvenix.net;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Minimal receipt for a hit on a single limb part. */
public record LimbHitPacket(int entityId, UUID entityUuid, String partId, double remaining,
        double maximum) {
    public static final class_2960 ID = new class_2960("arc_slice_limbs", "hit_v1");
    private static final int PART_LENGTH = 64;

    /**
     * Unlike feedback parts, remaining must be strictly positive, so zero throws; it also may not
     * exceed maximum, and the part id must be non-blank and at most 64 characters.
     */
    public LimbHitPacket {
        if (entityId < 0 || entityUuid == null || partId == null || partId.isBlank()
                || partId.length() > PART_LENGTH || !Double.isFinite(remaining)
                || !Double.isFinite(maximum) || remaining <= 0D || remaining > maximum) {
            throw new IllegalArgumentException("Invalid limb hit receipt");
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.method_10788(partId, PART_LENGTH);
        buf.writeDouble(remaining);
        buf.writeDouble(maximum);
    }

    public static LimbHitPacket read(class_2540 buf) {
        int entityId = buf.method_10816();
        UUID entityUuid = buf.method_10790();
        String partId = buf.method_10800(PART_LENGTH);
        double remaining = buf.readDouble();
        double maximum = buf.readDouble();
        if (buf.readableBytes() != 0) throw new IllegalArgumentException("Extra data in limb hit receipt");
        return new LimbHitPacket(entityId, entityUuid, partId, remaining, maximum);
    }
}
