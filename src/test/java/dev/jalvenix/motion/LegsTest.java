/*
 * Checks the leg rules on mobs struck with the Partbreaker 16 sword set in the constructor. A
 * zombie that loses one of two legs moves at 0.55 of its speed and hops at most every nine ticks.
 * With both legs lost it keeps 0.25 of its speed, shrinks to 0.38 of its height, has no step
 * height, cannot jump and drops its boots. A pig keeps its share of four legs.
 */
package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.combat.Arena;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

/** Lost legs slow a mob, make a biped hop or crawl, and drop its boots. */
class LegsTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);

    LegsTest() {
        arena.cleaver();
    }

    @Test
    void oneLegOfTwoSlowsAndHopsAtMostEveryNineTicks() {
        arena.sever(zombie, "left_leg", 0.12, 0.3, 0.3);
        // The base speed of 0.25 is multiplied by 0.55 for one leg of two.
        assertEquals(0.25 * 0.55, zombie.method_26825(class_5134.field_23719), 1e-9);
        zombie.forwardSpeed = 1;
        List<Integer> hops = new ArrayList<>();
        // Each tick the zombie is put back on the ground at rest with forward input 1. A tick that
        // leaves it airborne counts as a hop, and a grounded tick must not move it along z. With a
        // nine-tick pause, hops come at ticks 0, 9 and 18 of 19.
        for (int tick = 0; tick < 19; tick++) {
            // It lands at once each tick, so only the hop's own pause holds it back.
            zombie.setPos(zombie.method_19538().field_1352, 0, zombie.method_19538().field_1350);
            zombie.method_18800(0, 0, 0);
            double z = zombie.method_19538().field_1350;
            arena.tick(1);
            if (!zombie.method_24828()) hops.add(tick);
            else assertEquals(z, zombie.method_19538().field_1350);
        }
        assertEquals(List.of(0, 9, 18), hops);
    }

    @Test
    void noLegsCrawlLowWithoutJumpOrStepAndDropTheBoots() {
        zombie.method_5673(class_1304.field_6166, new class_1799(new class_1792("minecraft:iron_boots")));
        arena.sever(zombie, "left_leg", 0.12, 0.3, 0.3);
        arena.sever(zombie, "right_leg", -0.12, 0.3, 0.3);
        // Losing both legs leaves 0.25 of the base speed and cuts the box height to 0.38 of 1.95.
        assertEquals(0.25 * 0.25, zombie.method_26825(class_5134.field_23719), 1e-9);
        assertEquals(1.95F * 0.38F, zombie.method_5829().field_1325, 1e-6);
        assertEquals(0, zombie.stepHeight());
        assertEquals(List.of("minecraft:iron_boots"), arena.drops());
        zombie.jumping = true;
        // Jumping is requested, yet the zombie is still on the ground after the tick.
        arena.tick(1);
        assertTrue(zombie.method_24828());
    }

    @Test
    void aManyLeggedMobKeepsItsShareOfLegs() {
        PlainMob pig = arena.spawn(class_1299.field_6093, 0, 0, 0);
        pig.yaw = 90;
        arena.sever(pig, "left_front_leg", -0.3, 0.2, 0.3);
        // Three of four legs keep three quarters of the base 0.25.
        assertEquals(0.25 * 3 / 4, pig.method_26825(class_5134.field_23719), 1e-9);
    }
}
