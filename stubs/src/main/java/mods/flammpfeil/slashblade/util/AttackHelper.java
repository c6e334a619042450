// Stands in for the blade mod's AttackHelper: a blade's melee hit, the attacker's melee damage scaled by the swing's
// strength, dealt as a player's or a mob's attack.
package mods.flammpfeil.slashblade.util;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_5134;
import net.minecraft.class_8109;

public final class AttackHelper {
    private AttackHelper() {
    }

    public static void attack(class_1309 attacker, class_1297 target, float strength) {
        class_8109 sources = attacker.method_37908().method_48963();
        if (attacker instanceof class_1657 player) {
            target.method_5643(sources.playerAttack(player), player.attackDamage * strength);
        } else {
            target.method_5643(sources.mobAttack(attacker), (float) attacker.method_26825(class_5134.field_23721) * strength);
        }
    }
}
