/*
 * Drives /limbaim and /limbnotice through ClientFixture.type, checking the rendered frames, the
 * replies and the two files written to the config folder. It then starts a second JVM that runs
 * this class's main on the same folder to show the choices survive a restart. The finally block
 * sets both commands back to on and a.
 */
package dev.jalvenix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;

/** /limbaim and /limbnotice, typed as a player would; the choices are kept across a restart. */
class ClientCommandsTest {
    /**
     * The style-b card's background colour. It is matched against fills in this JVM and, as
     * printed hex, in the restarted one.
     */
    private static final int STYLE_B_BACKGROUND = 0xf2261c15;

    @Test
    void commandsAnswerSwitchAndAreKept() throws Exception {
        ClientFixture f = new ClientFixture();
        // The same folder is passed to the child process, so it reads the files written here.
        Path config = FabricLoader.getInstance().getConfigDir();
        try {
            f.look(f.zombie, 0.45, 0.55, 0);
            f.type("limbaim off");
            assertEquals(List.of(), f.client.render(320, 240).texts, "no aim panel");
            f.type("limbaim on");
            assertEquals(List.of("Left Arm"), ClientFixture.texts(f.client.render(320, 240)));
            f.type("limbaim off");
            // A bare /limbaim answers with the current state plus the usage line, as the replies
            // checked below show.
            f.type("limbaim");
            f.type("limbnotice b");
            Thread.sleep(250);
            class_332 preview = f.client.render(320, 240);
            assertEquals(List.of("Zombie: Right Arm broken", "Half melee damage"), ClientFixture.texts(preview));
            assertTrue(preview.fills.stream().anyMatch(fill -> fill.color() == STYLE_B_BACKGROUND));
            // strip drops any trailing line break around the stored word.
            assertEquals("off", Files.readString(config.resolve("arc-slice-limbs-aim.txt")).strip());
            assertEquals("b", Files.readString(config.resolve("arc-slice-limbs-notices.txt")).strip());

            // After a restart (a new JVM on the same config folder) the panel is still off and a break's card is style b.
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
            // Only -javaagent arguments are copied, so the child starts with the same agents as
            // this JVM.
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent:")).toList());
            // The child's main class is this test class, so it runs the main method below.
            command.addAll(List.of("-Dfabric.configDir=" + config, "-cp", System.getProperty("java.class.path"), ClientCommandsTest.class.getName()));
            Process restart = new ProcessBuilder(command).redirectErrorStream(true).start();
            // All output, with stderr merged in, is read before waitFor. It then also serves as
            // the failure message, so a failing child's log is shown.
            String output = new String(restart.getInputStream().readAllBytes());
            assertEquals(0, restart.waitFor(), output);
            assertTrue(output.contains("reply: Limb aim panel off. Usage: /limbaim <on|off>"), output);
            assertTrue(output.contains("card: " + Integer.toHexString(STYLE_B_BACKGROUND)), output);

            f.type("limbnotice off");
            assertEquals(List.of(), f.client.render(320, 240).texts, "no card");
            // limbnotice b adds no reply of its own; the fifth reply comes from turning notices
            // off.
            assertEquals(List.of("Limb aim panel off", "Limb aim panel on", "Limb aim panel off",
                    "Limb aim panel off. Usage: /limbaim <on|off>", "Limb break notices are off"), f.replies);
        } finally {
            // Setting on and a here keeps off and b from staying in the config files after this
            // test, even when an assertion fails.
            f.type("limbaim on");
            f.type("limbnotice a");
        }
    }

    /** The restarted client: it answers a bare /limbaim and draws the card of a break. */
    public static void main(String[] args) throws Exception {
        ClientFixture f = new ClientFixture();
        f.type("limbaim");
        f.strike(0.45, 0.55, 0);
        Thread.sleep(250);
        // Index 0 is the answer to the bare /limbaim typed above, since nothing else was typed
        // first.
        System.out.println("reply: " + f.replies.get(0));
        // Every fill colour is printed in hex, and the parent looks for the style-b background
        // among them.
        f.client.render(320, 240).fills.forEach(fill -> System.out.println("card: " + Integer.toHexString(fill.color())));
    }
}
