// Stand-in for Minecraft 1.20.1's NativeImage (class_1011, intermediary name): a decoded image; colors are ABGR.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    public int method_4315(int x, int y) {
        int argb = image.getRGB(x, y);
        return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
    }

    /**
     * Closing frees nothing in this stub, while Minecraft's NativeImage releases its native pixel
     * memory here.
     */
    @Override
    public void close() {
    }
}
