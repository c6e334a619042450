// Stand-in for Minecraft 1.20.1's SpriteAtlasTexture (class_1059, intermediary name): an atlas of a given size.
package net.minecraft;

public class class_1059 extends class_1044 {
    private final int width;
    private final int height;

    public class_1059(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_49713() {
        return width;
    }

    public int method_49714() {
        return height;
    }
}
