// Stand-in for Minecraft 1.20.1's NativeImage (class_1011, intermediary name), written from the mod's calls.
package net.minecraft;

import java.io.*;
import java.util.*;
import java.util.function.*;

public final class class_1011 implements AutoCloseable {

    public static class_1011 method_4309(InputStream stream) throws IOException {
        return null;
    }
    public int method_4307() {
        return 0;
    }
    public int method_4323() {
        return 0;
    }
    public int method_4315(int x, int y) {
        return 0;
    }
    public void close() {
    }
}
