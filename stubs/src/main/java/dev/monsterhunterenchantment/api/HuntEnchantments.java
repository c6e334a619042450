// Stand-in for another mod's HuntEnchantments (dev.monsterhunterenchantment.api), written from the mod's calls.
package dev.monsterhunterenchantment.api;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import java.util.*;
import java.util.function.*;

public final class HuntEnchantments {
    public static void setLocalizedCombat(Predicate<class_1309> check) {
    }
    public static class_1799 weaponFor(class_1282 source) {
        return null;
    }
    public static double partDamageMultiplier(class_1799 weapon) {
        return 0.0;
    }
    public static double partDamageMultiplier(class_1799 weapon, boolean repeated) {
        return 0.0;
    }
    public static HuntEnchantments.WeaponHit rollWeaponHit(class_1799 weapon, class_1309 attacker, boolean weakPoint, class_1282 source) {
        return null;
    }
    public static void finishWeaponHit(class_1799 weapon, class_1309 attacker, class_1309 target) {
    }

    // nested type (record/class) - field type in LimbCombat.DamageFrame
    public static class WeaponHit {
        public static HuntEnchantments.WeaponHit ORDINARY;
        public double multiplier() {
            return 0.0;
        }
        public boolean critical() {
            return false;
        }
        public boolean weakPoint() {
            return false;
        }
        public void confirm(class_1309 attacker) {
        }
    }
}
