package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import java.util.List;
import net.minecraft.class_243;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/** The first world frame after a break launches the lost arm, which falls, keeps rendering, then expires. */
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

    @Test
    void aLostArmFliesAwayFromWhereItWasHit() {
        ClientFixture f = new ClientFixture();
        f.strike(0.6, 0.55, 0);
        // The zombie is drawn half a block to -x of where the server hit it, so the arm flies on to -x.
        class_243 at = f.zombie.method_19538();
        f.zombie.setPos(at.field_1352 - 0.5, at.field_1351, at.field_1350);
        f.client.field_1687.sync();
        List<Vertex> launched = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        f.tick(10);
        List<Vertex> flown = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertTrue(sum(flown, Vertex::x) < sum(launched, Vertex::x) - 24 * 0.5, sum(launched, Vertex::x) + " -> " + sum(flown, Vertex::x));
    }

    private static double sum(List<Vertex> vertices, java.util.function.ToDoubleFunction<Vertex> axis) {
        return vertices.stream().mapToDouble(axis).sum();
    }

    private static double height(List<Vertex> vertices) {
        return sum(vertices, Vertex::y);
    }
}
