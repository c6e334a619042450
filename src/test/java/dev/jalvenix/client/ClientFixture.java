package dev.jalvenix.client;

import dev.jalvenix.combat.LimbMotion;
import dev.jalvenix.profiles.LimbProfiles;
import dev.monsterhunterenchantment.api.HuntEnchantments;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4597;
import net.minecraft.class_332;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * A server world with a zombie at the origin and, two blocks in front of it, the client's player holding a blade
 * whose partbreaker lets one hit take a limb's whole pool (6 x 3.5 = 21 of 20) while the zombie loses 6 health.
 */
public final class ClientFixture {
    static {
        FabricLoaderImpl.runClient();
    }

    /** The zombie's skin layer, which its model and its fragments draw into. */
    public static final class_1921 ZOMBIE_SKIN = class_1921.method_23578(new class_2960("minecraft:textures/entity/zombie/zombie.png"));
    public final class_310 client = class_310.method_1551();
    public final class_3218 server = new class_3218();
    public final class_1309 zombie = class_1299.field_6051.create(server);
    public final class_3222 player = player(server, 0, 2);
    /** What typed commands answered. */
    final List<String> replies = new ArrayList<>();

    public ClientFixture() {
        server.spawnEntity(zombie);
        server.spawnEntity(player);
        client.join(server, player);
        ServerPlayNetworking.SENT.clear();
    }

    /** A connected server player facing the origin, not yet in the world. */
    static class_3222 player(class_3218 server, double x, double z) {
        class_3222 player = class_1299.field_6097.create(server);
        player.field_13987 = new class_3244();
        player.setPos(x, 0, z);
        player.yaw = 180;
        class_1799 sword = new class_1799(class_1802.field_8371);
        sword.method_7978(HuntEnchantments.PARTBREAKER, 10);
        player.method_5673(class_1304.field_6173, sword);
        player.attackDamage = 6;
        return player;
    }

    /** The client's copy of a server entity. */
    public class_1309 copy(class_1309 entity) {
        return (class_1309) client.field_1687.method_8469(entity.method_5628());
    }

    /** Turns the server player, and its client copy, to look at a point of the mob's own (standing or crawling) frame. */
    public void look(class_1309 mob, double x, double y, double z) {
        class_243 to = LimbProfiles.worldPosition(mob, new class_243(x, y, z), LimbMotion.shouldCrawl(mob))
                .method_1020(player.method_33571());
        player.yaw = (float) Math.toDegrees(Math.atan2(-to.field_1352, to.field_1350));
        player.pitch = (float) -Math.toDegrees(Math.asin(to.field_1351 / to.method_1033()));
        client.field_1687.sync();
    }

    /** The server player strikes the zombie (or another mob) at a point of its own frame, as the game's attack would. */
    public void strike(double x, double y, double z) {
        strike(zombie, x, y, z);
    }

    public void strike(class_1309 mob, double x, double y, double z) {
        look(mob, x, y, z);
        player.method_7324(mob);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) client.field_1687.tick();
    }

    /** One world frame as the client draws it: what went into each layer. */
    public class_4597.class_4598 frame() {
        return client.field_1773.renderWorld(0.0F);
    }

    /** The payloads sent on a channel to a player, ready to read. */
    static List<class_2540> sent(class_2960 channel, class_3222 player) {
        List<class_2540> out = new ArrayList<>();
        for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.SENT) {
            if (sent.channel().equals(channel) && sent.player() == player) out.add((class_2540) new class_2540().writeBytes(sent.bytes()));
        }
        return out;
    }

    /** The strings a frame drew, in order. */
    static List<String> texts(class_332 frame) {
        return frame.texts.stream().map(class_332.Text::text).toList();
    }

    /** Types a client command as the player would, keeping its replies. */
    void type(String command) throws Exception {
        ClientCommandManager.dispatcher().execute(command, new FabricClientCommandSource() {
            @Override
            public void sendFeedback(class_2561 message) {
                replies.add(message.getString());
            }

            @Override
            public void sendError(class_2561 message) {
                replies.add(message.getString());
            }
        });
    }
}
