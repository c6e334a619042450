// Stand-in for Minecraft 1.20.1's DamageTypeTags (class_8103, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_8103 {
    class_6862<class_8110> field_42250 = null;
    class_6862<class_8110> field_42246 = null;
    class_6862<class_8110> field_42249 = null;
    class_6862<class_8110> field_42251 = null;
    class_6862<class_8110> field_42252 = null;
    class_6862<class_8110> field_42253 = null;
}
