// Stand-in for Minecraft 1.20.1's BipedEntityModel (class_572, intermediary name): head, hat, body, arms and legs of
// the standard biped shape.
package net.minecraft;

import java.util.Map;

public class class_572<T extends class_1309> extends class_583<T> implements class_3882 {
    public final class_630 field_3398;
    public final class_630 field_3394;
    public final class_630 field_3391;
    public final class_630 field_27433;
    public final class_630 field_3401;
    public final class_630 field_3397;
    public final class_630 field_3392;

    public class_572(class_630 root) {
        roots.add(root);
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_27433 = root.method_32086("left_arm");
        field_3401 = root.method_32086("right_arm");
        field_3397 = root.method_32086("left_leg");
        field_3392 = root.method_32086("right_leg");
    }

    /** The standard biped's parts, in model pixels (y grows downward from the neck). */
    public static class_630 createRoot() {
        // Here the hat is not inflated by half a pixel, and the left arm and leg use texture
        // offsets (32, 48) and (16, 48), whereas Minecraft's biped inflates the hat and mirrors
        // the right limbs' offsets.
        return class_630.group(Map.of(
                "head", class_630.box(0, 0, 0, -4, -8, -4, 8, 8, 8, 0, 0, Map.of()),
                "hat", class_630.box(0, 0, 0, -4, -8, -4, 8, 8, 8, 32, 0, Map.of()),
                "body", class_630.box(0, 0, 0, -4, 0, -2, 8, 12, 4, 16, 16, Map.of()),
                "right_arm", class_630.box(-5, 2, 0, -3, -2, -2, 4, 12, 4, 40, 16, Map.of()),
                "left_arm", class_630.box(5, 2, 0, -1, -2, -2, 4, 12, 4, 32, 48, Map.of()),
                "right_leg", class_630.box(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 0, 16, Map.of()),
                "left_leg", class_630.box(1.9F, 12, 0, -2, 0, -2, 4, 12, 4, 16, 48, Map.of())));
    }

    @Override
    public class_630 method_2838() {
        return field_3398;
    }
}
