// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310, intermediary name): the one client of this JVM. It
// joins a server world in the same JVM (its world and player are copies, see class_638), draws HUD frames into a
// recording class_332, renders world frames (class_757) through its entity render dispatcher, and handles the attack
// key with doAttack (method_1536), which the mod wraps.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

public class class_310 extends class_1255<Runnable> {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_239 field_1765;
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757(this);
    private final class_374 toasts = new class_374();
    private final class_1060 textures = new class_1060();
    private final class_898 entityRenderers = new class_898();
    private final class_3300 resources = class_3300.classPath();
    private class_634 connection;

    private class_310() {
    }

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /**
     * Stand-in: connects to a server world as the given server player, leaving any earlier connection first; the
     * client gets a new network handler, a world copying the server world, and its own player copying the server
     * player. Then JOIN fires.
     */
    public class_638 join(class_3218 server, class_3222 player) {
        if (connection != null) disconnect();
        connection = new class_634();
        field_1687 = new class_638(server);
        field_1724 = field_1687.add(player, new class_746(player.method_5864(), field_1687));
        field_1687.sync();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {
        }, this);
        return field_1687;
    }

    /** Stand-in: leaves the server; DISCONNECT fires, then the world and player are gone. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
    }

    /** Stand-in: one frame of the HUD at the given scaled size: the crosshair target is updated, then (unless the
     *  HUD is hidden) HudRenderCallback draws. Returns what was drawn. */
    public class_332 render(int width, int height) {
        field_1773.updateCrosshairTarget(1.0F);
        class_332 context = new class_332(width, height);
        if (!field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0F);
        return context;
    }

    /** Stand-in: the attack key was pressed. */
    public boolean pressAttack() {
        return method_1536();
    }

    public class_634 method_1562() {
        return connection;
    }

    /** The camera follows the player (no spectating here). */
    public class_1297 method_1560() {
        return field_1724;
    }

    public class_374 method_1566() {
        return toasts;
    }

    public class_898 method_1561() {
        return entityRenderers;
    }

    public class_1060 method_1531() {
        return textures;
    }

    public class_3300 method_1478() {
        return resources;
    }

    /** reloadResources: the client's resource reload listeners run with its resource manager (also once at start,
     *  when the loader has initialized the mods). */
    public CompletableFuture<Void> method_1521() {
        ResourceManagerHelper.get(class_3264.field_14188).reload(resources);
        return CompletableFuture.completedFuture(null);
    }

    /** Tasks run at once on the calling thread, which stands for the client thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * doAttack: an entity under the crosshair is attacked; the attack goes to the server, whose player attacks the
     * server's entity with that id. True when block breaking would start (the game's return value).
     */
    private boolean method_1536() {
        if (field_1765 instanceof class_3966 hit && field_1724 != null) {
            class_3218 server = field_1687.server();
            class_1297 target = server.method_8469(hit.method_17782().method_5628());
            if (server.method_8469(field_1724.method_5628()) instanceof class_1657 attacker && target != null) {
                attacker.method_7324(target);
            }
        }
        return field_1765 != null && field_1765.method_17783() == class_239.class_240.field_1332;
    }
}
