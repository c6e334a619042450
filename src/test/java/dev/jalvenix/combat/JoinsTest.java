/*
 * Checks that limb state follows a mob through a conversion and that a hit on one of a dragon's
 * sub-entities is charged to the matching limb. The conversion test takes the newest entity in the
 * world as the villager made by one tick of a converting zombie villager.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1510;
import net.minecraft.class_1641;
import org.junit.jupiter.api.Test;

/** A converted mob keeps its limbs; a hit on a dragon part lands on that limb. */
class JoinsTest {
    private final Arena arena = new Arena();

    @Test
    void curedZombieVillagerHandsItsLimbsToTheVillager() {
        class_1641 zombieVillager = arena.spawn(class_1299.field_6054, 0, 0, 0);
        arena.partbreaker();
        arena.sever(zombieVillager, "left_leg", 0.12, 0.3, 0.3);
        arena.strike(zombieVillager, 0, 1.0, 0.3);
        zombieVillager.setConverting(1);
        arena.tick(1);
        // The converted villager is read as the last entity in the world's list.
        class_1297 villager = arena.world.entities().get(arena.world.entities().size() - 1);
        assertEquals(class_1299.field_6077, villager.method_5864());
        assertTrue(LimbCombat.lostParts((class_1308) villager).contains("left_leg"));
        // The torso took one Partbreaker 2 hit, 4 × 1.5 = 6 off 30, and the villager keeps that
        // 24.
        assertEquals(24, Arena.left((class_1308) villager, "torso"), 1e-6);
    }

    @Test
    void hitOnADragonWingLandsOnThatWing() {
        class_1510 dragon = arena.spawn(class_1299.field_6116, 0, 0, -10);
        // Striking sub-entity 6 takes the right wing from 200 to 196 and leaves the left wing
        // whole.
        arena.player.method_7324(dragon.method_5690()[6]);
        assertEquals(196, Arena.left(dragon, "right_wing"));
        assertEquals(200, Arena.left(dragon, "left_wing"));
    }
}
