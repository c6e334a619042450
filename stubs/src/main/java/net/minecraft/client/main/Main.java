// Stand-in for the game's launcher: the README's start example. It starts the mod through the loader stand-in (both
// entrypoints), lets a player strike a zombie's arm until it comes off, and prints what the mod did on the server
// and what the client drew.
package net.minecraft.client.main;

import dev.monsterhunterenchantment.api.HuntEnchantments;
import java.util.Collection;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.PlainMob;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_310;

/**
 * Unlike the game's Main, which reads launch options and starts the client, this one ignores its
 * arguments and runs one fixed fight between a player and a zombie.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        FabricLoaderImpl.runClient();
        System.out.println("Server channels: " + sorted(ServerPlayNetworking.getGlobalReceivers()));
        System.out.println("Client channels: " + sorted(ClientPlayNetworking.getGlobalReceivers()));

        class_3218 world = new class_3218();
        PlainMob zombie = class_1299.field_6051.create(world);
        world.spawnEntity(zombie);
        class_3222 player = class_1299.field_6097.create(world);
        player.setPos(0, 0, 2);
        world.spawnEntity(player);
        player.field_13987 = new class_3244();
        class_310 client = class_310.method_1551();
        client.join(world, player);
        class_1799 sword = new class_1799(class_1802.field_8371);
        sword.method_7978(HuntEnchantments.PARTBREAKER, 2);
        player.method_5673(class_1304.field_6173, sword);
        player.attackDamage = 4;
        // The player looks at the zombie's left arm.
        class_243 look = new class_243(0.28, 1.2, 0.3).method_1020(player.method_33571());
        player.yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        player.pitch = (float) Math.toDegrees(-Math.atan2(look.field_1351, Math.hypot(look.field_1352, look.field_1350)));
        Object maximum = mod("remainingHealth", zombie, "left_arm");
        for (int strike = 1; strike <= 10 && !mod("lostParts", zombie).toString().contains("left_arm"); strike++) {
            player.method_7324(zombie);
            System.out.printf("Strike %d: left arm %.1f of %.1f, zombie health %.1f%n", strike,
                    mod("remainingHealth", zombie, "left_arm"), maximum, zombie.method_6032());
        }
        for (int tick = 0; tick < 20; tick++) client.field_1687.tick();
        System.out.println("Lost parts: " + mod("lostParts", zombie) + ", zombie alive: " + zombie.method_5805());
        client.render(320, 240).texts.forEach(text -> System.out.println("Client drew: " + text.text()));
    }

    private static List<String> sorted(Collection<?> channels) {
        return channels.stream().map(Object::toString).sorted().toList();
    }

    /** Asks the mod's LimbCombat (the game knows the mod only at run time). */
    private static Object mod(String method, Object... args) {
        try {
            Class<?>[] types = args.length == 1 ? new Class<?>[] {class_1309.class} : new Class<?>[] {class_1309.class, String.class};
            return Class.forName("dev.jalvenix.combat.LimbCombat").getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
