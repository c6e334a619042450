// Stand-in for Minecraft 1.20.1's World (class_1937, intermediary name): entities, blocks over a solid floor below
// y = 0, time, game rules, damage sources, registries and particles, written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.Predicate;

public abstract class class_1937 {
    private final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_1928 gameRules = new class_1928();
    private final class_8109 damageSources = new class_8109();
    private long time;
    public final boolean field_9236;
    public final List<String> particles = new ArrayList<>();

    protected class_1937(boolean client) {
        this.field_9236 = client;
    }

    public void spawnEntity(class_1297 entity) {
        entities.add(entity);
    }

    public List<class_1297> entities() {
        return entities;
    }

    /** One game tick: every entity ticks, then removed ones leave the world. */
    public void tick() {
        time++;
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) entity.tick();
        }
        entities.removeIf(class_1297::method_31481);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, pos.y() < 0 ? class_2680.STONE : class_2680.AIR);
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public long method_8510() {
        return time;
    }

    /**
     * Ignores the entity and every block, giving true whenever the box's bottom is at or above y =
     * 0, unlike Minecraft, which checks block and entity collisions.
     */
    public boolean method_8587(class_1297 entity, class_238 box) {
        return box.field_1322 >= 0.0;
    }

    /** Walks the ray in small steps and stops in the first solid block. */
    public class_3965 method_17742(class_3959 context) {
        class_243 delta = context.end().method_1020(context.start());
        int steps = Math.max(1, (int) Math.ceil(delta.method_1033() / 0.01));
        for (int step = 0; step <= steps; step++) {
            class_243 point = context.start().method_1019(delta.method_1021(step / (double) steps));
            if (method_8320(new class_2338(point)).solid()) return new class_3965(point, false);
        }
        return new class_3965(context.end(), true);
    }

    public class_5455 method_30349() {
        return class_5455.INSTANCE;
    }

    /** The shapes of the solid blocks that the box touches, one unit box each. */
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_1323); x < box.field_1320; x++) {
            for (int y = (int) Math.floor(box.field_1322); y < box.field_1325; y++) {
                for (int z = (int) Math.floor(box.field_1321); z < box.field_1324; z++) {
                    // Each solid block gives a full unit cube here, whatever its actual collision
                    // shape in Minecraft.
                    if (method_8320(new class_2338(x, y, z)).solid()) shapes.add(new class_265(List.of(new class_238(x, y, z, x + 1, y + 1, z + 1))));
                }
            }
        }
        return shapes;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) return entity;
        }
        return null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        // Records a line of text on either side, where Minecraft's base World addParticle draws
        // and records nothing on a server world.
        particles.add(particle + " at " + new class_243(x, y, z));
    }
}
