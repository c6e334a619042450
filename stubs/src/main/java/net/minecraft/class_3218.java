// Stand-in for Minecraft 1.20.1's ServerWorld (class_3218, intermediary name): the server side of the stand-in world;
// a server player starts tracking every entity that shares its world (no view distance), once per pair; particles
// it spawns and entity statuses it sends go to its clients as messages.
package net.minecraft;

import java.util.ArrayList;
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

    /** The particle messages sent to the clients, in order. */
    public final List<ParticleMessage> particleMessages = new ArrayList<>();

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) method_8406(particle, x, y, z, dx, dy, dz);
        particleMessages.add(new ParticleMessage(particle, new class_243(x, y, z), count, new class_243(dx, dy, dz), speed));
        return count;
    }

    /** The entity status messages sent to the clients, in order. */
    public final List<StatusMessage> statusMessages = new ArrayList<>();

    /** sendEntityStatus: the clients' copies of the entity handle the status. */
    public void method_8421(class_1297 entity, byte status) {
        statusMessages.add(new StatusMessage(entity, status));
    }

    public record StatusMessage(class_1297 entity, byte status) {
    }

    /** A spawn-particles message: count particles spread by delta around pos, moving at up to speed (count 0: one, moving along delta). */
    public record ParticleMessage(class_2394 effect, class_243 pos, int count, class_243 delta, double speed) {
    }
}
