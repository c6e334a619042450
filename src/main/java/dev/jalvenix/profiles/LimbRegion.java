/*
 * Describes an axis-aligned box that rejects non-finite or empty bounds, then answers geometric
 * queries against it: point containment, volume, whether it straddles a plane, a grown copy, and
 * where a segment first enters it. Face comparisons use the EPSILON slack, so points and segments
 * at a face count as touching.
 */
package dev.jalvenix.profiles;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/** One axis-aligned limb volume with finite, non-empty bounds. */
public record LimbRegion(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    private static final double EPSILON = 1e-7;

    /**
     * Throws on NaN or infinite values and on any axis whose max is not strictly above its min, so
     * expand with negative amounts can throw.
     */
    public LimbRegion {
        if (!finite(minX, minY, minZ, maxX, maxY, maxZ)
                || maxX <= minX || maxY <= minY || maxZ <= minZ)
            throw new IllegalArgumentException("Invalid limb bounds");
    }

    public boolean contains(class_243 point) {
        return point.field_1352 >= minX - EPSILON && point.field_1352 <= maxX + EPSILON
                && point.field_1351 >= minY - EPSILON && point.field_1351 <= maxY + EPSILON
                && point.field_1350 >= minZ - EPSILON && point.field_1350 <= maxZ + EPSILON;
    }

    public double volume() {
        return (maxX - minX) * (maxY - minY) * (maxZ - minZ);
    }

    /** Projection interval test: true when the box straddles the plane with the given normal and offset. */
    boolean crossesPlane(class_243 normal, double distance) {
        // With bounds 0..2 on every axis and normal (1,0,0), the centre projects to 1 and the
        // radius is 1, so distance 1 straddles while distance 2 only touches a face and returns
        // false.
        double center = (normal.field_1352 * (minX + maxX) + normal.field_1351 * (minY + maxY)
                + normal.field_1350 * (minZ + maxZ)) / 2;
        double radius = (Math.abs(normal.field_1352) * (maxX - minX)
                + Math.abs(normal.field_1351) * (maxY - minY)
                + Math.abs(normal.field_1350) * (maxZ - minZ)) / 2;
        return Math.abs(center - distance) < radius - EPSILON;
    }

    LimbRegion expand(double horizontal, double vertical) {
        return new LimbRegion(minX - horizontal, minY - vertical, minZ - horizontal,
                maxX + horizontal, maxY + vertical, maxZ + horizontal);
    }

    class_243 closestPoint(class_243 point) {
        return new class_243(class_3532.method_15350(point.field_1352, minX, maxX),
                class_3532.method_15350(point.field_1351, minY, maxY),
                class_3532.method_15350(point.field_1350, minZ, maxZ));
    }

    /** Returns the entry fraction of the segment origin-destination into this box, or infinity if it misses. */
    public double entry(class_243 origin, class_243 destination) {
        // Slab clipping: entry and exit start at 0 and 1, and each moving axis narrows them. For a
        // unit box and a segment from (-1,0.5,0.5) to (1,0.5,0.5), dx is 2, entry becomes 0.5 and
        // exit stays 1, so 0.5 is returned; an origin inside gives 0.
        double entry = 0, exit = 1, dx = destination.field_1352 - origin.field_1352,
                dy = destination.field_1351 - origin.field_1351, dz = destination.field_1350 - origin.field_1350;
        // An axis with almost no movement cannot be clipped by division, so the segment misses
        // unless its origin already lies within that axis's bounds.
        if (Math.abs(dx) < EPSILON) {
            if (origin.field_1352 < minX - EPSILON || origin.field_1352 > maxX + EPSILON)
                return Double.POSITIVE_INFINITY;
        } else {
            entry = Math.max(entry, ((dx > 0 ? minX : maxX) - origin.field_1352) / dx);
            exit = Math.min(exit, ((dx > 0 ? maxX : minX) - origin.field_1352) / dx);
        }
        if (Math.abs(dy) < EPSILON) {
            if (origin.field_1351 < minY - EPSILON || origin.field_1351 > maxY + EPSILON)
                return Double.POSITIVE_INFINITY;
        } else {
            entry = Math.max(entry, ((dy > 0 ? minY : maxY) - origin.field_1351) / dy);
            exit = Math.min(exit, ((dy > 0 ? maxY : minY) - origin.field_1351) / dy);
        }
        if (Math.abs(dz) < EPSILON) {
            if (origin.field_1350 < minZ - EPSILON || origin.field_1350 > maxZ + EPSILON)
                return Double.POSITIVE_INFINITY;
        } else {
            entry = Math.max(entry, ((dz > 0 ? minZ : maxZ) - origin.field_1350) / dz);
            exit = Math.min(exit, ((dz > 0 ? maxZ : minZ) - origin.field_1350) / dz);
        }
        // Misses when the narrowed range is empty beyond tolerance or the box starts past the
        // destination.
        return entry <= exit + EPSILON && entry <= 1 ? entry : Double.POSITIVE_INFINITY;
    }

    private static boolean finite(double... values) {
        for (double value : values) if (!Double.isFinite(value)) return false;
        return true;
    }
}
