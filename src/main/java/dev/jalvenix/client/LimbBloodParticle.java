/*
 * Registers a client particle for LimbParticles.BLOOD whose factory builds a short-lived, tinted
 * droplet that always starts moving downward. register() must run during client setup so the
 * factory exists before any blood particle is spawned.
 */
package dev.jalvenix.client;

import dev.jalvenix.net.LimbParticles;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;

/** Falling blood droplet particle. */
@Environment(EnvType.CLIENT)
final class LimbBloodParticle extends class_4003 {
    private LimbBloodParticle(class_638 world, double x, double y, double z,
                              double vx, double vy, double vz, class_4002 sprites) {
        super(world, x, y, z);
        method_18140(sprites);
        // Horizontal speed is halved and vertical speed is capped at -0.012, so a droplet never
        // starts upward: vy = 0.2 becomes -0.012, while vy = -0.05 stays.
        method_34753(vx * 0.5, Math.min(-0.012, vy), vz * 0.5);
        method_3084(0.64F, 0.035F, 0.05F);
        method_3087(0.33F);
        field_3844 = 1.4F;
        field_3847 = 24;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    static void register() {
        // The outer lambda receives the sprite set once; the inner one runs per spawn and hands
        // that same set to each new particle.
        ParticleFactoryRegistry.getInstance().register(LimbParticles.BLOOD,
            sprites -> (type, world, x, y, z, vx, vy, vz) ->
                new LimbBloodParticle(world, x, y, z, vx, vy, vz, sprites));
    }
}
