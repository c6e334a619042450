/*
 * Checks what comes off when a part's health reaches zero. Each test spawns a mob in a fresh
 * Arena, strikes a point on it through Arena.strike or Arena.sever, and then compares
 * LimbCombat.lostParts and whether the mob is alive. Parts hanging from a severed torso go with
 * it, a lethal part comes off only with the blow that kills, and a core part stays on even at
 * zero.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1454;
import org.junit.jupiter.api.Test;

/** Parts at zero come off, with what hangs on them. */
class BreakingTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from a new world with an
     * unenchanted sword and attack damage 4.
     */
    private final Arena arena = new Arena();

    @Test
    void severedTorsoTakesBothLegsOfABiped() {
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        arena.partbreaker();
        // The point one block up and 0.3 in front of the zombie at the origin is the torso; sever
        // repeats the strike until the torso is listed as lost, at most 20 times.
        arena.sever(zombie, "torso", 0, 1.0, 0.3);
        assertEquals(Set.of("torso", "left_leg", "right_leg"), Set.copyOf(LimbCombat.lostParts(zombie)));
        assertTrue(zombie.method_5805());
    }

    @Test
    void severedTorsoTakesItsChildrenAndTheHindLegsOfAListedQuadruped() {
        PlainMob mooshroom = arena.spawn(class_1299.field_6143, 0, 0, 0);
        mooshroom.yaw = 90;
        arena.partbreaker();
        // Attack damage drops to 1.5 here, and the last assertion expects the mooshroom still
        // alive after it has lost four parts.
        arena.player.attackDamage = 1.5F;
        arena.sever(mooshroom, "torso", 0, 1.0, 0.4);
        assertEquals(Set.of("torso", "mushrooms", "left_hind_leg", "right_hind_leg"), Set.copyOf(LimbCombat.lostParts(mooshroom)));
        assertTrue(mooshroom.method_5805());
    }

    @Test
    void lethalPartComesOffOnlyOnAFatalHit() {
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        arena.partbreaker();
        // Three hits of 4 with Partbreaker 2 bring the head to zero, yet the zombie lives and
        // nothing is listed as lost.
        for (int i = 0; i < 3; i++) arena.strike(zombie, 0, 1.7, 0.3);
        assertEquals(0, Arena.left(zombie, "head"));
        assertTrue(zombie.method_5805() && LimbCombat.lostParts(zombie).isEmpty());
        PlainMob other = arena.spawn(class_1299.field_6051, 0, 0, 0);
        // With damage 20 the first head hit on a fresh zombie is fatal, so the head comes off at
        // once.
        arena.player.attackDamage = 20;
        arena.strike(other, 0, 1.7, 0.3);
        assertEquals(Set.of("head"), Set.copyOf(LimbCombat.lostParts(other)));
        // A head broken earlier comes off with the blow that kills through it.
        arena.strike(zombie, 0, 1.7, 0.3);
        assertTrue(zombie.method_29504());
        assertEquals(Set.of("head"), Set.copyOf(LimbCombat.lostParts(zombie)));
    }

    @Test
    void coreNeverComesOff() {
        class_1454 pufferfish = arena.spawn(class_1299.field_6062, 0, 0, 0);
        // One hit of 4 kills the pufferfish and takes its body to zero, but the body never appears
        // among the lost parts.
        arena.strike(pufferfish, 0, 0.35, 0.3);
        assertTrue(pufferfish.method_29504());
        assertEquals(0, Arena.left(pufferfish, "body"));
        assertTrue(LimbCombat.lostParts(pufferfish).isEmpty());
    }
}
