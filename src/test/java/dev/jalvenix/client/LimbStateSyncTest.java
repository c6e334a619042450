package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvenix.net.LimbFeedbackPacket;
import dev.jalvenix.net.LimbPacket;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The attacker and the players tracking a mob learn its lost parts; a player who starts tracking it later too. */
class LimbStateSyncTest {
    @Test
    void attackerTrackersAndLateTrackersLearnLostParts() {
        ClientFixture f = new ClientFixture();
        class_3222 tracker = ClientFixture.player(f.server, 1, 2);
        f.server.spawnEntity(tracker);
        f.strike(0.45, 0.55, 0);
        // One state packet each, with the notice only on the attacker's copy.
        LimbPacket attacker = LimbPacket.readWithCuts(ClientFixture.sent(LimbPacket.CUT_ID, f.player).get(0));
        LimbPacket tracking = LimbPacket.readWithCuts(ClientFixture.sent(LimbPacket.CUT_ID, tracker).get(0));
        assertEquals(List.of("left_arm", "left_arm"), List.of(attacker.brokenPart(), tracking.brokenPart()));
        assertEquals(List.of(true, false), List.of(attacker.showNotice(), tracking.showNotice()));
        assertEquals(Set.of("left_arm"), LimbClient.lostParts(f.copy(f.zombie)));

        // The client reconnects as a player who enters the world after the break.
        class_3222 late = ClientFixture.player(f.server, -1, 2);
        f.client.join(f.server, late);
        ServerPlayNetworking.SENT.clear();
        f.server.spawnEntity(late);
        assertEquals(List.of("left_arm"), LimbPacket.readWithCuts(ClientFixture.sent(LimbPacket.CUT_ID, late).get(0)).lostParts());
        LimbFeedbackPacket snapshot = LimbFeedbackPacket.read(ClientFixture.sent(LimbFeedbackPacket.DETAILS_ID, late).get(0), true);
        assertTrue(snapshot.snapshot());
        assertEquals(List.of(new LimbFeedbackPacket.Part("left_arm", 0, 20, true, false)), snapshot.parts());
        assertEquals(Set.of("left_arm"), LimbClient.lostParts(f.copy(f.zombie)));
    }
}
