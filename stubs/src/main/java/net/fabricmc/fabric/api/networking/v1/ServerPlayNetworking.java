// Stand-in for Fabric API's ServerPlayNetworking (pre-1.20.5 Identifier/PacketByteBuf API): server receivers, and
// sends delivered in the same JVM to the client's receivers.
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
import net.minecraft.class_3222;
import net.minecraft.class_3244;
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

    /** True when the client registered a receiver for the channel. */
    public static boolean canSend(class_3222 player, class_2960 channel) {
        return ClientPlayNetworking.getGlobalReceivers().contains(channel);
    }

    /** Records the packet, then hands a copy read from its start to the client's receiver for the channel. */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        byte[] bytes = ByteBufUtil.getBytes(buf);
        SENT.add(new Sent(player, channel, bytes));
        class_2540 copy = new class_2540();
        copy.writeBytes(bytes);
        ClientPlayNetworking.receive(channel, copy);
    }

    /** One packet sent to a player: its channel and payload. */
    public record Sent(class_3222 player, class_2960 channel, byte[] bytes) {
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
