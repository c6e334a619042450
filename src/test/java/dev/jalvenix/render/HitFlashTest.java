/*
 * Spawns a training dummy next to the fixture and strikes its arm for 1 damage. It counts the
 * dummy's vertices whose overlay differs from class_4608.field_21444: there should be 24 right
 * after the hit and none six ticks later.
 */
package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvenix.client.ClientFixture;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4608;
import org.junit.jupiter.api.Test;

/** The struck part of a training dummy renders with the flash overlay for a few ticks. */
class HitFlashTest {
    private static final class_1921 DUMMY = class_1921.method_23578(new class_2960("dummmmmmy:textures/entity/target_dummy.png"));

    @Test
    void aStruckDummyArmFlashes() {
        ClientFixture f = new ClientFixture();
        class_1309 dummy = (class_1309) class_1299.method_5898("dummmmmmy:target_dummy").orElseThrow().create(f.server);
        dummy.setPos(-1.5, 0, 0);
        f.server.spawnEntity(dummy);
        f.player.attackDamage = 1;
        f.strike(dummy, 0.6, 0.55, 0);
        // One box (the left arm) flashes.
        assertEquals(24, flashed(f));
        // After six ticks the flash has ended, so every dummy vertex is back to the default
        // overlay.
        f.tick(6);
        assertEquals(0, flashed(f));
    }

    private static long flashed(ClientFixture f) {
        // Each call renders a fresh frame, so the count reflects the current tick and includes
        // only the layer of the dummy's texture.
        return f.frame().get(DUMMY).stream().filter(v -> v.overlay() != class_4608.field_21444).count();
    }
}
