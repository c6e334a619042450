// Stand-in for Minecraft 1.20.1's ClientWorld (class_638, intermediary name): the client's copy of one server world.
// Each server entity gets a copy made from its type, with its id and UUID; sync() plays the part of the entity
// tracker's packets, tick() advances the server world and then this one, its particles and entity statuses.
// Particles added here are made by the factory registered for their type.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private final Map<class_1297, class_1297> copies = new IdentityHashMap<>();
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
    /** The particles alive in this world. */
    public final List<class_703> liveParticles = new ArrayList<>();
    private final Random random = new Random();
    private int particlesSeen;
    private int statusesSeen;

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

    /** Adds the particles of the server's messages not seen yet, spread and moving as each message says. */
    private void receiveParticles() {
        List<class_3218.ParticleMessage> messages = server.particleMessages;
        for (; particlesSeen < messages.size(); particlesSeen++) {
            class_3218.ParticleMessage message = messages.get(particlesSeen);
            class_243 pos = message.pos(), delta = message.delta();
            if (message.count() == 0) {
                class_243 velocity = delta.method_1021(message.speed());
                method_8406(message.effect(), pos.field_1352, pos.field_1351, pos.field_1350, velocity.field_1352, velocity.field_1351, velocity.field_1350);
            }
            for (int i = 0; i < message.count(); i++) {
                method_8406(message.effect(), pos.field_1352 + random.nextGaussian() * delta.field_1352, pos.field_1351 + random.nextGaussian() * delta.field_1351,
                        pos.field_1350 + random.nextGaussian() * delta.field_1350, random.nextGaussian() * message.speed(),
                        random.nextGaussian() * message.speed(), random.nextGaussian() * message.speed());
            }
        }
    }

    /** The copies of the entities of the server's status messages not seen yet handle their statuses. */
    private void receiveStatuses() {
        List<class_3218.StatusMessage> messages = server.statusMessages;
        for (; statusesSeen < messages.size(); statusesSeen++) {
            class_1297 copy = copies.get(messages.get(statusesSeen).entity());
            if (copy != null) copy.method_5711(messages.get(statusesSeen).status());
        }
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

    /** Position, look, ground contact, visibility, for living entities health and body yaw, then tracked data. */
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
        source.syncTo(copy);
    }

    /** addParticle: a particle of a simple type (its own effect) is made by its type's factory, which gets a sprite set. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        super.method_8406(effect, x, y, z, vx, vy, vz);
        if (!(effect instanceof class_2396 type)) return;
        class_707 factory = factories.computeIfAbsent(type, key -> {
            ParticleFactoryRegistry.PendingParticleFactory pending = ParticleFactoryRegistry.getInstance().getFactory(type);
            return pending == null ? null : pending.create(new FabricSpriteProvider() {
            });
        });
        if (factory != null) liveParticles.add(factory.method_3090(effect, this, x, y, z, vx, vy, vz));
    }

    /** One game tick: the server world ticks, this copy syncs and ticks, END_WORLD_TICK fires, then particles tick. */
    @Override
    public void tick() {
        server.tick();
        sync();
        receiveParticles();
        receiveStatuses();
        super.tick();
        ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
        liveParticles.removeIf(particle -> {
            particle.tick();
            return !particle.isAlive();
        });
    }
}
