/*
 * Checks that a zombie's lost parts and part health survive method_5647 writing it to a tag and
 * method_5651 reading that tag into a newly created zombie.
 */
package dev.jalvenix.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

/** Limb damage and lost parts survive a save and load of the entity. */
class PersistenceTest {
    @Test
    void damageAndLostPartsSurviveSaveAndLoad() {
        Arena arena = new Arena();
        PlainMob zombie = arena.spawn(class_1299.field_6051, 0, 0, 0);
        arena.partbreaker();
        arena.sever(zombie, "left_arm", 0.28, 1.2, 0.3);
        // The Partbreaker 2 torso hit takes 30 to 24, and the loaded copy must show the same
        // value, the lost left arm and health 4.
        arena.strike(zombie, 0, 1.0, 0.3);
        class_2487 saved = zombie.method_5647(new class_2487());
        PlainMob loaded = class_1299.field_6051.create(arena.world);
        loaded.method_5651(saved);
        assertEquals(List.of("left_arm"), List.copyOf(LimbCombat.lostParts(loaded)));
        assertEquals(24, Arena.left(loaded, "torso"));
        assertEquals(4, loaded.method_6032());
    }
}
