// Stand-in for another mod's HuntEnchantments (dev.monsterhunterenchantment.api): two enchantments on the weapon
// decide the part damage multiplier (partbreaker) and the critical roll (critical eye); what the mod reports is kept.
package dev.monsterhunterenchantment.api;

import java.util.function.Predicate;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;

public final class HuntEnchantments {
    /** Each level adds a quarter to the damage a struck part takes; half on a repeated strike. */
    public static final class_1887 PARTBREAKER = new class_1887();
    /** Each level gives a tenth of a chance, rolled with the attacker's random, that a hit is critical (x1.5). */
    public static final class_1887 CRITICAL_EYE = new class_1887();
    private static Predicate<class_1309> localizedCombat = living -> false;
    private static FinishedHit lastFinished;

    private HuntEnchantments() {
    }

    public static void setLocalizedCombat(Predicate<class_1309> check) {
        localizedCombat = check;
    }

    public static Predicate<class_1309> localizedCombat() {
        return localizedCombat;
    }

    /** The stack in the attacker's main hand, or empty when nothing living caused the damage. */
    public static class_1799 weaponFor(class_1282 source) {
        return source.method_5529() instanceof class_1309 attacker ? attacker.method_6047() : class_1799.field_8037;
    }

    public static double partDamageMultiplier(class_1799 weapon) {
        return partDamageMultiplier(weapon, false);
    }

    public static double partDamageMultiplier(class_1799 weapon, boolean repeated) {
        return 1.0 + weapon.getEnchantmentLevel(PARTBREAKER) * (repeated ? 0.5 : 0.25);
    }

    public static WeaponHit rollWeaponHit(class_1799 weapon, class_1309 attacker, boolean weakPoint, class_1282 source) {
        int level = weapon.getEnchantmentLevel(CRITICAL_EYE);
        boolean critical = attacker != null && level > 0 && attacker.method_6051().nextFloat() < 0.1F * level;
        return new WeaponHit(critical ? 1.5 : 1.0, critical, weakPoint);
    }

    public static void finishWeaponHit(class_1799 weapon, class_1309 attacker, class_1309 target) {
        lastFinished = new FinishedHit(weapon, attacker, target);
    }

    public static FinishedHit lastFinished() {
        return lastFinished;
    }

    public record FinishedHit(class_1799 weapon, class_1309 attacker, class_1309 target) {
    }

    public static class WeaponHit {
        public static final WeaponHit ORDINARY = new WeaponHit(1.0, false, false);
        private final double multiplier;
        private final boolean critical;
        private final boolean weakPoint;
        private class_1309 confirmedBy;

        public WeaponHit(double multiplier, boolean critical, boolean weakPoint) {
            this.multiplier = multiplier;
            this.critical = critical;
            this.weakPoint = weakPoint;
        }

        public double multiplier() {
            return multiplier;
        }

        public boolean critical() {
            return critical;
        }

        public boolean weakPoint() {
            return weakPoint;
        }

        /** The roll landed for this attacker. */
        public void confirm(class_1309 attacker) {
            confirmedBy = attacker;
        }

        public class_1309 confirmedBy() {
            return confirmedBy;
        }
    }
}
