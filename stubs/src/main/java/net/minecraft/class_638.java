// Stand-in for Minecraft 1.20.1's ClientWorld (class_638, intermediary name): the client's copy of one server world.
// Each server entity gets a copy made from its type, with its id and UUID; sync() plays the part of the entity
// tracker's packets, tick() advances the server world and then this one.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private final Map<class_1297, class_1297> copies = new IdentityHashMap<>();

    public class_638(class_3218 server) {
        super(true);
        this.server = server;
    }

    public class_3218 server() {
        return server;
    }

    /** The server's time, as the game's time packets keep it. */
    @Override
    public long method_8510() {
        return server.method_8510();
    }

    /** Adds the copy of a server entity: it takes the entity's id, UUID and state, then ENTITY_LOAD fires. */
    public <T extends class_1297> T add(class_1297 source, T copy) {
        copy.copyIdentity(source);
        copies.put(source, copy);
        follow(source, copy);
        spawnEntity(copy);
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(copy, this);
        return copy;
    }

    /** Server entities new to this world get a copy; copies of removed ones leave (ENTITY_UNLOAD); the rest follow. */
    public void sync() {
        for (class_1297 entity : server.entities()) {
            if (!entity.method_31481() && !copies.containsKey(entity)) add(entity, entity.method_5864().create(this));
        }
        copies.entrySet().removeIf(entry -> {
            if (!entry.getKey().method_31481()) {
                follow(entry.getKey(), entry.getValue());
                return false;
            }
            entry.getValue().discard();
            entities().remove(entry.getValue());
            ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entry.getValue(), this);
            return true;
        });
    }

    /** Position, look, ground contact, visibility and, for living entities, health and body yaw. */
    private static void follow(class_1297 source, class_1297 copy) {
        copy.setPos(source.pos.field_1352, source.pos.field_1351, source.pos.field_1350);
        copy.yaw = source.yaw;
        copy.pitch = source.pitch;
        copy.onGround = source.onGround;
        copy.invisible = source.invisible;
        if (source instanceof class_1309 from && copy instanceof class_1309 to) {
            to.method_6033(from.method_6032());
            to.field_6283 = from.field_6283;
            to.field_6220 = from.field_6220;
        }
    }

    /** One game tick: the server world ticks, this copy syncs and ticks, then END_WORLD_TICK fires. */
    @Override
    public void tick() {
        server.tick();
        sync();
        super.tick();
        ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
}
