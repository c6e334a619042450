// Stand-in for Minecraft 1.20.1's PlayerEntityModel (class_591, intermediary name): a biped with its outer layer.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3483;
    public final class_630 field_3484;
    public final class_630 field_3486;
    public final class_630 field_3482;
    public final class_630 field_3479;

    public class_591(class_630 root) {
        super(root);
        field_3483 = root.method_32086("jacket");
        field_3484 = root.method_32086("left_sleeve");
        field_3486 = root.method_32086("right_sleeve");
        field_3482 = root.method_32086("left_pants");
        field_3479 = root.method_32086("right_pants");
    }
}
