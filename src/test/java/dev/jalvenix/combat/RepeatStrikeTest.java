/*
 * Checks the part-damage multipliers from HuntEnchantments. With Partbreaker 2 and attack 2, a
 * first hit on the left arm takes 3 and a repeat on the same parts within forty ticks takes 4. A
 * hit on another part in between clears the repeat. A Critical Eye weapon decides the critical
 * roll.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.monsterhunterenchantment.api.HuntEnchantments;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import org.junit.jupiter.api.Test;

/** Through the hunting-enchantment stand-in: a repeat on the same parts takes more. */
class RepeatStrikeTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);

    @Test
    void repeatWithinFortyTicksTakesTheRepeatedMultiplierAnotherHitClearsIt() {
        arena.partbreaker();
        arena.player.attackDamage = 2;
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(17, Arena.left(zombie, "left_arm"));
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(13, Arena.left(zombie, "left_arm"));
        // After 41 ticks the repeat has lapsed, so the third arm hit takes 3 again: 13 to 10.
        arena.tick(41);
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(10, Arena.left(zombie, "left_arm"));
        arena.wield(null, 0);
        // An unenchanted torso hit in between clears the repeat, so the next arm hit also takes
        // only 3: 10 to 7.
        arena.strike(zombie, 0, 1.0, 0.3);
        arena.partbreaker();
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(7, Arena.left(zombie, "left_arm"));
        // The last hit that HuntEnchantments recorded as finished names the zombie as its target.
        assertSame(zombie, HuntEnchantments.lastFinished().target());
    }

    @Test
    void criticalRollComesFromTheWeapon() {
        arena.wield(HuntEnchantments.CRITICAL_EYE, 10);
        // With Critical Eye 10 the arm still loses 4 while health loses 6, so the critical raises
        // only the health damage.
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(16, Arena.left(zombie, "left_arm"));
        assertEquals(14, zombie.method_6032());
    }
}
