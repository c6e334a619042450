// Stand-in for Fabric API's ClientCommandManager: client command builders and the client's command dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Stand-in helper: builds the dispatcher on first use, fires ClientCommandRegistrationCallback once
     *  (no registry access), and returns it; run a typed command as dispatcher().execute("limbaim off", source). */
    public static CommandDispatcher<FabricClientCommandSource> dispatcher() {
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        }
        return dispatcher;
    }
}
