// Stand-in for Minecraft 1.20.1's QuadrupedEntityModel (class_597, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_597<T extends class_1297> extends class_583<T> {

    protected final class_630 field_3535;
    protected final class_630 field_3538;
    protected final class_630 field_27476;
    protected final class_630 field_27477;
    protected final class_630 field_27478;
    protected final class_630 field_27479;

    /**
     * Renders the whole root; the game renders head and body apart for baby scaling.
     */
    public class_597(class_630 root) {
        roots.add(root);
        this.field_3535 = root.method_32086("head");
        this.field_3538 = root.method_32086("body");
        this.field_27476 = root.method_32086("right_hind_leg");
        this.field_27477 = root.method_32086("left_hind_leg");
        this.field_27478 = root.method_32086("right_front_leg");
        this.field_27479 = root.method_32086("left_front_leg");
    }
}
