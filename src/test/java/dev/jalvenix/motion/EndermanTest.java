package dev.jalvenix.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.jalvenix.combat.Arena;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_1560;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import org.junit.jupiter.api.Test;

/** An enderman short of an arm drops its block as the block's loot and picks up no other. */
class EndermanTest {
    @Test
    void withoutBothArmsItDropsItsBlockAsLootAndTakesNoOther() {
        Arena arena = new Arena();
        class_1560 enderman = arena.spawn(class_1299.field_6091, 0, 0, 0);
        class_2338 front = new class_2338(0, 0, 1);
        arena.world.setBlockState(front, class_2680.STONE);
        arena.tick(1);
        assertEquals(class_2680.STONE, enderman.method_7027());
        arena.cleaver();
        arena.sever(enderman, "left_arm", 0.33, 1.3, 0.3);
        assertNull(enderman.method_7027());
        // Loot for a silk-touch tool: the stone itself, not cobblestone.
        assertEquals(List.of("minecraft:stone"), arena.drops());
        arena.world.setBlockState(front, class_2680.STONE);
        arena.tick(3);
        assertNull(enderman.method_7027());
        assertEquals(class_2680.STONE, arena.world.method_8320(front));
    }
}
