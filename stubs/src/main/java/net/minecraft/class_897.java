// Stand-in for Minecraft 1.20.1's EntityRenderer (class_897, intermediary name).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public class_243 method_23169(T entity, float tickDelta) {
        return class_243.field_1353;
    }

    /** Plain entities draw nothing of their own here; living entity renderers draw their model. */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
    }

    public abstract class_2960 method_3931(T entity);
}
