package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.combat.Arena;
import dev.jalvenix.net.LimbParticles;
import java.util.Collections;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

/** A mob that can bleed loses max health / 60 every 60 ticks from a stump until the last pulse kills. */
class BleedingTest {
    @Test
    void aStumpBleedsAPulseEverySixtyTicksUntilItKills() {
        Arena arena = new Arena();
        PlainMob villager = arena.spawn(class_1299.field_6077, 0, 0, 0);
        arena.cleaver();
        arena.sever(villager, "left_leg", 0.12, 0.3, 0.3);
        assertEquals(16, villager.method_6032());
        // The first tick after the loss starts the clock; the first pulse comes 60 ticks later.
        arena.tick(60);
        assertEquals(16, villager.method_6032());
        arena.tick(1);
        assertEquals(16 - 20 / 60F, villager.method_6032(), 1e-5);
        // Three drops from the top of the lost leg, the middle of its region.
        class_243 stump = new class_243((0 + 0.42) * 0.5 * 0.6F, 0.38 * 1.95F, 0);
        assertEquals(Collections.nCopies(3, LimbParticles.BLOOD + " at " + stump), arena.world.particles);
        arena.tick(46 * 60);
        assertTrue(villager.method_5805());
        arena.tick(60);
        assertTrue(villager.method_29504());
    }
}
