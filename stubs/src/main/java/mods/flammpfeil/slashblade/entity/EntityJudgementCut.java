// Stands in for the blade mod's judgement cut: a slash effect left where its owner aimed.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

public class EntityJudgementCut extends EntitySlashEffect {
    public static final class_1299<EntityJudgementCut> TYPE = new class_1299<>(new class_2960("slashblade", "judgement_cut"), 3.0F, 3.0F, 0, EntityJudgementCut::new);

    public EntityJudgementCut(class_1299<? extends EntityJudgementCut> type, class_1937 world) {
        super(type, world);
    }
}
