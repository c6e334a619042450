package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

/** The client's limb mirror: lost parts per entity, crawling boxes, fallback particles, world changes. */
class ClientMirrorTest {
    @Test
    void clientKeepsLostPartsPerEntityAndFallsBack() {
        ClientFixture f = new ClientFixture();
        f.strike(0.2, 0.2, 0);
        f.strike(-0.2, 0.2, 0);
        class_1309 copy = f.copy(f.zombie);
        assertEquals(Set.of("left_leg", "right_leg"), LimbClient.lostParts(copy));
        assertEquals(1.95 * 0.38, copy.method_17682(), 1e-4, "the legless copy crawls");
        // Nobody drew the two breaks: each gets its four fallback puffs 8 ticks after it arrived.
        f.tick(7);
        assertEquals(List.of(), f.client.field_1687.particles);
        f.tick(1);
        assertEquals(8, f.client.field_1687.particles.size());
        assertTrue(f.client.field_1687.particles.stream().allMatch(particle -> particle.startsWith("minecraft:poof at ")));

        // A legless zombie loaded from its save enters the world: its copy loads (ENTITY_LOAD) already crawling.
        class_1309 loaded = class_1299.field_6051.create(f.server);
        loaded.method_5651(f.zombie.method_5647(new class_2487()));
        f.server.spawnEntity(loaded);
        assertEquals(null, f.copy(loaded));
        f.tick(1);
        assertEquals(Set.of("left_leg", "right_leg"), LimbClient.lostParts(f.copy(loaded)));
        assertEquals(1.95 * 0.38, f.copy(loaded).method_17682(), 1e-4);

        // A break, then a change of world before anything drew it: nothing of it follows the client.
        f.strike(0.45, 0.55, 0);
        class_3218 other = new class_3218();
        other.spawnEntity(ClientFixture.player(other, 0, 2));
        f.client.join(other, (net.minecraft.class_3222) other.entities().get(0));
        f.tick(8);
        assertEquals(List.of(), f.client.field_1687.particles);
    }
}
