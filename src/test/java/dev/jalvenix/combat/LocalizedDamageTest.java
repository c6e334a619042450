/*
 * Checks where damage lands. A zombie at the origin is struck at chosen points, and the part
 * values from Arena.left are compared with overall health. The tests cover sword hits on an arm
 * and the head, the warden's core on server and client, an arrow, mob melee, fall damage, damage
 * from a block that touches no part, and a hit where a severed arm was.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfiles;
import java.util.List;
import java.util.Set;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1667;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_638;
import net.minecraft.class_7260;
import org.junit.jupiter.api.Test;

/** Hits land on the part they touch. */
class LocalizedDamageTest {
    private final Arena arena = new Arena();
    private final PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);

    @Test
    void swordHitOnTheArmLowersThatArm() {
        arena.strike(zombie, 0.28, 1.2, 0.3);
        // One hit of 4 takes the left arm from 20 to 16 and health from 20 to 16, while the other
        // parts stay full.
        assertEquals(16, Arena.left(zombie, "left_arm"));
        assertEquals(20, Arena.left(zombie, "right_arm"));
        assertEquals(30, Arena.left(zombie, "torso"));
        assertEquals(16, zombie.method_6032());
    }

    @Test
    void exposedLethalWeakPointTakesMore() {
        arena.strike(zombie, 0, 1.7, 0.3);
        assertEquals(16, Arena.left(zombie, "head"));
        // The head is an exposed lethal point, so health loses 4 × 1.4 = 5.6 while the head itself
        // loses only 4.
        assertEquals(20 - 4 * 1.4, zombie.method_6032(), 1e-5);
    }

    @Test
    void theWardensCoreTakesHitsOnlyWhileItBooms() {
        // The zombie is moved off the origin, where the warden is spawned.
        zombie.setPos(5, 0, 0);
        class_7260 warden = (class_7260) arena.spawn(class_1299.method_5898("minecraft:warden").orElseThrow(), 0, 0, 0);
        // The core's world position, from a local offset 0.56 up and 0.3 forward, is computed once
        // and reused by every strike.
        class_243 core = LimbProfiles.worldPosition(warden, new class_243(0, 0.56, 0.3), false);
        // Each blow aims at the core through the front of the torso, with the warden back where it stood.
        Runnable strike = () -> {
            warden.setPos(0, 0, 0);
            arena.strike(warden, core.field_1352, core.field_1351, core.field_1350);
        };
        // The client world synced from the server holds the copy of the warden whose exposure is
        // checked.
        class_638 client = new class_638(arena.world);
        client.sync();
        class_1309 seen = (class_1309) client.method_8469(warden.method_5628());
        LimbPart part = LimbProfiles.get(seen).part("core");
        strike.run();
        // Before the boom the blow falls on the torso, 750 − 4 = 746, the core stays at 500 and
        // the client sees it unexposed.
        assertEquals(List.of(746.0, 500.0, false),
                List.of(Arena.left(warden, "torso"), Arena.left(warden, "core"), LimbProfiles.exposed(seen, part)));
        // While it booms its core stands out in front of the torso, on the server and on the client.
        warden.sonicBoom();
        client.tick();
        strike.run();
        // During the boom the same aim reaches the core, 500 − 4 = 496, the torso is unchanged and
        // the client sees the core exposed.
        assertEquals(List.of(746.0, 496.0, true),
                List.of(Arena.left(warden, "torso"), Arena.left(warden, "core"), LimbProfiles.exposed(seen, part)));
        // After 59 more ticks the same aim lands on the torso again, 746 − 4 = 742.
        arena.tick(59);
        strike.run();
        assertEquals(List.of(742.0, 496.0), List.of(Arena.left(warden, "torso"), Arena.left(warden, "core")));
    }

    @Test
    void arrowIsRoutedByItsContactPoint() {
        // The arrow starts at x −0.15, three blocks south, and moves −1.5 in z per tick, so three
        // ticks carry it into the right leg, which drops from 20 to 17.
        class_1667 arrow = arena.spawn(class_1299.field_6122, -0.15, 0.3, 3);
        arrow.method_7432(arena.player);
        arrow.method_18800(0, 0, -1.5);
        arena.tick(3);
        assertEquals(17, Arena.left(zombie, "right_leg"));
        assertEquals(20, Arena.left(zombie, "left_leg"));
    }

    @Test
    void mobMeleeTracesFromItsEyesToTheTargetCentre() {
        PlainMob villager = arena.spawn(class_1299.field_6077, 3, 0, 0);
        zombie.setPos(3, 0, 1.2);
        // The blow traced from the zombie's eyes to the villager's centre meets the arms, which
        // end at 18, while the torso stays 30.
        zombie.method_6121(villager);
        assertEquals(18, Arena.left(villager, "arms"));
        assertEquals(30, Arena.left(villager, "torso"));
    }

    @Test
    void fallHitsTheLegsFirstAndOnlyTheOverflowLowersHealth() {
        // The fall is over within 60 ticks, and both legs must be lost. The head and torso take
        // the same share, and health falls by four times that share.
        zombie.setPos(0, 50, 0);
        arena.tick(60);
        assertTrue(LimbCombat.lostParts(zombie).containsAll(Set.of("left_leg", "right_leg")));
        double share = 20 - Arena.left(zombie, "head");
        assertTrue(share > 0);
        assertEquals(share, 30 - Arena.left(zombie, "torso"), 1e-5);
        assertEquals(20 - 4 * share, zombie.method_6032(), 1e-4);
    }

    @Test
    void systemicDamageHitsNoPart() {
        // A stone block at head height takes 1 from health but leaves the head at 20 and the torso
        // at 30.
        arena.world.setBlockState(new class_2338(0, 1, 0), class_2680.STONE);
        arena.tick(1);
        assertEquals(19, zombie.method_6032());
        assertEquals(20, Arena.left(zombie, "head"));
        assertEquals(30, Arena.left(zombie, "torso"));
    }

    @Test
    void hitWhereASeveredLimbWasMisses() {
        arena.partbreaker();
        // With the left arm gone, the same aim meets nothing, so neither health nor velocity
        // changes.
        arena.sever(zombie, "left_arm", 0.28, 1.2, 0.3);
        float health = zombie.method_6032();
        arena.strike(zombie, 0.28, 1.2, 0.3);
        assertEquals(health, zombie.method_6032());
        assertEquals(class_243.field_1353, zombie.method_18798());
    }
}
