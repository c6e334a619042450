// Stand-in for Fabric API's ServerPlayNetworking (pre-1.20.5 Identifier/PacketByteBuf API): server receivers, and
// sends to the client's own player delivered in the same JVM to the client's receivers.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    /** Every packet sent, in order; tests read and clear it. */
    public static final List<Sent> SENT = new ArrayList<>();

    private ServerPlayNetworking() {
    }

    /** @return false if the channel already had a receiver */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** True when the player is connected and its client registered a receiver for the channel (every client here
     *  runs the client that registered its receivers in ClientPlayNetworking). */
    public static boolean canSend(class_3222 player, class_2960 channel) {
        return player.field_13987 != null && ClientPlayNetworking.getGlobalReceivers().contains(channel);
    }

    /** Records the packet; one sent to the client's own player is handed, read from its start, to its receiver. */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        byte[] bytes = ByteBufUtil.getBytes(buf);
        SENT.add(new Sent(player, channel, bytes));
        if (!isClient(player)) return;
        class_2540 copy = new class_2540();
        copy.writeBytes(bytes);
        ClientPlayNetworking.receive(channel, copy);
    }

    /** The only player with a client here: the one whose copy the client plays as. */
    private static boolean isClient(class_3222 player) {
        class_746 own = class_310.method_1551().field_1724;
        return own != null && own.method_5667().equals(player.method_5667());
    }

    /** One packet sent to a player: its channel and payload. */
    public record Sent(class_3222 player, class_2960 channel, byte[] bytes) {
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
