/*
 * Checks that a player's hit on a peripheral part leaves the mob's velocity at
 * class_243.field_1353 while a torso hit changes it, by striking the left arm and then the torso.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

/** A player's hit that only struck a peripheral part pushes nothing back. */
class KnockbackTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);

    @Test
    void peripheralHitGivesNoKnockbackACentralOneDoes() {
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(class_243.field_1353, zombie.method_18798());
        // The torso point is the one the other tests use for a central hit.
        arena.strike(zombie, 0, 1.0, 0.3);
        assertNotEquals(class_243.field_1353, zombie.method_18798());
    }
}
