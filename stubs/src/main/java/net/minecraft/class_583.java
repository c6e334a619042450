// Stand-in for Minecraft 1.20.1's EntityModel (class_583, intermediary name): a model that renders its root parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_583<T extends class_1297> {
    protected final List<class_630> roots = new ArrayList<>();

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        for (class_630 root : roots) root.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
    }
}
