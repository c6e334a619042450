package dev.jalvenix.combat;

import dev.monsterhunterenchantment.api.HuntEnchantments;
import java.util.List;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** A server world with a sword-holding player two blocks south of the origin; mobs are struck as the game strikes. */
public final class Arena {
    static {
        FabricLoaderImpl.runClient();
    }

    public final class_3218 world = new class_3218();
    public final class_3222 player = spawn(class_1299.field_6097, 0, 0, 2);

    public Arena() {
        wield(null, 0);
        player.attackDamage = 4;
    }

    public <T extends class_1297> T spawn(class_1299<T> type, double x, double y, double z) {
        T entity = type.create(world);
        entity.setPos(x, y, z);
        world.spawnEntity(entity);
        return entity;
    }

    /** The player holds an iron sword, with the enchantment at the level if one is named. */
    public void wield(class_1887 enchantment, int level) {
        class_1799 sword = new class_1799(class_1802.field_8371);
        if (enchantment != null) sword.method_7978(enchantment, level);
        player.method_5673(class_1304.field_6173, sword);
    }

    public void partbreaker() {
        wield(HuntEnchantments.PARTBREAKER, 2);
    }

    /** The player turns to look at the point and attacks the target. */
    public void strike(class_1297 target, double x, double y, double z) {
        class_243 look = new class_243(x, y, z).method_1020(player.method_33571());
        player.yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        player.pitch = (float) Math.toDegrees(-Math.atan2(look.field_1351, Math.hypot(look.field_1352, look.field_1350)));
        player.method_7324(target);
    }

    /** Strikes the point until the part comes off; the number of strikes. */
    public int sever(class_1309 mob, String part, double x, double y, double z) {
        int strikes = 0;
        while (!LimbCombat.lostParts(mob).contains(part) && strikes < 20) {
            strike(mob, x, y, z);
            strikes++;
        }
        return strikes;
    }

    /** Partbreaker 16: a strike's part damage is five times the hit (nine on a repeat), so one takes off a part of 20. */
    public void cleaver() {
        wield(HuntEnchantments.PARTBREAKER, 16);
    }

    /** The item ids of the stacks lying in the world. */
    public List<String> drops() {
        return world.entities().stream().filter(entity -> entity instanceof class_1542).map(item -> ((class_1542) item).stack.toString()).toList();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) world.tick();
    }

    public static double left(class_1309 mob, String part) {
        return LimbCombat.remainingHealth(mob, part);
    }
}
