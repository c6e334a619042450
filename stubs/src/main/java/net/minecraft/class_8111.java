// Stand-in for Minecraft 1.20.1's DamageTypes (class_8111, intermediary name): the vanilla damage types the mod and
// the stand-in use, registered as the game registers them; other types come from data/<ns>/damage_type/*.json.
package net.minecraft;

/**
 * The game's DamageTypes holds only registry keys, and its damage types are built when the data
 * registries are bootstrapped; this stub instead adds each type to its own registry as the key is
 * made, with only a message id and an exhaustion.
 */
public interface class_8111 {
    SimpleRegistry<class_8110> REGISTRY = new SimpleRegistry<>(class_7924.field_42534, id -> {
        var json = ClassPathData.file("damage_type", id);
        return json == null ? null : new class_8110(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
    });
    class_5321<class_8110> field_42335 = register("in_fire", "inFire", 0.1F);
    class_5321<class_8110> field_42337 = register("on_fire", "onFire", 0.0F);
    class_5321<class_8110> field_42340 = register("in_wall", "inWall", 0.0F);
    class_5321<class_8110> field_42341 = register("cramming", "cramming", 0.0F);
    class_5321<class_8110> field_42343 = register("starve", "starve", 0.0F);
    class_5321<class_8110> field_42345 = register("fall", "fall", 0.0F);
    class_5321<class_8110> field_42346 = register("fly_into_wall", "flyIntoWall", 0.0F);
    class_5321<class_8110> field_42347 = register("out_of_world", "outOfWorld", 0.0F);
    class_5321<class_8110> field_42348 = register("generic", "generic", 0.0F);
    class_5321<class_8110> field_42349 = register("magic", "magic", 0.0F);
    class_5321<class_8110> field_42350 = register("wither", "wither", 0.0F);
    class_5321<class_8110> field_42351 = register("dragon_breath", "dragonBreath", 0.0F);
    class_5321<class_8110> field_42352 = register("dry_out", "dryout", 0.1F);
    class_5321<class_8110> field_42357 = register("falling_anvil", "anvil", 0.1F);
    class_5321<class_8110> field_42358 = register("falling_stalactite", "fallingStalactite", 0.1F);
    class_5321<class_8110> field_42360 = register("mob_attack", "mob", 0.1F);
    class_5321<class_8110> field_42320 = register("player_attack", "player", 0.1F);
    class_5321<class_8110> field_42321 = register("arrow", "arrow", 0.1F);
    class_5321<class_8110> field_42324 = register("fireworks", "fireworks", 0.1F);
    class_5321<class_8110> field_42329 = register("indirect_magic", "indirectMagic", 0.0F);
    class_5321<class_8110> field_42333 = register("sonic_boom", "sonic_boom", 0.0F);
    class_5321<class_8110> field_44868 = register("outside_border", "outsideBorder", 0.0F);
    class_5321<class_8110> field_44869 = register("generic_kill", "genericKill", 0.0F);

    private static class_5321<class_8110> register(String path, String messageId, float exhaustion) {
        class_2960 id = new class_2960("minecraft", path);
        REGISTRY.add(id, new class_8110(messageId, exhaustion));
        return class_5321.method_29179(class_7924.field_42534, id);
    }
}
