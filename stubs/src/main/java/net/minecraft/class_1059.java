// Stand-in for Minecraft 1.20.1's SpriteAtlasTexture (class_1059, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1059 extends class_1044 {
}
