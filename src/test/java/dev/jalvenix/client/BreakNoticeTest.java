package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** The attacker's breaks show notice cards (LimbNotices), at most three, below the toasts (ToastClearance). */
class BreakNoticeTest {
    private static final int BACKGROUND = 0xee141414;
    private static final int ACCENT = 0xffe6ac57;

    @Test
    void breaksShowCardsBelowToasts() throws Exception {
        ClientFixture f = new ClientFixture();
        // Another player, earlier in the world's list, sees the same breaks without their notices.
        f.server.entities().add(0, ClientFixture.player(f.server, 2, 0));
        f.client.method_1566().show(2);
        try {
            f.strike(0.45, 0.55, 0);
            f.strike(0.2, 0.2, 0);
            f.strike(-0.2, 0.2, 0);
            // A bare fist breaks rather than cuts; the blow to the crawling zombie's head kills it.
            f.player.method_5673(class_1304.field_6173, class_1799.field_8037);
            f.player.attackDamage = 20;
            f.strike(0, 0.9, 0);
            Thread.sleep(250);
            class_332 frame = f.client.render(320, 240);
            // The cards' lines (drawn without shadow, unlike the aim panels), newest first; the oldest (left arm) is gone.
            assertEquals(List.of("Zombie: Head broken", "Fatal", "Zombie: Right Leg cut off", "Half melee damage", "Crawls",
                    "Zombie: Left Leg cut off", "Half melee damage", "Hops on one leg"),
                    frame.texts.stream().filter(text -> !text.shadow()).map(class_332.Text::text).toList());
            // The first card starts 6 pixels below the two toast slots.
            assertEquals(List.of(70, 98, 149), frame.fills.stream().filter(fill -> fill.color() == BACKGROUND).map(class_332.Fill::y1).toList());
            // Each card's anatomy icon fills its region: head (9 pixels), leg and leg (6 each).
            assertEquals(21, frame.fills.stream().filter(fill -> fill.color() == ACCENT && fill.x2() - fill.x1() == 1).count());
        } finally {
            f.client.method_1566().clear();
        }
    }
}
