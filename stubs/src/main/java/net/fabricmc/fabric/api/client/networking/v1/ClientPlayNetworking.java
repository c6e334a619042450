// Stand-in for Fabric API's ClientPlayNetworking: the client's packet receivers, in the same JVM as the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final PacketSender RESPONSE_SENDER = new PacketSender() {
    };

    private ClientPlayNetworking() {
    }

    /** @return false if the channel already had a receiver */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    /** @return the receiver removed, or null (a test uses it to act as a client without that channel) */
    public static PlayChannelHandler unregisterGlobalReceiver(class_2960 channel) {
        return RECEIVERS.remove(channel);
    }

    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** True when the server registered a receiver for the channel. */
    public static boolean canSend(class_2960 channel) {
        return ServerPlayNetworking.getGlobalReceivers().contains(channel);
    }

    /** Stand-in helper: hands a packet from the server to this client's receiver for the channel, if any. */
    public static boolean receive(class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler == null) return false;
        class_310 client = class_310.method_1551();
        handler.receive(client, client.method_1562(), buf, RESPONSE_SENDER);
        return true;
    }

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
