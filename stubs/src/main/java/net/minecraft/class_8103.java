// Stand-in for Minecraft 1.20.1's DamageTypeTags (class_8103, intermediary name): the vanilla tags the mod checks,
// whose contents are data (data/minecraft/tags/damage_type/*.json).
package net.minecraft;

public interface class_8103 {
    class_6862<class_8110> field_42246 = of("is_fire");
    class_6862<class_8110> field_42249 = of("is_explosion");
    class_6862<class_8110> field_42250 = of("is_fall");
    class_6862<class_8110> field_42251 = of("is_drowning");
    class_6862<class_8110> field_42252 = of("is_freezing");
    class_6862<class_8110> field_42253 = of("is_lightning");

    private static class_6862<class_8110> of(String path) {
        return class_6862.method_40092(class_7924.field_42534, new class_2960("minecraft", path));
    }
}
