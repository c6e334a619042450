// Stand-in for Minecraft 1.20.1's PlayerEntityModel (class_591, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
    public class_630 field_3482;
    public class_630 field_3479;
}
