// Stands in for the mobs mod's WildfireEntityModel: a head over a body, ringed by four shields (front, right, back,
// left) that turn around the body as it lives; a broken shield is no longer shown (the last ones break first).
package com.faboslav.friendsandfoes.common.client.render.entity.model;

import com.faboslav.friendsandfoes.common.entity.WildfireEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.class_5597;
import net.minecraft.class_630;

public class WildfireEntityModel<T extends WildfireEntity> extends class_5597<T> {
    private static final List<String> SHIELDS = List.of("frontShield", "rightShield", "backShield", "leftShield");

    public WildfireEntityModel() {
        super(class_630.group(Map.of(
                "head", class_630.box(0, 0, 0, -4, -8, -4, 8, 8, 8, 0, 0, Map.of()),
                "body", class_630.box(0, 8, 0, -2, 0, -2, 4, 16, 4, 0, 16, Map.of()),
                "shields", class_630.group(Map.of(
                        "frontShield", shield(0, 90),
                        "rightShield", shield(1, 90),
                        "backShield", shield(2, 90),
                        "leftShield", shield(3, 90))))));
    }

    /** A shield 10 pixels out from the body's axis, facing out, turned a quarter more for each place. */
    private static class_630 shield(int place, float quarter) {
        class_630 shield = class_630.box(0, 4, 0, -5, 0, 10, 10, 16, 2, 32, 0, Map.of());
        shield.field_3675 = (float) Math.toRadians(place * quarter);
        return shield;
    }

    /** setAngles: the shields turn with the animation progress; those past the active count are hidden. */
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        class_630 shields = method_32008().method_32086("shields");
        shields.field_3675 = animationProgress * 0.05F;
        for (int i = 0; i < SHIELDS.size(); i++) {
            shields.method_32086(SHIELDS.get(i)).field_3665 = i < entity.getActiveShieldsCount();
        }
    }
}
