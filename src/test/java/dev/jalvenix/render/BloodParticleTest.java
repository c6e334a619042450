package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import dev.jalvenix.net.LimbParticles;
import net.minecraft.class_638;
import net.minecraft.class_703;
import org.junit.jupiter.api.Test;

/** The client's factory for bleeding_drop makes dark red droplets that fall, whatever they were thrown with. */
class BloodParticleTest {
    @Test
    void dropsFallAndFade() {
        ClientFixture f = new ClientFixture();
        class_638 world = f.client.field_1687;
        // A drop at the stump, as the server's bleeding sends it, thrown upward.
        world.method_8406(LimbParticles.BLOOD, 0.25, 1.3, 0, 0.02, 0.3, 0.02);
        class_703 drop = world.liveParticles.get(world.liveParticles.size() - 1);
        assertArrayEquals(new float[] {0.64F, 0.035F, 0.05F}, drop.color());
        f.tick(1);
        assertTrue(drop.pos().field_1351 < 1.3);
        f.tick(24);
        assertFalse(world.liveParticles.contains(drop));
    }
}
