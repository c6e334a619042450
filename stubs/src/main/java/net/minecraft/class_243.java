// Stand-in for Minecraft 1.20.1's Vec3d (class_243, intermediary name): an immutable double vector.
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return method_18805(factor, factor, factor);
    }

    public class_243 method_18805(double x, double y, double z) {
        return new class_243(field_1352 * x, field_1351 * y, field_1350 * z);
    }

    public double method_1026(class_243 other) {
        return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
    }

    public class_243 method_1036(class_243 o) {
        return new class_243(field_1351 * o.field_1350 - field_1350 * o.field_1351,
                field_1350 * o.field_1352 - field_1352 * o.field_1350, field_1352 * o.field_1351 - field_1351 * o.field_1352);
    }

    public class_243 method_1029() {
        double length = method_1033();
        return length < 1.0E-4 ? field_1353 : method_1021(1.0 / length);
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    public double method_1027() {
        return method_1026(this);
    }

    public double method_37268() {
        return field_1352 * field_1352 + field_1350 * field_1350;
    }

    public double method_1025(class_243 other) {
        return method_1020(other).method_1027();
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    /**
     * This uses exact Math.cos and Math.sin, while the game's rotateY uses MathHelper's
     * table-based float sine, so results differ slightly.
     */
    public class_243 method_1024(float radians) {
        double cos = Math.cos(radians), sin = Math.sin(radians);
        return new class_243(field_1352 * cos + field_1350 * sin, field_1351, field_1350 * cos - field_1352 * sin);
    }

    public class_243 method_35590(class_243 to, double delta) {
        return method_1019(to.method_1020(this).method_1021(delta));
    }

    public class_243 method_22882() {
        return method_1021(-1.0);
    }

    /**
     * The formula matches the game's fromPolar, but it works in double with exact trigonometry
     * instead of MathHelper's float table.
     */
    public static class_243 method_1030(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw) - Math.PI;
        double horizontal = -Math.cos(-p);
        return new class_243(Math.sin(y) * horizontal, Math.sin(-p), Math.cos(y) * horizontal);
    }

    @Override
    public boolean equals(Object o) {
        // This compares with ==, so 0.0 equals -0.0 and NaN never equals itself, unlike the game's
        // Vec3d, which uses Double.compare.
        return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
