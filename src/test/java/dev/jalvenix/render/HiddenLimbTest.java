package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/** A zombie whose left arm is gone emits no vertex of that arm; the rest renders as before. */
class HiddenLimbTest {
    @Test
    void aLostArmIsNotDrawn() {
        ClientFixture f = new ClientFixture();
        List<Vertex> whole = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        f.strike(0.6, 0.55, 0);
        // No frame claims the break's fragment, so it falls back to particles; the arm stays lost.
        f.tick(10);
        List<Vertex> armless = f.frame().get(ClientFixture.ZOMBIE_SKIN);
        assertEquals(7 * 24, whole.size());
        assertEquals(6 * 24, armless.size());
        assertTrue(whole.containsAll(armless));
        List<Vertex> arm = new ArrayList<>(whole);
        arm.removeAll(armless);
        // The zombie faces +z, so its left arm is at +x.
        assertTrue(arm.stream().allMatch(v -> v.x() >= 0.25F), arm.toString());
    }
}
