// Stand-in for Minecraft 1.20.1's EntityType (class_1299, intermediary name): an id, a size, a default max health and
// a factory; the types register in Registries.ENTITY_TYPE, and their tags are data on the class path.
package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> field_6097 = register("player", 0.6F, 1.8F, 20, class_3222::new);
    public static final class_1299<class_1667> field_6122 = register("arrow", 0.5F, 0.5F, 0, class_1667::new);
    public static final class_1299<PlainMob.Monster> field_6051 = register("zombie", 0.6F, 1.95F, 20, PlainMob.Monster::new);
    public static final class_1299<PlainMob.Monster> field_6071 = register("husk", 0.6F, 1.95F, 20, PlainMob.Monster::new);
    public static final class_1299<class_1551> field_6123 = register("drowned", 0.6F, 1.95F, 20, class_1551::new);
    public static final class_1299<class_1641> field_6054 = register("zombie_villager", 0.6F, 1.95F, 20, class_1641::new);
    public static final class_1299<PlainMob.Monster> field_6095 = register("giant", 3.6F, 12.0F, 100, PlainMob.Monster::new);
    public static final class_1299<class_1547> field_6137 = register("skeleton", 0.6F, 1.99F, 20, class_1547::new);
    public static final class_1299<class_1547> field_6098 = register("stray", 0.6F, 1.99F, 20, class_1547::new);
    public static final class_1299<class_1547> field_6076 = register("wither_skeleton", 0.7F, 2.4F, 20, class_1547::new);
    public static final class_1299<class_4836> field_22281 = register("piglin", 0.6F, 1.95F, 16, class_4836::new);
    public static final class_1299<PlainMob.Monster> field_25751 = register("piglin_brute", 0.6F, 1.95F, 50, PlainMob.Monster::new);
    public static final class_1299<PlainMob.Monster> field_6050 = register("zombified_piglin", 0.6F, 1.95F, 20, PlainMob.Monster::new);
    public static final class_1299<class_1560> field_6091 = register("enderman", 0.6F, 2.9F, 40, class_1560::new);
    public static final class_1299<PlainMob> field_6077 = register("villager", 0.6F, 1.95F, 20, PlainMob::new);
    public static final class_1299<PlainMob> field_17713 = register("wandering_trader", 0.6F, 1.95F, 20, PlainMob::new);
    public static final class_1299<class_1640> field_6145 = register("witch", 0.6F, 1.95F, 26, class_1640::new);
    public static final class_1299<class_1604> field_6105 = register("pillager", 0.6F, 1.95F, 24, class_1604::new);
    public static final class_1299<class_1581> field_6065 = register("illusioner", 0.6F, 1.95F, 32, class_1581::new);
    public static final class_1299<class_1473> field_6047 = register("snow_golem", 0.7F, 1.9F, 4, class_1473::new);
    public static final class_1299<PlainMob> field_6093 = register("pig", 0.9F, 0.9F, 10, PlainMob::new);
    public static final class_1299<PlainMob> field_6085 = register("cow", 0.9F, 1.4F, 10, PlainMob::new);
    public static final class_1299<PlainMob> field_6143 = register("mooshroom", 0.9F, 1.4F, 10, PlainMob::new);
    public static final class_1299<class_1472> field_6115 = register("sheep", 0.9F, 1.3F, 8, class_1472::new);
    public static final class_1299<class_6053> field_30052 = register("goat", 0.9F, 1.3F, 10, class_6053::new);
    public static final class_1299<PlainMob> field_6042 = register("polar_bear", 1.4F, 1.4F, 30, PlainMob::new);
    public static final class_1299<class_1501> field_6074 = register("llama", 0.9F, 1.87F, 15, class_1501::new);
    public static final class_1299<class_1628> field_6079 = register("spider", 1.4F, 0.9F, 16, class_1628::new);
    public static final class_1299<class_1628> field_6084 = register("cave_spider", 0.7F, 0.5F, 12, class_1628::new);
    public static final class_1299<class_4466> field_20346 = register("bee", 0.7F, 0.6F, 10, class_4466::new);
    public static final class_1299<class_1571> field_6107 = register("ghast", 4.0F, 4.0F, 10, class_1571::new);
    public static final class_1299<class_1606> field_6109 = register("shulker", 1.0F, 1.0F, 30, class_1606::new);
    public static final class_1299<class_1454> field_6062 = register("pufferfish", 0.7F, 0.7F, 3, class_1454::new);
    public static final class_1299<class_1510> field_6116 = register("ender_dragon", 16.0F, 8.0F, 200, class_1510::new);

    static {
        register("warden", 0.9F, 2.9F, 500, class_7260::new);
        // Another mod's mob, registered here as its mod would.
        new class_1299<>(new class_2960("dummmmmmy", "target_dummy"), 0.6F, 2.0F, 1000, PlainMob::new);
    }

    private final class_2960 id;
    private final class_4048 dimensions;
    private final float maxHealth;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    public class_1299(class_2960 id, float width, float height, float maxHealth, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.dimensions = class_4048.method_18384(width, height);
        this.maxHealth = maxHealth;
        this.factory = factory;
        // Each type registers itself in the entity type registry as it is built here, while
        // Minecraft's EntityType constructor registers nothing and its static register helper
        // does.
        class_2378.method_10230(class_7923.field_41177, id, this);
    }

    private static <T extends class_1297> class_1299<T> register(String path, float width, float height, float maxHealth,
            BiFunction<class_1299<T>, class_1937, T> factory) {
        return new class_1299<>(new class_2960("minecraft", path), width, height, maxHealth, factory);
    }

    /** get: the type registered under the id. */
    public static Optional<class_1299<?>> method_5898(String id) {
        return Optional.ofNullable(((SimpleRegistry<class_1299<?>>) class_7923.field_41177).get(new class_2960(id)));
    }

    /**
     * Always builds through the factory in this stub, whereas Minecraft's EntityType.create
     * returns null for a type whose features the world has not enabled.
     */
    public T create(class_1937 world) {
        return factory.apply(this, world);
    }

    public class_4048 dimensions() {
        return dimensions;
    }

    /** The max health the type's default attributes give. */
    public float maxHealth() {
        return maxHealth;
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return ClassPathData.tag(tag).contains(id);
    }

    public String method_5882() {
        return "entity." + id.toString().replace(':', '.');
    }
}
