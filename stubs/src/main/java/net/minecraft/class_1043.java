// Stand-in for Minecraft 1.20.1's NativeImageBackedTexture (class_1043, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1043 extends class_1044 {
    public class_1011 method_4525() {
        return null;
    }
}
