package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.arcslice.SliceCombat;
import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbHitPacket;
import dev.jalvenix.net.LimbPacket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

/** Part health feedback after hits (at most three parts, broken first), the legacy receipt, and snapshots after heals. */
class PartFeedbackTest {
    @Test
    void hitsAndHealsSendFeedback() {
        ClientFixture f = new ClientFixture();
        f.strike(0.2, 0.2, 0);
        // The attacker's hit feedback (after the snapshot every damage sends): the broken leg, no hidden parts,
        // and the partbreaker focus for 40 ticks.
        LimbFeedbackPacket hit = LimbFeedbackPacket.read(ClientFixture.sent(LimbFeedbackPacket.DETAILS_ID, f.player).get(1), true);
        assertEquals(List.of(new LimbFeedbackPacket.Part("left_leg", 0, 20, true, false, 20)), hit.parts());
        assertEquals(0, hit.hiddenParts());
        assertEquals(new LimbFeedbackPacket.Focus(f.server.method_8510() + 40, Map.of("left_leg", false)), hit.focus());

        // A client without the feedback channels gets the single-part receipt of a hit that broke nothing.
        var plain = ClientPlayNetworking.unregisterGlobalReceiver(LimbFeedbackPacket.ID);
        var details = ClientPlayNetworking.unregisterGlobalReceiver(LimbFeedbackPacket.DETAILS_ID);
        try {
            ServerPlayNetworking.SENT.clear();
            f.player.attackDamage = 1;
            f.strike(-0.45, 0.55, 0);
            assertEquals(List.of(LimbHitPacket.ID), ServerPlayNetworking.SENT.stream().map(ServerPlayNetworking.Sent::channel)
                    .filter(channel -> !channel.equals(LimbPacket.CUT_ID)).toList());
            assertEquals(new LimbHitPacket(f.zombie.method_5628(), f.zombie.method_5667(), "right_arm", 16.5, 20),
                    LimbHitPacket.read(ClientFixture.sent(LimbHitPacket.ID, f.player).get(0)));
            // The client shows it: the aim panel's part, then the receipt's row.
            assertEquals(List.of("Right Arm", "Right Arm hit", "16.5 / 20"), ClientFixture.texts(f.client.render(320, 240)).subList(0, 3));
        } finally {
            ClientPlayNetworking.registerGlobalReceiver(LimbFeedbackPacket.ID, plain);
            ClientPlayNetworking.registerGlobalReceiver(LimbFeedbackPacket.DETAILS_ID, details);
        }

        // A heal sends every damaged part as a snapshot.
        ServerPlayNetworking.SENT.clear();
        f.zombie.method_6025(2);
        LimbFeedbackPacket healed = LimbFeedbackPacket.read(ClientFixture.sent(LimbFeedbackPacket.DETAILS_ID, f.player).get(0), true);
        assertTrue(healed.snapshot());
        assertEquals(List.of(new LimbFeedbackPacket.Part("right_arm", 18.5, 20, false, false),
                new LimbFeedbackPacket.Part("left_leg", 0, 20, true, false)), healed.parts());

        // Malformed packets on every channel are dropped: the client keeps what it had.
        for (var channel : ClientPlayNetworking.getGlobalReceivers()) {
            ServerPlayNetworking.send(f.player, channel, (class_2540) new class_2540().writeByte(200));
        }
        assertEquals(Set.of("left_leg"), LimbClient.lostParts(f.copy(f.zombie)));
    }

    @Test
    void aSlashThroughFivePartsSendsThreeBrokenFirst() {
        ClientFixture f = new ClientFixture();
        f.player.attackDamage = 5;
        f.strike(-0.45, 0.55, 0);
        // A slanted slash crosses head, torso, both arms and a leg; the wounded right arm breaks.
        f.player.attackDamage = 1;
        f.look(f.zombie, 0, 0.55, 0);
        ServerPlayNetworking.SENT.clear();
        SliceCombat.applySlashPathDamage(f.zombie, f.server.method_48963().playerAttack(f.player),
                f.zombie.method_19538().method_1031(0, 1, 0), new class_243(1, 1, 1).method_1029(), 0, 0, () -> false);
        LimbFeedbackPacket hit = LimbFeedbackPacket.read(ClientFixture.sent(LimbFeedbackPacket.DETAILS_ID, f.player).get(1), true);
        assertEquals(List.of("right_arm", "head", "torso"), hit.parts().stream().map(LimbFeedbackPacket.Part::id).toList());
        assertTrue(hit.parts().get(0).broken());
        assertEquals(2, hit.hiddenParts());
        // The panel's header counts all five, and its footer the two it does not list.
        assertEquals(List.of("5 parts hit", "Right Arm broken", "0 / 20", "Head hit", "16.5 / 20", "Torso hit", "26.5 / 30", "+2 more"),
                ClientFixture.texts(f.client.render(640, 480)).subList(2, 10));
    }
}
