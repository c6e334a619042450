package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** Aiming at a mob with a part snapshot shows the aimed part's name and health (HudRenderCallback, LimbAim). */
class AimPanelTest {
    @Test
    void aimedPartShowsNameAndHealth() {
        ClientFixture f = new ClientFixture();
        f.look(f.zombie, -0.2, 0.2, 0);
        assertEquals(List.of("Right Leg"), ClientFixture.texts(f.client.render(320, 240)), "no snapshot yet: the name alone");
        f.player.attackDamage = 2;
        f.strike(-0.2, 0.2, 0);
        // The aim panel comes first; the hit's feedback panel follows it.
        assertEquals(List.of("Right Leg", "13 / 20"), ClientFixture.texts(f.client.render(320, 240)).subList(0, 2));
    }
}
