/*
 * Puts a spider against a stone column and cuts one left leg, then checks that it still climbs. It
 * then cuts a second left leg and checks that it falls back to the floor.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.combat.Arena;
import net.minecraft.class_1299;
import net.minecraft.class_1628;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import org.junit.jupiter.api.Test;

/** A spider climbs a wall with three legs a side, not with two. */
class SpiderTest {
    @Test
    void climbingNeedsThreeLegsOnEachSide() {
        Arena arena = new Arena();
        class_1628 spider = arena.spawn(class_1299.field_6079, 0, 0, 0.7);
        // The stone fills y 0 to 3 at x 0, z -1, just behind the spider spawned at z 0.7.
        for (int y = 0; y < 4; y++) arena.world.setBlockState(new class_2338(0, y, -1), class_2680.STONE);
        arena.cleaver();
        arena.sever(spider, "left_front_leg", 0.7, 0.3, 1.3);
        arena.tick(3);
        double height = spider.method_19538().field_1351;
        assertTrue(height > 0);
        // The cut is aimed 0.3 above the height just read, so it follows the body after it has
        // climbed.
        arena.sever(spider, "left_middle_front_leg", 0.7, height + 0.3, 0.85);
        arena.tick(10);
        // The check has no tolerance, so the spider must rest exactly at height 0 after ten ticks.
        assertEquals(0, spider.method_19538().field_1351);
    }
}
