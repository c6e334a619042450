// Stand-in for the game's launcher: the README's start example. It starts the mod through the loader stand-in (both
// entrypoints) and prints what the mod did.
package net.minecraft.client.main;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        FabricLoaderImpl.runClient();
        System.out.println("Server channels: " + ServerPlayNetworking.getGlobalReceivers());
        System.out.println("Client channels: " + ClientPlayNetworking.getGlobalReceivers());
    }
}
