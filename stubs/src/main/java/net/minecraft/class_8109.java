// Stand-in for Minecraft 1.20.1's DamageSources (class_8109, intermediary name): builds the world's damage sources
// from the damage type registry.
package net.minecraft;

public class class_8109 {
    private final class_2378<class_8110> registry = class_8111.REGISTRY;

    public class_1282 create(class_5321<class_8110> key, class_1297 source, class_1297 attacker) {
        return new class_1282(registry.method_40264(key).orElseThrow(), source, attacker, null);
    }

    /** inFire */
    public class_1282 method_48813() {
        // Each call builds a new source, as do fall and inWall; the game returns cached instances.
        return create(class_8111.field_42335, null, null);
    }

    public class_1282 playerAttack(class_1657 player) {
        return create(class_8111.field_42320, player, player);
    }

    public class_1282 mobAttack(class_1309 attacker) {
        return create(class_8111.field_42360, attacker, attacker);
    }

    public class_1282 arrow(class_1297 arrow, class_1297 owner) {
        return create(class_8111.field_42321, arrow, owner);
    }

    public class_1282 fall() {
        return create(class_8111.field_42345, null, null);
    }

    public class_1282 inWall() {
        return create(class_8111.field_42340, null, null);
    }
}
