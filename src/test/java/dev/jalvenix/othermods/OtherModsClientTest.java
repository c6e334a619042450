package dev.jalvenix.othermods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.anthonyhilyard.advancementplaques.config.AdvancementPlaquesConfig;
import com.anthonyhilyard.advancementplaques.ui.Plaque;
import com.anthonyhilyard.advancementplaques.ui.ToastComponentWrapper;
import dev.arcslice.SlashMark;
import dev.arcslice.SliceCombat;
import dev.arcslice.client.ArcSliceClient;
import dev.jalvenix.client.ClientFixture;
import dev.jalvenix.client.RagdollClient;
import dev.jalvenix.profiles.LimbProfiles;
import dev.monsterhunterenchantment.api.HuntEnchantments;
import java.util.List;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_898;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The other mods' client side. */
class OtherModsClientTest {
    private final ClientFixture f = new ClientFixture();

    /** A critical slice's glint is drawn along its mark's line; a sliced mob's ragdoll gives way to the pieces. */
    @Test
    void criticalSlashesAndSlicedRagdolls() {
        f.player.method_6047().method_7978(HuntEnchantments.CRITICAL_EYE, 10);
        class_1282 source = f.server.method_48963().playerAttack(f.player);
        class_243 normal = new class_243(1, 0, 0);
        // A critical slice down a training dummy's left arm, along the plane x = 0.28; its mark reaches the client.
        f.zombie.setPos(1.5, 0, 0);
        class_1309 dummy = class_1299.method_5898("dummmmmmy:target_dummy").map(type -> (class_1309) type.create(f.server)).orElseThrow();
        f.server.spawnEntity(dummy);
        f.look(dummy, 0.467, 0.55, 0);
        class_243 arm = LimbProfiles.worldPosition(dummy, new class_243(0.467, 0.55, 0), false);
        SliceCombat.applySlicingDamage(dummy, source, arm, normal, 0, 0, () -> false);
        ArcSliceClient.receive(new SlashMark(dummy.method_5628(), arm, normal));
        class_4597.class_4598 buffers = new class_4597.class_4598();
        ArcSliceClient.MARKS.render(new class_4587(), buffers, (int) f.client.field_1687.method_8510(), 0);
        // The glint lies on the mark's line across the face toward the camera (z = 0.3, 2 in front of the eye).
        List<class_4597.Vertex> glint = buffers.layers().values().stream().flatMap(List::stream).filter(v -> v.green() == 230).toList();
        assertEquals(8, glint.size());
        assertTrue(glint.stream().allMatch(v -> Math.abs(v.x() - 0.28) < 0.02 && Math.abs(v.z() + 1.7) < 0.02), glint::toString);

        // A zombie killed by a slice lies as a ragdoll until the slicing mod draws its pieces.
        f.look(f.zombie, 0.467, 0.55, 0);
        arm = LimbProfiles.worldPosition(f.zombie, new class_243(0.467, 0.55, 0), false);
        f.zombie.method_6033(1);
        SliceCombat.applySlicingDamage(f.zombie, source, arm, normal, 0, 0, () -> false);
        f.tick(2);
        f.frame();
        assertTrue(RagdollClient.replaced(f.copy(f.zombie)));
        ArcSliceClient.receive(new SlashMark(f.zombie.method_5628(), arm, normal));
        ArcSliceClient.replaceEntityRender(f.client.method_1561(), f.copy(f.zombie), 0, 0, 0, 0, 0, 0xF000F0);
        assertFalse(RagdollClient.replaced(f.copy(f.zombie)));
    }

    /** On a GeckoLib renderer the bone of a lost part hides, and its children with it, unless it is the torso. */
    @Test
    void geckoBonesOfLostPartsHide() {
        f.strike(0.6, 0.55, 0);
        f.player.attackDamage = 9;
        f.strike(0, 0.55, 0);
        List<class_630.class_628> cube = List.of(new class_630.class_628(0, 0, 0, 4, 4, 4, 0, 0));
        GeoBone leftArm = new GeoBone("leftArm", cube, List.of(new GeoBone("leftItem", cube, List.of())));
        GeoBone body = new GeoBone("body", cube, List.of(leftArm, new GeoBone("head", cube, List.of()), new GeoBone("rightArm", cube, List.of())));
        class_898 dispatcher = new class_898();
        dispatcher.register(class_1299.field_6051, new GeoEntityRenderer<>(body, new class_2960("minecraft", "textures/entity/zombie/zombie.png")));
        class_4597.class_4598 buffers = new class_4597.class_4598();
        dispatcher.method_3954(f.copy(f.zombie), 0, 0, 0, 0, 0, new class_4587(), buffers, 0xF000F0);
        // Body, head and right arm draw their 24 vertices each; the left arm and the item it holds draw none.
        assertEquals(3 * 24, buffers.layers().values().stream().mapToInt(List::size).sum());
    }

    /** With the plaques' wrapper and a plaque drawn on top, notices start below the plaque. */
    @Test
    void noticesStartBelowAPlaqueOnTop() throws Exception {
        ToastComponentWrapper toasts = ToastComponentWrapper.install(f.client);
        toasts.add(new Plaque("Arena", 32));
        AdvancementPlaquesConfig.INSTANCE.onTop.set(true);
        try {
            f.strike(0.45, 0.55, 0);
            Thread.sleep(250);
            class_332 frame = f.client.render(320, 240);
            // The newest card starts 6 pixels below the plaque: distance 8 + height 32.
            assertEquals(46, frame.fills.stream().filter(fill -> fill.color() == 0xee141414).findFirst().orElseThrow().y1());
        } finally {
            toasts.clear();
            AdvancementPlaquesConfig.INSTANCE.onTop.set(false);
        }
    }
}
