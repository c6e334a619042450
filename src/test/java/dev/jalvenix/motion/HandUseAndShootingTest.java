/*
 * Checks what an arm loss stops a mob from using. After its left arm is severed, a zombie cannot
 * raise a shield or draw a bow but can still use an apple, and a skeleton that lost an arm fires
 * no further shot. The constructor arms the player with Partbreaker 16, so one strike severs a
 * part.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.combat.Arena;
import net.minecraft.PlainMob;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1547;
import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

/** Hands on a lost side, bows after an arm loss, and a skeleton's shots are refused. */
class HandUseAndShootingTest {
    private final Arena arena = new Arena();

    HandUseAndShootingTest() {
        arena.cleaver();
    }

    @Test
    void aHandOnALostSideOrABowCannotBeUsed() {
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        arena.sever(zombie, "left_arm", 0.28, 1.2, 0.3);
        zombie.method_5673(class_1304.field_6171, new class_1799(new class_1792("minecraft:shield")));
        // The shield sits in the field_6171 slot, on the side of the lost left arm, so use is
        // refused.
        zombie.method_6019(class_1268.field_5810);
        assertFalse(zombie.method_6115());
        zombie.method_5673(class_1304.field_6173, new class_1799(new class_1753("minecraft:bow")));
        zombie.method_6019(class_1268.field_5808);
        // The bow is refused even though its hand's side still has an arm.
        assertFalse(zombie.method_6115());
        zombie.method_5673(class_1304.field_6173, new class_1799(new class_1792("minecraft:apple")));
        zombie.method_6019(class_1268.field_5808);
        // The apple in the same hand can be used, so the refusal above comes from the bow.
        assertTrue(zombie.method_6115());
    }

    @Test
    void aSkeletonShootsNoMoreAfterAnyArmLoss() {
        class_1547 skeleton = arena.spawn(class_1299.field_6137, 0, 0, 0);
        skeleton.method_7105(arena.player, 1);
        arena.sever(skeleton, "left_arm", 0.28, 1.2, 0.3);
        skeleton.method_7105(arena.player, 1);
        // The shot before the loss counts and the one after is refused, leaving shots at 1.
        assertEquals(1, skeleton.shots);
    }
}
