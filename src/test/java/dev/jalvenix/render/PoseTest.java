package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import java.util.List;
import java.util.function.ToDoubleFunction;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/** In the world's frames a zombie with one leg hops, tilted toward the leg it has, and one with none crawls. */
class PoseTest {
    @Test
    void oneLegTiltsNoLegsLieDown() {
        ClientFixture f = new ClientFixture();
        f.strike(0.2, 0.2, 0);
        f.tick(10);
        // The same zombie drawn outside a world frame keeps its stance.
        class_1309 zombie = f.copy(f.zombie);
        class_243 at = zombie.method_19538().method_1020(f.player.method_33571());
        class_4597.class_4598 plain = new class_4597.class_4598();
        f.client.method_1561().method_3954(zombie, at.field_1352, at.field_1351, at.field_1350, 0, 0, new class_4587(), plain, 0xF000F0);
        List<Vertex> upright = plain.get(ClientFixture.ZOMBIE_SKIN);
        List<Vertex> hop = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        // Lost the left leg (+x): leans toward -x.
        assertTrue(mean(hop, Vertex::x) < mean(upright, Vertex::x) - 0.05, mean(upright, Vertex::x) + " " + mean(hop, Vertex::x));
        f.strike(-0.2, 0.2, 0);
        f.tick(10);
        List<Vertex> crawl = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        // Lying forward: far lower, and longer along z than tall.
        assertTrue(span(crawl, Vertex::z) > span(crawl, Vertex::y) + 0.2);
        assertTrue(max(crawl, Vertex::y) < max(upright, Vertex::y) - 1, max(crawl, Vertex::y) + " " + max(upright, Vertex::y));
    }

    private static double mean(List<Vertex> vertices, ToDoubleFunction<Vertex> axis) {
        return vertices.stream().mapToDouble(axis).average().orElseThrow();
    }

    private static double max(List<Vertex> vertices, ToDoubleFunction<Vertex> axis) {
        return vertices.stream().mapToDouble(axis).max().orElseThrow();
    }

    private static double span(List<Vertex> vertices, ToDoubleFunction<Vertex> axis) {
        return max(vertices, axis) + max(vertices, v -> -axis.applyAsDouble(v));
    }
}
