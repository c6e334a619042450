package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvenix.client.ClientFixture;
import java.util.List;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import org.junit.jupiter.api.Test;

/**
 * Through HeldItemFeatureRendererMixin: the item in the hand of a lost arm is not drawn; the other hand's is.
 * The client's copy holds what the server's mob holds.
 */
class HeldItemTest {
    private static final class_1921 SWORD = class_1921.method_23578(new class_2960("minecraft:textures/item/iron_sword.png"));
    private static final class_1921 AXE = class_1921.method_23578(new class_2960("minecraft:textures/item/diamond_axe.png"));

    @Test
    void aLostArmHoldsNothing() {
        ClientFixture f = new ClientFixture();
        // The zombie holds a sword in its main (right) hand and an axe in the other.
        f.zombie.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        f.zombie.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8556));
        f.tick(1);
        class_4597.class_4598 armed = f.frame();
        assertEquals(4, armed.get(SWORD).size());
        assertEquals(4, armed.get(AXE).size());
        f.strike(-0.6, 0.55, 0);
        // Until the server's next tick the hand still holds the sword; it is not drawn.
        class_1309 zombie = f.copy(f.zombie);
        assertEquals("minecraft:iron_sword", zombie.method_6047().toString());
        class_4597.class_4598 oneArmed = f.frame();
        assertEquals(0, oneArmed.get(SWORD).size());
        assertEquals(4, oneArmed.get(AXE).size());
        // Then the zombie drops the sword and takes the axe in its left hand, which becomes its main arm.
        f.tick(1);
        assertEquals(List.of("minecraft:diamond_axe", class_1306.field_6182), List.of(zombie.method_6047().toString(), zombie.method_6068()));
        assertEquals(4, f.frame().get(AXE).size());
    }
}
