/*
 * Checks a dummy entity looked up by id. A zombie's blow changes no part, while a player's strike
 * takes the left arm from 20 to 16. Its save holds no "JalveNix" compound, and the arm returns to
 * 20 after 120 ticks but not after 119.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

/** A training dummy counts only players' hits, on a base of twenty, keeps nothing in its save, and resets in baseTick. */
class TrainingDummyTest {
    private final Arena arena = new Arena();
    private final class_1308 dummy = (class_1308) arena.spawn(class_1299.method_5898("dummmmmmy:target_dummy").orElseThrow(), 0, 0, 0);

    @Test
    void onlyPlayerHitsCountOnABaseOfTwentyNothingPersistsAndAllResets() {
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 1);
        zombie.method_6121(dummy);
        assertEquals(20, Arena.left(dummy, "left_arm"));
        // Health 998 shows the zombie's blow landed, yet the left arm stays at 20.
        assertEquals(998, dummy.method_6032());
        arena.strike(dummy, 0.28, 1.2, 0.3);
        assertEquals(16, Arena.left(dummy, "left_arm"));
        // Type 10 is the compound tag type, so the check finds no limb data under that key.
        assertFalse(dummy.method_5647(new class_2487()).method_10573("JalveNix", 10));
        arena.tick(119);
        assertEquals(16, Arena.left(dummy, "left_arm"));
        arena.tick(1);
        assertEquals(20, Arena.left(dummy, "left_arm"));
    }
}
