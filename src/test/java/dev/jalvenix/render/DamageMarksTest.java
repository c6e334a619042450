package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.client.ClientFixture;
import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/** A damaged (unbroken) part gets pale marks drawn over it, from the part health snapshot. */
class DamageMarksTest {
    private static final class_1921 MARKS = class_1921.method_24294(new class_2960("arc_slice", "textures/effect/white.png"), false);

    @Test
    void aWoundedArmIsMarked() {
        ClientFixture f = new ClientFixture();
        assertEquals(List.of(), f.frame().get(MARKS));
        f.player.attackDamage = 1;
        f.strike(-0.6, 0.55, 0);
        List<Vertex> marks = f.frame().get(MARKS);
        // The slanted plane through the arm's box crosses four faces: on each, a rim strip and a ridge over it,
        // on the zombie's right arm (-x).
        assertEquals(4 * 2 * 4, marks.size());
        assertTrue(marks.stream().allMatch(v -> v.x() < -0.2F));
    }
}
