/*
 * Creates one simple particle type when the class loads; register() passes it to
 * class_2378.method_10230 with class_7923.field_41180 under the id arc_slice_limbs:bleeding_drop.
 */
package dev.jalvenix.net;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class LimbParticles {
    public static final class_2400 BLOOD = FabricParticleTypes.simple();

    private LimbParticles() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41180,
                new class_2960("arc_slice_limbs", "bleeding_drop"), BLOOD);
    }
}
