// Stand-in for Minecraft 1.20.1's RenderLayer (class_1921, intermediary name): a named layer with its texture.
package net.minecraft;

public class class_1921 {
    public final String name;
    public final class_2960 texture;
    private final boolean outline;

    public class_1921(String name, class_2960 texture, boolean outline) {
        this.name = name;
        this.texture = texture;
        this.outline = outline;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture, true);
    }

    public static class_1921 method_24293(class_2960 texture, boolean affectsOutline) {
        return new class_1921("entity_cutout_no_cull_z_offset", texture, affectsOutline);
    }

    public static class_1921 method_24294(class_2960 texture, boolean affectsOutline) {
        return new class_1921("entity_translucent", texture, affectsOutline);
    }

    public boolean method_24295() {
        return outline;
    }

    public class_293.class_5596 method_23033() {
        return class_293.class_5596.field_27382;
    }

    public class_293 method_23031() {
        return class_290.field_1580;
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
