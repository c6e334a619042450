// Stand-in for Minecraft 1.20.1's Resource (class_3298, intermediary name), written from the mod's calls.
package net.minecraft;

import java.io.*;
import java.util.*;
import java.util.function.*;

public class class_3298 {
    public InputStream method_14482() throws IOException {
        return null;
    }
}
