// Stand-in for Fabric API's PacketSender: the reply side handed to a receiver (the mod never replies).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
