package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvenix.combat.Arena;
import net.minecraft.class_1299;
import net.minecraft.class_1454;
import net.minecraft.class_4466;
import org.junit.jupiter.api.Test;

/** A flyer short of a wing sinks and lands; an aquatic mob swims by the fins it has left. */
class WingsAndFinsTest {
    private final Arena arena = new Arena();

    WingsAndFinsTest() {
        arena.cleaver();
    }

    @Test
    void flyerWithoutAWingCannotClimbSinksAndLandsEvenThroughWalls() {
        class_4466 bee = arena.spawn(class_1299.field_20346, 0, 1, 0);
        bee.noGravity = true;
        arena.sever(bee, "left_wing", 0.4, 1.58, 0.1);
        bee.upwardSpeed = 1;
        arena.tick(10);
        assertEquals(1 - 10 * 0.035, bee.method_19538().field_1351, 1e-9);
        // Hovering, it drops by the clamped descent; a flyer that passes through walls still lands on the floor.
        bee.upwardSpeed = 0;
        bee.field_5960 = true;
        arena.tick(5);
        assertEquals(0.65 - 5 * 0.07, bee.method_19538().field_1351, 1e-9);
        arena.tick(10);
        assertEquals(0, bee.method_19538().field_1351);
    }

    @Test
    void swimmingScalesWithTheFinsLeft() {
        class_1454 pufferfish = arena.spawn(class_1299.field_6062, 0, 0, 0);
        pufferfish.inWater = true;
        arena.player.attackDamage = 1;
        arena.sever(pufferfish, "left_fin", 0.3, 0.25, 0.1);
        pufferfish.forwardSpeed = 1;
        arena.tick(1);
        // Half the fins: control 0.66, full propulsion, so horizontal speed times the root of 0.66.
        assertEquals(0.25 * 0.62 * Math.sqrt(0.66), pufferfish.method_19538().field_1350, 1e-6);
    }
}
