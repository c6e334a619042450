package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import dev.jalvenix.client.RagdollClient;
import java.util.List;
import net.minecraft.class_4608;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/**
 * Through EntityRenderDispatcherMixin: a hostile mob that dies is captured in a world frame and drawn as a
 * ragdoll instead of its model; it falls, settles, disperses into tiles sized by its skin, and is gone at 140 ticks.
 */
class RagdollTest {
    @Test
    void aDeadMonsterFallsAsARagdoll() {
        ClientFixture f = new ClientFixture();
        f.zombie.method_6033(1);
        f.zombie.method_5643(f.server.method_48963().method_48813(), 2);
        f.tick(2);
        List<Vertex> fallen = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertTrue(RagdollClient.replaced(f.copy(f.zombie)));
        // All seven boxes, drawn by the ragdoll without the dying model's red tint.
        assertEquals(7 * 24, fallen.size());
        assertTrue(fallen.stream().allMatch(v -> v.overlay() == class_4608.field_21444));
        // It falls to the floor and lies still.
        f.tick(80);
        List<Vertex> lying = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertTrue(max(lying) < max(fallen) - 1, max(fallen) + " -> " + max(lying));
        f.tick(20);
        assertEquals(positions(lying), positions(f.frame().get(ClientFixture.ZOMBIE_SKIN)));
        // From 116 ticks it disperses: one tile a face, as the skin is a single texel, whose centre each tile shows.
        f.tick(16);
        List<Vertex> tiles = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertEquals(7 * 6 * 4, tiles.size());
        assertTrue(tiles.stream().allMatch(v -> v.u() == 0.5F && v.v() == 0.5F));
        f.tick(24);
        assertEquals(List.of(), f.frame().get(ClientFixture.ZOMBIE_SKIN));
    }

    private static List<List<Float>> positions(List<Vertex> vertices) {
        return vertices.stream().map(v -> List.of(v.x(), v.y(), v.z())).toList();
    }

    private static double max(List<Vertex> vertices) {
        return vertices.stream().mapToDouble(Vertex::y).max().orElseThrow();
    }
}
