// Stand-in for Minecraft 1.20.1's GameRenderer (class_757, intermediary name): the camera, and the crosshair
// target picked along the camera entity's look.
package net.minecraft;

import java.util.Optional;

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
}
