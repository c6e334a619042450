package dev.jalvenix.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.arcslice.SliceCombat;
import dev.jalvenix.client.ClientFixture;
import dev.jalvenix.combat.LimbCombat;
import dev.jalvenix.profiles.LimbProfiles;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.minecraft.class_4597.Vertex;
import org.junit.jupiter.api.Test;

/**
 * With the slicing mod present (1.11.6): a severed torso keeps a capped stump coloured from the skin and drops
 * the lower body with its legs; a sliced dummy arm is split along the slice's plane.
 */
class CutStumpTest {
    private static final class_1921 CAPS = class_1921.method_24293(new class_2960("arc_slice", "textures/effect/white.png"), false);

    @Test
    void cutsLeaveCappedStumps() throws Exception {
        ClientFixture f = new ClientFixture();
        f.strike(0, 0.6, 0);
        f.strike(0, 0.6, 0);
        assertEquals(Set.of("torso", "left_leg", "right_leg"), LimbCombat.lostParts(f.zombie));
        class_4597.class_4598 frame = f.frame();
        // Head, hat and arms, the upper body's stump (four cut sides and the top), and the dropped lower body with
        // both legs; each cut face is capped (two triangles, each drawn as three), in the zombie's green.
        assertEquals(4 * 24 + 20 + 20 + 2 * 24, frame.get(ClientFixture.ZOMBIE_SKIN).size());
        assertEquals(2 * 24, frame.get(CAPS).size());
        assertTrue(frame.get(CAPS).stream().allMatch(v -> v.green() > 2 * v.red()));
        // The lower body has expired; the stump stays.
        f.tick(38);
        frame = f.frame();
        assertEquals(4 * 24 + 20, frame.get(ClientFixture.ZOMBIE_SKIN).size());
        assertEquals(24, frame.get(CAPS).size());
        // Skin samples are kept until a resource reload: a red skin put in place colours the cap only after one.
        Path skin = Path.of(CutStumpTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("assets/minecraft/textures/entity/zombie/zombie.png");
        Files.createDirectories(skin.getParent());
        BufferedImage red = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        red.setRGB(0, 0, 0xC02020);
        ImageIO.write(red, "png", skin.toFile());
        try {
            assertTrue(f.frame().get(CAPS).stream().allMatch(v -> v.green() > 2 * v.red()));
            f.client.method_1521();
            assertTrue(f.frame().get(CAPS).stream().allMatch(v -> v.red() > 2 * v.green()));
        } finally {
            Files.delete(skin);
            f.client.method_1521();
        }

        class_1309 dummy = (class_1309) class_1299.method_5898("dummmmmmy:target_dummy").orElseThrow().create(f.server);
        dummy.setPos(-1.5, 0, 0);
        f.server.spawnEntity(dummy);
        f.look(dummy, 0.6, 0.55, 0);
        f.player.attackDamage = 25;
        class_1282 slice = f.server.method_48963().playerAttack(f.player);
        class_243 origin = LimbProfiles.worldPosition(dummy, new class_243(0.6, 0.55, 0), false);
        assertTrue(SliceCombat.applySlicingDamage(dummy, slice, origin, new class_243(0, 1, 0), 0, 0, () -> false));
        frame = f.frame();
        // The arm's stump and its flying end, both capped in the slice's plane; the dummy has no skin to colour
        // the caps, so they take the fallback flesh tone.
        assertEquals(6 * 24 + 20 + 20, frame.get(class_1921.method_23578(new class_2960("dummmmmmy:textures/entity/target_dummy.png"))).size());
        List<Vertex> caps = frame.get(CAPS).stream().filter(v -> v.x() < -0.5).toList();
        double plane = origin.field_1351 - f.player.method_33571().field_1351;
        assertEquals(2 * 24, caps.size());
        assertTrue(caps.stream().allMatch(v -> Math.abs(v.y() - plane) < 1e-4 && v.red() > v.green()), caps.toString());
    }
}
