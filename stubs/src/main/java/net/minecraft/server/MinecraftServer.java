// Stand-in for Minecraft 1.20.1's MinecraftServer (MinecraftServer, intermediary name), written from the mod's calls.
package net.minecraft.server;

public class MinecraftServer {
}
