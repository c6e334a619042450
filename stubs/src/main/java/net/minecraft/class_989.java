// Stand-in for Minecraft 1.20.1's HeldItemFeatureRenderer (class_989, intermediary name): draws each hand's item as
// one quad in the item's layer.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    @Override
    public void render(class_4587 matrices, class_4597 consumers, int light, T entity, float tickDelta) {
        class_1306 main = entity.method_6068();
        method_4192(entity, entity.method_6047(), class_811.THIRD_PERSON_RIGHT_HAND, main, matrices, consumers, light);
        method_4192(entity, entity.method_6079(), class_811.THIRD_PERSON_LEFT_HAND, main.method_5928(), matrices, consumers, light);
    }

    /**
     * The game draws the item's own model through the held item renderer, placed at the arm; this
     * stub draws a fixed flat quad whose texture path is built from the item's id.
     */
    protected void method_4192(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm, class_4587 matrices, class_4597 consumers, int light) {
        if (stack.method_7960()) return;
        class_2960 item = new class_2960(stack.method_7909().toString());
        class_4588 vertices = consumers.getBuffer(class_1921.method_23578(new class_2960(item.method_12836(), "textures/item/" + item.method_12832() + ".png")));
        float side = arm == class_1306.field_6182 ? 0.3F : -0.3F;
        float[][] corners = {{0, 0}, {0.25F, 0}, {0.25F, 0.25F}, {0, 0.25F}};
        for (float[] corner : corners) {
            vertices.method_22918(matrices.method_23760().method_23761(), side + corner[0], 0.6F + corner[1], 0.0F).method_1336(255, 255, 255, 255)
                    .method_22913(corner[0] * 4, corner[1] * 4).method_22922(0).method_22916(light).method_22914(0, 0, 1).method_1344();
        }
    }
}
