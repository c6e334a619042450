package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import net.minecraft.class_239;
import org.junit.jupiter.api.Test;

/** Pressing attack while aiming just beside an exposed limb attacks that mob (doAttack, LimbAim.assistedHit). */
class AssistedAttackTest {
    @Test
    void attackBesideALimbHitsIt() {
        ClientFixture f = new ClientFixture();
        // Beside the zombie's box, past its left arm: the crosshair finds nothing.
        f.look(f.zombie, 0.75, 0.55, 0.1);
        f.client.render(320, 240);
        assertEquals(class_239.class_240.field_1333, f.client.field_1765.method_17783());
        f.client.pressAttack();
        assertEquals(14, f.zombie.method_6032());
        assertEquals(Set.of("left_arm"), LimbClient.lostParts(f.copy(f.zombie)));
        assertEquals(class_239.class_240.field_1333, f.client.field_1765.method_17783(), "the crosshair is given back");
    }
}
