// Stand-in for Minecraft 1.20.1's EntityType (class_1299, intermediary name): an id, a size and a factory; the
// types register in Registries.ENTITY_TYPE and carry their entity-type tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static class_1299<?> field_6091;
    public static class_1299<?> field_22281;
    public static class_1299<?> field_25751;
    public static class_1299<?> field_6050;
    public static class_1299<?> field_6077;
    public static class_1299<?> field_17713;
    public static class_1299<?> field_6093;
    public static class_1299<?> field_6085;
    public static class_1299<?> field_6115;
    public static class_1299<?> field_30052;
    public static class_1299<?> field_6143;
    public static class_1299<?> field_6042;
    public final Set<class_6862<class_1299<?>>> tags = new HashSet<>();
    private final class_2960 id;
    private final class_4048 dimensions;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    public class_1299(class_2960 id, float width, float height, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.dimensions = class_4048.method_18384(width, height);
        this.factory = factory;
        class_2378.method_10230(class_7923.field_41177, id, this);
    }

    public T create(class_1937 world) {
        return factory.apply(this, world);
    }

    public class_4048 dimensions() {
        return dimensions;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tags.contains(tag);
    }

    public String method_5882() {
        return "entity." + id.toString().replace(':', '.');
    }
}
