// Stand-in for Minecraft 1.20.1's RenderLayer (class_1921, intermediary name): a named layer; the entity layers are
// multi-phase layers whose parameters hold the texture phase.
package net.minecraft;

import java.util.Optional;

public abstract class class_1921 {
    public final String name;
    private final boolean outline;

    protected class_1921(String name, boolean outline) {
        this.name = name;
        this.outline = outline;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return new class_4687("entity_cutout_no_cull", texture, true);
    }

    public static class_1921 method_24293(class_2960 texture, boolean affectsOutline) {
        return new class_4687("entity_cutout_no_cull_z_offset", texture, affectsOutline);
    }

    public static class_1921 method_24294(class_2960 texture, boolean affectsOutline) {
        return new class_4687("entity_translucent", texture, affectsOutline);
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

    public abstract Optional<class_2960> texture();

    @Override
    public String toString() {
        return name + texture().map(id -> "(" + id + ")").orElse("");
    }

    // RenderLayer.MultiPhase
    static final class class_4687 extends class_1921 {
        private final class_4688 field_21403;

        class_4687(String name, class_2960 texture, boolean outline) {
            super(name, outline);
            this.field_21403 = new class_4688(new class_4668.class_5939(texture));
        }

        @Override
        public Optional<class_2960> texture() {
            return field_21403.field_21406.method_23564();
        }
    }

    // RenderLayer.MultiPhaseParameters
    static final class class_4688 {
        private final class_4668.class_5939 field_21406;

        class_4688(class_4668.class_5939 texture) {
            this.field_21406 = texture;
        }
    }
}
