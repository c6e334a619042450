// Stands in for the reach attributes mod's ReachEntityAttributes: two entity attributes that add to the base reach
// (block interaction) and the base attack range.
package com.jamieswhiteshirt.reachentityattributes;

import net.minecraft.class_1309;
import net.minecraft.class_1320;

public final class ReachEntityAttributes {
    public static final class_1320 REACH = new class_1320("reach-entity-attributes.reach", 0.0);
    public static final class_1320 ATTACK_RANGE = new class_1320("reach-entity-attributes.attack_range", 0.0);

    private ReachEntityAttributes() {
    }

    public static double getReachDistance(class_1309 entity, double baseReachDistance) {
        return baseReachDistance + entity.method_26825(REACH);
    }

    public static double getAttackRange(class_1309 entity, double baseAttackRange) {
        return baseAttackRange + entity.method_26825(ATTACK_RANGE);
    }
}
