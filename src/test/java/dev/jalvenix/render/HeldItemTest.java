package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.jalvenix.client.ClientFixture;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import org.junit.jupiter.api.Test;

/** Job 6, through HeldItemFeatureRendererMixin: the item in the hand of a lost arm is not drawn; the other hand's is. */
class HeldItemTest {
    private static final class_1921 SWORD = class_1921.method_23578(new class_2960("minecraft:textures/item/iron_sword.png"));
    private static final class_1921 AXE = class_1921.method_23578(new class_2960("minecraft:textures/item/diamond_axe.png"));

    @Test
    void aLostArmHoldsNothing() {
        ClientFixture f = new ClientFixture();
        // The client's zombie holds a sword in its main (right) hand and an axe in the other.
        class_1309 zombie = f.copy(f.zombie);
        zombie.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        zombie.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8556));
        class_4597.class_4598 armed = f.frame();
        assertEquals(4, armed.get(SWORD).size());
        assertEquals(4, armed.get(AXE).size());
        f.strike(-0.6, 0.55, 0);
        // The hand still holds the sword; it is not drawn.
        assertEquals("minecraft:iron_sword", zombie.method_6047().toString());
        class_4597.class_4598 oneArmed = f.frame();
        assertEquals(0, oneArmed.get(SWORD).size());
        assertEquals(4, oneArmed.get(AXE).size());
    }
}
