package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import java.util.List;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/** Job 2: the first world frame after a break launches the lost arm, which falls, keeps rendering, then expires. */
class FragmentTest {
    @Test
    void aLostArmFliesFallsAndExpires() {
        ClientFixture f = new ClientFixture();
        f.strike(0.6, 0.55, 0);
        // The model draws without the arm; the captured arm is drawn after the entities, where it was.
        List<Vertex> launched = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertEquals(7 * 24, launched.size());
        f.tick(10);
        List<Vertex> falling = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertEquals(7 * 24, falling.size());
        assertTrue(height(falling) < height(launched) - 24 * 0.5, height(launched) + " -> " + height(falling));
        // A fragment lives 38 ticks.
        f.tick(28);
        assertEquals(6 * 24, f.frame().get(ClientFixture.ZOMBIE_SKIN).size());
    }

    private static double height(List<Vertex> vertices) {
        return vertices.stream().mapToDouble(Vertex::y).sum();
    }
}
