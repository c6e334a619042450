/*
 * Follows a zombie as it loses its arms one at a time. Losing the right arm drops the sword, makes
 * method_6068 report field_6182 and moves the torch to what method_6047 returns. Losing the left
 * arm as well stops item use and empties the hands. With class_1928.field_19391 set to false, no
 * second drop appears.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.combat.Arena;
import java.util.List;
import net.minecraft.PlainMob;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import org.junit.jupiter.api.Test;

/** A lost main arm drops its item and hands over the other one; with no arms both hands empty. */
class HandsTest {
    @Test
    void mainArmLossFlipsHandednessBothArmsStopUseAndDropsFollowDoMobLoot() {
        Arena arena = new Arena();
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        class_1799 torch = new class_1799(new class_1792("minecraft:torch"));
        zombie.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        zombie.method_5673(class_1304.field_6171, torch);
        arena.cleaver();
        // x −0.28 mirrors the left-arm point used elsewhere, so the aim reaches the right arm.
        arena.sever(zombie, "right_arm", -0.28, 1.2, 0.3);
        assertEquals(class_1306.field_6182, zombie.method_6068());
        assertEquals(torch, zombie.method_6047());
        // The torch has moved across, so the slot method_6079 reads is left empty.
        assertTrue(zombie.method_6079().method_7960());
        // Only the sword from the lost arm lies in the world.
        assertEquals(List.of("minecraft:iron_sword"), arena.drops());
        zombie.method_6019(class_1268.field_5808);
        assertTrue(zombie.method_6115());
        // The rule is turned off before the second loss, so the torch the zombie still holds does
        // not join the drops.
        arena.world.method_8450().set(class_1928.field_19391, false);
        arena.sever(zombie, "left_arm", 0.28, 1.2, 0.3);
        // With no arm left, use is refused and the torch is gone without a new item appearing in
        // the world.
        assertFalse(zombie.method_6115());
        assertTrue(zombie.method_6047().method_7960());
        assertEquals(List.of("minecraft:iron_sword"), arena.drops());
    }
}
