/*
 * Checks how lost arms and mouths limit attacks and pickup. A zombie with one arm after
 * method_5952(true) deals only 1 to a villager and still picks up a carrot. Losing its last arm
 * drops the carrot, stops its blow and keeps it from picking the carrot up again. A ghast with its
 * mouth severed lands no blow on the player.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.jalvenix.combat.Arena;
import java.util.List;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1571;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

/** One arm of two halves a zombie's blow and none stops it; with no arm left it picks nothing up. */
class MeleeAndPickupTest {
    @Test
    void armLossWeakensMeleeAndStopsPickup() {
        Arena arena = new Arena();
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        PlainMob villager = arena.spawn(class_1299.field_6077, 0, 0, -1.2);
        zombie.method_5952(true);
        arena.cleaver();
        arena.sever(zombie, "right_arm", -0.28, 1.2, 0.3);
        zombie.method_6121(villager);
        // The one-armed blow takes the villager only from 20 to 19.
        assertEquals(19, villager.method_6032());
        arena.world.spawnEntity(new class_1542(arena.world, 0, 0, 0, new class_1799(new class_1792("minecraft:carrot"))));
        arena.tick(1);
        // The carrot is gone from the ground after a tick, so the one-armed zombie picked it up.
        assertEquals(List.of(), arena.drops());
        arena.sever(zombie, "left_arm", 0.28, 1.2, 0.3);
        // With no arm left, method_6121 returns false and the villager stays at 19.
        assertFalse(zombie.method_6121(villager));
        assertEquals(19, villager.method_6032());
        // Losing the last arm dropped the carrot, and it stays on the ground.
        arena.tick(1);
        assertEquals(List.of("minecraft:carrot"), arena.drops());
    }

    @Test
    void aMobThatLostAllItsJawsLandsNoBlow() {
        Arena arena = new Arena();
        class_1571 ghast = arena.spawn(class_1299.field_6107, 0, 0, -3);
        // The ghast is set shooting; once its mouth is severed, its attack returns false and the
        // player keeps 20.
        ghast.shooting = true;
        arena.cleaver();
        arena.sever(ghast, "mouth", 0, 1.9, -0.8);
        assertFalse(ghast.method_6121(arena.player));
        assertEquals(20, arena.player.method_6032());
    }
}
