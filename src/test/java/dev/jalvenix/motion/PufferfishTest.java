/*
 * Checks that a pufferfish spawned in an Arena, set in water and given forward input, moves 0.25 ×
 * 0.62 after one tick along the component read through field_1350.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvenix.combat.Arena;
import net.minecraft.class_1299;
import net.minecraft.class_1454;
import org.junit.jupiter.api.Test;

/** A pufferfish built on the server swims 38% slower. */
class PufferfishTest {
    @Test
    void aServerPufferfishSwimsThirtyEightPercentSlower() {
        Arena arena = new Arena();
        class_1454 pufferfish = arena.spawn(class_1299.field_6062, 0, 0, 0);
        pufferfish.inWater = true;
        pufferfish.forwardSpeed = 1;
        arena.tick(1);
        // 0.25 × 0.62 = 0.155, the 62% left after a 38% cut; 1e-9 absorbs floating-point rounding.
        assertEquals(0.25 * 0.62, pufferfish.method_19538().field_1350, 1e-9);
    }
}
