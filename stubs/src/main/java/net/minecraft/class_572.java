// Stand-in for Minecraft 1.20.1's BipedEntityModel (class_572, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_572<T extends class_1309> extends class_583<T> implements class_3882 {
    public class_630 field_3398;
    public class_630 field_3394;
    public class_630 field_3391;
    public class_630 field_27433;
    public class_630 field_3401;
    public class_630 field_3397;
    public class_630 field_3392;
    @Override
    public class_630 method_2838() {
        return null;
    }
}
