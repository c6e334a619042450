/*
 * Holds a cut plane as a normal and offset; construction fails unless the offset is finite and the
 * normal's method_1033 value is finite and within 0.0001 of 1.
 */
package dev.jalvenix.net;

import net.minecraft.class_243;

/** Compact plane payload: 24 normal bytes plus one double offset. */
public record LimbCutPlane(class_243 normal, double offset) {
    public LimbCutPlane(class_243 normal, double offset) {
        double length = normal.method_1033();
        if (!Double.isFinite(length) || Math.abs(length - 1) > .0001 || !Double.isFinite(offset)) throw new IllegalArgumentException("Invalid limb cut plane");
        this.normal = normal;
        this.offset = offset;
    }
}
