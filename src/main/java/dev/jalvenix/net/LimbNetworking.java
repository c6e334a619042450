/*
 * Sends limb state, hit receipts, strike visuals and part feedback from the server to players.
 * Each sender checks which channels the receiving player can accept. It uses the newest layout the
 * player supports, falls back to the older channel, or sends nothing. register() advertises
 * AIM_SUPPORT and hooks entity tracking, so a player who starts tracking a class_1309 entity
 * receives its current lost parts and, if supported, a feedback snapshot.
 */
package dev.jalvenix.net;

import dev.jalvenix.combat.LimbCombat;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public final class LimbNetworking {
    public static final class_2960 AIM_SUPPORT =
            new class_2960("arc_slice_limbs", "aim_support");

    private LimbNetworking() {
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(AIM_SUPPORT, (server, player, handler, buf, sender) -> {
            // Registered only so the channel is advertised; incoming payloads are ignored.
        });
        EntityTrackingEvents.START_TRACKING.register((target, player) -> {
            if (!(target instanceof class_1309 living)) return;
            var lost = LimbCombat.lostParts(living);
            // This catch-up packet has an empty broken part, so partKey is empty too, and fatal,
            // cleanCut and showNotice are false.
            if (!lost.isEmpty()) send(player, packet(living, List.copyOf(lost), "", false, false, false));
            if (supportsFeedback(player)) {
                var feedback = LimbCombat.feedbackParts(living);
                // Feedback goes out as a snapshot with zero hidden parts and critical false, the
                // only combination LimbFeedbackPacket accepts for snapshots.
                if (!feedback.isEmpty()) sendFeedback(player, living, feedback, 0, false, true);
            }
        });
    }

    public static void sendUpdate(class_1309 living, @Nullable class_3222 attacker,
            Collection<String> lostParts, String brokenPart, boolean fatal, boolean cleanCut) {
        // The LinkedHashSet keeps an attacker who is also tracking from getting two packets; only
        // the attacker's copy has showNotice set.
        Set<class_3222> receivers = new LinkedHashSet<>(PlayerLookup.tracking(living));
        if (attacker != null) receivers.add(attacker);
        // Copied once and shared by every packet built in the loop.
        List<String> snapshot = List.copyOf(lostParts);
        for (class_3222 receiver : receivers) {
            send(receiver, packet(living, snapshot, brokenPart, fatal, cleanCut,
                    receiver == attacker));
        }
    }

    public static void sendHit(class_3222 attacker, class_1309 living, String part,
            double remaining, double maximum) {
        // Nothing is sent when field_13987 is null or the player cannot receive the hit channel.
        if (attacker.field_13987 == null || !ServerPlayNetworking.canSend(attacker, LimbHitPacket.ID)) return;
        LimbHitPacket packet = new LimbHitPacket(living.method_5628(), living.method_5667(), part,
                remaining, maximum);
        class_2540 buf = PacketByteBufs.create();
        packet.write(buf);
        ServerPlayNetworking.send(attacker, LimbHitPacket.ID, buf);
    }

    /**
     * True if either feedback channel is available; sendFeedback then uses the detailed one when
     * it can.
     */
    public static boolean supportsFeedback(class_3222 player) {
        return player.field_13987 != null
                && (ServerPlayNetworking.canSend(player, LimbFeedbackPacket.DETAILS_ID)
                || ServerPlayNetworking.canSend(player, LimbFeedbackPacket.ID));
    }

    public static void strikeVisuals(class_3222 receiver, class_1309 target, boolean glint,
            List<String> parts) {
        // Skipped when there is neither a glint nor a part, or when the receiver has a null
        // field_13987 or lacks the strike channel.
        if ((!glint && parts.isEmpty()) || receiver.field_13987 == null
                || !ServerPlayNetworking.canSend(receiver, LimbStrikeVisualPacket.ID)) return;
        class_2540 buf = PacketByteBufs.create();
        new LimbStrikeVisualPacket(target.method_5628(), target.method_5667(), glint, parts).write(buf);
        ServerPlayNetworking.send(receiver, LimbStrikeVisualPacket.ID, buf);
    }

    public static void sendFeedback(class_3222 receiver, class_1309 living,
            List<LimbFeedbackPacket.Part> parts, int hiddenParts, boolean critical, boolean snapshot) {
        sendFeedback(receiver, living, parts, hiddenParts, critical, snapshot,
                LimbFeedbackPacket.Focus.NONE);
    }

    /**
     * Does not itself check supportsFeedback; the callers in this class filter receivers first.
     * With only the basic channel, previous values and focus are left out of the payload.
     */
    public static void sendFeedback(class_3222 receiver, class_1309 living,
            List<LimbFeedbackPacket.Part> parts, int hiddenParts, boolean critical, boolean snapshot,
            LimbFeedbackPacket.Focus focus) {
        LimbFeedbackPacket packet = new LimbFeedbackPacket(living.method_5628(), living.method_5667(),
                parts, hiddenParts, critical, snapshot, focus);
        boolean details = ServerPlayNetworking.canSend(receiver, LimbFeedbackPacket.DETAILS_ID);
        class_2540 buf = PacketByteBufs.create();
        packet.write(buf, details);
        ServerPlayNetworking.send(receiver,
                details ? LimbFeedbackPacket.DETAILS_ID : LimbFeedbackPacket.ID, buf);
    }

    public static void clearFocus(class_3222 receiver) {
        if (receiver.field_13987 == null
                || !ServerPlayNetworking.canSend(receiver, LimbFeedbackPacket.CLEAR_FOCUS)) return;
        ServerPlayNetworking.send(receiver, LimbFeedbackPacket.CLEAR_FOCUS,
                PacketByteBufs.empty());
    }

    public static void syncFeedback(class_1309 living, @Nullable class_3222 player) {
        Set<class_3222> receivers = new LinkedHashSet<>(PlayerLookup.tracking(living));
        if (player != null) receivers.add(player);
        // Receivers without either feedback channel are dropped before the empty check, so the
        // feedback list is not built when nobody can take it.
        receivers.removeIf(receiver -> !supportsFeedback(receiver));
        if (receivers.isEmpty()) return;
        List<LimbFeedbackPacket.Part> feedback = LimbCombat.feedbackParts(living);
        for (class_3222 receiver : receivers) {
            sendFeedback(receiver, living, feedback, 0, false, true);
        }
    }

    private static LimbPacket packet(class_1309 living, List<String> parts, String broken,
            boolean fatal, boolean cleanCut, boolean receipt) {
        // A non-empty broken part becomes a prefixed key, for example tail gives
        // arc_slice_limbs.part.tail; an empty one stays empty.
        String partKey = broken.isEmpty() ? "" : "arc_slice_limbs.part." + broken;
        // showNotice takes the receipt flag. The cuts from LimbCombat.trainingCuts must name only
        // lost parts, or the LimbPacket constructor throws.
        return new LimbPacket(living.method_5628(), living.method_5667(), parts, broken, fatal, cleanCut,
                living.method_19538(), living.method_5864().method_5882(), partKey, receipt,
                LimbCombat.trainingCuts(living));
    }

    private static void send(class_3222 receiver, LimbPacket packet) {
        // CUT_ID is preferred and includes cut planes, then the older ID without them; if the
        // player has neither channel, nothing is sent.
        boolean cuts = ServerPlayNetworking.canSend(receiver, LimbPacket.CUT_ID);
        if (!cuts && !ServerPlayNetworking.canSend(receiver, LimbPacket.ID)) return;
        class_2540 buf = PacketByteBufs.create();
        packet.write(buf, cuts);
        ServerPlayNetworking.send(receiver, cuts ? LimbPacket.CUT_ID : LimbPacket.ID, buf);
    }
}
