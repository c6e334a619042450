// Stand-in for the living entity renderers the mod never names (zombie, target dummy): a model drawn with one skin,
// and the items in its hands.
package net.minecraft;

public class PlainMobRenderer<T extends class_1309, M extends class_583<T>> extends class_922<T, M> {
    private final class_2960 texture;

    public PlainMobRenderer(M model, String texture) {
        super(model);
        this.texture = new class_2960(texture);
        addFeature(new class_989<>());
    }

    @Override
    public class_2960 method_3931(T entity) {
        return texture;
    }
}
