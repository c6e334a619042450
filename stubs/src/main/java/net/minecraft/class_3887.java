// Stand-in for Minecraft 1.20.1's FeatureRenderer (class_3887, intermediary name): renders on top of a living
// entity's model.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
    public abstract void render(class_4587 matrices, class_4597 consumers, int light, T entity, float tickDelta);
}
