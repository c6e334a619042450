// Stand-in for Minecraft 1.20.1's ToastManager (class_374, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_374 {

    private final BitSet field_39931 = new BitSet(5);
}
