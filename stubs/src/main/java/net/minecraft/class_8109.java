// Stand-in for Minecraft 1.20.1's DamageSources (class_8109, intermediary name): builds the world's damage sources.
package net.minecraft;

import java.util.Set;

public class class_8109 {
    public class_1282 method_48813() {
        return create(new class_2960("minecraft", "in_fire"), null);
    }

    public class_1282 playerAttack(class_1657 player) {
        return create(new class_2960("minecraft", "player_attack"), player);
    }

    private static class_1282 create(class_2960 id, class_1297 attacker) {
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, id);
        return new class_1282(new class_6880.class_6883<>(key, new class_8110(id.toString(), 0.1F, Set.of())), attacker, attacker, null);
    }
}
