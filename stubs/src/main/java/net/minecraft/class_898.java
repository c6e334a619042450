// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (class_898, intermediary name): finds an entity's
// renderer by its type and renders it at a camera-relative position. The stand-in's mobs that are drawn: the zombie and
// the target dummy, bipeds.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_898() {
        register(class_1299.field_6051, new PlainMobRenderer<>(new class_572<>(class_572.createRoot()), "minecraft:textures/entity/zombie/zombie.png"));
        class_1299.method_5898("dummmmmmy:target_dummy").ifPresent(type -> register((class_1299) type,
                new PlainMobRenderer<>(new class_572<>(class_572.createRoot()), "dummmmmmy:textures/entity/target_dummy.png")));
    }

    public <T extends class_1297> void register(class_1299<? extends T> type, class_897<T> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <E extends class_1297> class_897<? super E> method_3953(E entity) {
        return (class_897<? super E>) renderers.get(entity.method_5864());
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) return;
        class_243 offset = renderer.method_23169(entity, tickDelta);
        matrices.method_22903();
        matrices.method_22904(x + offset.field_1352, y + offset.field_1351, z + offset.field_1350);
        renderer.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
        matrices.method_22909();
    }
}
