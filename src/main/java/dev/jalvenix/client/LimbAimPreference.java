/*
 * Keeps one on/off flag for the limb aim HUD, loads it from a text file in the Fabric config
 * directory and adds a client /limbaim command to show or change it. register() reads the file
 * once and hooks the command tree; enabled() is what other client code polls. Each change through
 * the command clears LimbAim's feedback and focus, then writes the new value back to the same
 * file.
 */
package dev.jalvenix.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
final class LimbAimPreference {
    private static final Logger LOGGER = LoggerFactory.getLogger("Fighting pro max / Aim HUD");
    private static final String KEY = "arc_slice_limbs.aim.command.";
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir()
        .resolve("arc-slice-limbs-aim.txt");
    /**
     * Defaults to on, so a missing or unreadable config file leaves the HUD enabled.
     */
    private static boolean enabled = true;

    private LimbAimPreference() {
    }

    static void register() {
        try {
            if (Files.isRegularFile(CONFIG)) {
                // Only the exact word "off" after stripping, in any letter case, disables the HUD;
                // "OFF\n" gives false, while an empty file or "no" gives true.
                enabled = !Files.readString(CONFIG).strip().equalsIgnoreCase("off");
            }
        } catch (IOException error) {
            LOGGER.warn("Could not read the aim HUD preference", error);
        }

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registry) -> dispatcher.register(
            ClientCommandManager.literal("limbaim")
                .executes(context -> {
                    // The bare command only reports: it fills the usage message with the
                    // translated current state and changes nothing.
                    context.getSource().sendFeedback(class_2561.method_43469(KEY + "usage",
                        class_2561.method_43471(KEY + (enabled ? "on" : "off"))));
                    return 1;
                })
                .then(ClientCommandManager.literal("on")
                    .executes(context -> set(true, context.getSource())))
                .then(ClientCommandManager.literal("off")
                    .executes(context -> set(false, context.getSource())))));
    }

    static boolean enabled() {
        return enabled;
    }

    private static int set(boolean value, FabricClientCommandSource source) {
        // The in-memory flag changes before the file write, so a failed save still leaves the new
        // value active for this session, and only the error message tells the player it will not
        // persist.
        enabled = value;
        LimbAim.clearFeedback();
        LimbAim.clearFocus();
        try {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, (enabled ? "on" : "off") + System.lineSeparator());
            source.sendFeedback(class_2561.method_43471(KEY + (enabled ? "on" : "off")));
        } catch (IOException error) {
            LOGGER.warn("Could not save the aim HUD preference", error);
            source.sendError(class_2561.method_43471(KEY + "save_failed"));
        }
        return 1;
    }
}
