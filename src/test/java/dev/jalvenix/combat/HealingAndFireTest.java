/*
 * Checks that method_6025 healing raises every damaged part along with overall health, and that
 * fire under an entity sets a zombie alight after method_5977(true) but not a creative player.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import org.junit.jupiter.api.Test;

/** Healing heals every part; standing in fire sets alight. */
class HealingAndFireTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0.5, 0, 0.5);

    @Test
    void healingHealsEveryPart() {
        // The first strike lands on the left arm and the second on the left leg, each taking 4
        // from a part of 20 and from health of 20; healing 3 then gives 19, 19 and 12 + 3 = 15.
        arena.strike(zombie, 0.78, 1.2, 0.8);
        arena.strike(zombie, 0.5, 0.3, 0.8);
        zombie.method_6025(3);
        assertEquals(19, Arena.left(zombie, "left_arm"));
        assertEquals(19, Arena.left(zombie, "left_leg"));
        assertEquals(15, zombie.method_6032());
    }

    @Test
    void fireSetsAMobWithoutAiAlightButNotACreativePlayer() {
        // Fire goes in the zombie's block and in the player's block two south of the origin, so
        // one tick tests both.
        arena.world.setBlockState(new class_2338(0, 0, 0), class_2680.FIRE);
        arena.world.setBlockState(new class_2338(0, 0, 2), class_2680.FIRE);
        zombie.method_5977(true);
        arena.player.creative = true;
        arena.tick(1);
        assertTrue(zombie.method_20802() > 0);
        assertEquals(0, arena.player.method_20802());
    }
}
