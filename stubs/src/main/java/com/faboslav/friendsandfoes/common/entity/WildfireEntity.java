// Stands in for the mobs mod's WildfireEntity: a mob guarded by four shields. While a shield is up, hits go to it
// instead of to the mob: their damage adds up in damageAmountCounter, and at a quarter of the mob's max health the
// shield breaks and the count starts again. It registers its type, friendsandfoes:wildfire, as its mod would.
package com.faboslav.friendsandfoes.common.entity;

import net.minecraft.PlainMob;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_8111;

public class WildfireEntity extends PlainMob {
    private int activeShields = 4;
    private float damageAmountCounter;

    public static final class_1299<WildfireEntity> TYPE = new class_1299<>(new class_2960("friendsandfoes", "wildfire"), 0.7F, 2.0F, 50, WildfireEntity::new);

    public WildfireEntity(class_1299<WildfireEntity> type, class_1937 world) {
        super(type, world);
    }

    public int getActiveShieldsCount() {
        return activeShields;
    }

    /** The active shield count is tracked data. */
    @Override
    public void syncTo(class_1297 copy) {
        super.syncTo(copy);
        if (copy instanceof WildfireEntity wildfire) wildfire.activeShields = activeShields;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (activeShields == 0 || source.method_49708(class_8111.field_42347)) return super.method_5643(source, amount);
        if (world.field_9236 || !method_5805()) return false;
        damageAmountCounter += amount;
        if (damageAmountCounter >= method_6063() * 0.25F) {
            activeShields--;
            damageAmountCounter = 0;
        }
        return true;
    }
}
