// Stand-in for Minecraft 1.20.1's SinglePartEntityModel (class_5597, intermediary name): a model with one root part.
package net.minecraft;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
    private final class_630 root;

    protected class_5597(class_630 root) {
        this.root = root;
        roots.add(root);
    }

    public class_630 method_32008() {
        return root;
    }
}
