// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218, intermediary name): the server side of the stand-in world;
// a server player starts tracking every entity that shares its world (no view distance), once per pair.
package net.minecraft;

import java.util.List;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    @Override
    public void spawnEntity(class_1297 entity) {
        super.spawnEntity(entity);
        for (class_1297 other : List.copyOf(entities())) {
            if (other == entity || other.method_31481()) continue;
            if (other instanceof class_3222 player) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            if (entity instanceof class_3222 player) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(other, player);
        }
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) method_8406(particle, x, y, z, dx, dy, dz);
        return count;
    }
}
