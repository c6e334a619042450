/*
 * Mod entry point: on initialization it passes LimbCombat's localized-damage check to
 * HuntEnchantments, logs the number of known limb profiles, and registers limb particles and
 * networking.
 */
package dev.jalvenix;

import dev.jalvenix.combat.LimbCombat;
import dev.jalvenix.net.LimbNetworking;
import dev.jalvenix.net.LimbParticles;
import dev.jalvenix.profiles.LimbProfiles;
import dev.monsterhunterenchantment.api.HuntEnchantments;

import net.fabricmc.api.ModInitializer;

import org.slf4j.LoggerFactory;

public final class JalveNix implements ModInitializer {
    @Override
    public void onInitialize() {
        HuntEnchantments.setLocalizedCombat(LimbCombat::handlesLocalizedDamage);
        LoggerFactory.getLogger("arc_slice_limbs").info("Loaded {} limb profiles", LimbProfiles.entityIds().size());
        LimbParticles.register();
        LimbNetworking.register();
    }
}
