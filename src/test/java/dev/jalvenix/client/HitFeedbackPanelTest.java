package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.monsterhunterenchantment.api.HuntEnchantments;
import java.util.List;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** The panel of the parts just hit: broken ones marked, a critical header; gone after 1.1 s. */
class HitFeedbackPanelTest {
    private static final int BROKEN = 0xFFFF9B91;

    @Test
    void panelShowsTheStrikeThenFades() throws Exception {
        ClientFixture f = new ClientFixture();
        f.player.method_6047().method_7978(HuntEnchantments.CRITICAL_EYE, 10);
        f.strike(0.45, 0.55, 0);
        // Looking at the arm's empty place: no aim panel, the feedback first (the break notice follows).
        class_332 frame = f.client.render(320, 240);
        assertEquals(List.of("Critical!", "Left Arm broken", "0 / 20"), ClientFixture.texts(frame).subList(0, 3));
        assertEquals(BROKEN, frame.texts.get(1).color());
        // The broken marker: an open outline in the same colour beside the label.
        assertEquals(4, frame.fills.stream().filter(fill -> fill.color() == BROKEN && fill.x2() < frame.texts.get(1).x()).count());
        Thread.sleep(1100);
        assertEquals(List.of("Zombie: Left Arm cut off", "Half melee damage"), ClientFixture.texts(f.client.render(320, 240)));
    }
}
