// Stand-in for Minecraft 1.20.1's GameRenderer (class_757, intermediary name): the camera, the crosshair target picked
// along the camera entity's look, and world frames (its renderWorld with the world renderer's entity pass).
package net.minecraft;

import java.util.List;
import java.util.Optional;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    /**
     * Stand-in for updateTargetedEntity: the block (or miss) along 4.5 blocks of look, unless an entity's box is
     * nearer; an entity farther than 3 blocks gives a miss at its point.
     */
    public void updateCrosshairTarget(float tickDelta) {
        class_1297 viewer = client.method_1560();
        if (viewer == null || client.field_1687 == null) return;
        class_243 eye = viewer.method_33571();
        class_243 end = eye.method_1019(viewer.method_5828(tickDelta).method_1021(4.5));
        class_239 target = client.field_1687.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, viewer));
        double nearest = eye.method_1025(target.method_17784());
        for (class_1297 entity : client.field_1687.entities()) {
            if (entity == viewer || entity.method_7325() || !entity.method_5732()) continue;
            class_238 box = entity.method_5829().method_1014(entity.method_5871());
            Optional<class_243> hit = box.method_1006(eye) ? Optional.of(eye) : box.method_992(eye, end);
            if (hit.isPresent() && eye.method_1025(hit.get()) < nearest) {
                nearest = eye.method_1025(hit.get());
                target = nearest > 9.0 ? new class_3965(hit.get(), true) : new class_3966(entity, hit.get());
            }
        }
        client.field_1765 = target;
    }

    /**
     * Stand-in: one frame of the world, in first person, into buffers that keep what was drawn. BEFORE_ENTITIES fires,
     * every entity but the camera's is rendered through the dispatcher at its place relative to the camera (full
     * light), then AFTER_ENTITIES and END fire.
     */
    public class_4597.class_4598 renderWorld(float tickDelta) {
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_638 world = client.field_1687;
        if (world == null) return buffers;
        class_4587 matrices = new class_4587();
        WorldRenderContext context = new Context(world, camera, buffers, tickDelta, matrices);
        WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(context);
        class_243 eye = camera.method_19326();
        for (class_1297 entity : List.copyOf(world.entities())) {
            if (entity == client.method_1560()) continue;
            class_243 at = entity.method_30950(tickDelta).method_1020(eye);
            client.method_1561().method_3954(entity, at.field_1352, at.field_1351, at.field_1350, entity.yaw, tickDelta, matrices, buffers, 0xF000F0);
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
        WorldRenderEvents.END.invoker().onEnd(context);
        return buffers;
    }

    private record Context(class_638 world, class_4184 camera, class_4597 consumers, float tickDelta, class_4587 matrixStack)
            implements WorldRenderContext {
    }
}
