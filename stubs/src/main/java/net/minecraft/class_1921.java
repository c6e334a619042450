// Stand-in for Minecraft 1.20.1's RenderLayer (class_1921, intermediary name): a named layer; the entity layers are
// multi-phase layers whose parameters hold the texture phase, made once per texture and outline use.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class class_1921 {
    private static final Map<List<Object>, class_1921> LAYERS = new HashMap<>();
    public final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return entity("entity_cutout_no_cull", texture, true);
    }

    public static class_1921 method_24293(class_2960 texture, boolean affectsOutline) {
        return entity("entity_cutout_no_cull_z_offset", texture, affectsOutline);
    }

    public static class_1921 method_24294(class_2960 texture, boolean affectsOutline) {
        return entity("entity_translucent", texture, affectsOutline);
    }

    private static class_1921 entity(String name, class_2960 texture, boolean affectsOutline) {
        return LAYERS.computeIfAbsent(List.of(name, texture, affectsOutline), key -> new class_4687(name, texture));
    }

    /** isOutline: only the glow outline pass draws into outline layers; the entity layers here are not. */
    public boolean method_24295() {
        return false;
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

        class_4687(String name, class_2960 texture) {
            super(name);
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
