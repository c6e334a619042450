// Stand-in for Minecraft 1.20.1's CreeperEntityModel (class_562, intermediary name): a single-part model over the root it is given.
package net.minecraft;

public class class_562<T extends class_1297> extends class_5597<T> {
    public class_562(class_630 root) {
        super(root);
    }
}
