// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (class_922, intermediary name): turns the body by its yaw,
// tips a dying entity over by its lying angle, and renders the model into the entity's layer (tinted red while dying).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Quaternionf;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected final M field_4737;
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    public void addFeature(class_3887<T, M> feature) {
        field_4738.add(feature);
    }

    protected class_922(M model) {
        this.field_4737 = model;
    }

    public M method_4038() {
        return field_4737;
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, consumers, light);
    }

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
        matrices.method_22903();
        method_4058(entity, matrices, entity.field_6012 + tickDelta, entity.field_6283, tickDelta);
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_22904(0.0, -1.501, 0.0);
        // The game also tints the model red while the hurt time is above zero; this stub tints
        // only while the death time is above zero.
        int overlay = class_4608.method_23625(class_4608.method_23210(0.0F), class_4608.method_23212(entity.field_6213 > 0));
        field_4737.render(matrices, consumers.getBuffer(class_1921.method_23578(method_3931(entity))), light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        for (class_3887<T, M> feature : field_4738) feature.render(matrices, consumers, light, entity, tickDelta);
        matrices.method_22909();
    }

    /**
     * The game also handles sleeping, spin attacks and upside-down names here; this stub only
     * turns the body by its yaw and tips a dying entity over.
     */
    protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyYaw)));
        float dying = Math.min(1.0F, (entity.field_6213 + tickDelta - 1.0F) / 20.0F * 1.6F);
        float angle = method_4039(entity);
        if (entity.field_6213 > 0) {
            matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(Math.sqrt(Math.max(0.0F, dying)) * angle)));
        }
    }

    protected float method_4039(T entity) {
        return 90.0F;
    }
}
