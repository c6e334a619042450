// Stand-in for Minecraft 1.20.1's DamageTypes (class_8111, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_8111 {
    class_5321<class_8110> field_42320 = null;
    class_5321<class_8110> field_42329 = null;
    class_5321<class_8110> field_42347 = null;
    class_5321<class_8110> field_44869 = null;
    class_5321<class_8110> field_42324 = null;
    class_5321<class_8110> field_42349 = null;
    class_5321<class_8110> field_42350 = null;
    class_5321<class_8110> field_42351 = null;
    class_5321<class_8110> field_42333 = null;
    class_5321<class_8110> field_42343 = null;
    class_5321<class_8110> field_42352 = null;
    class_5321<class_8110> field_42340 = null;
    class_5321<class_8110> field_42341 = null;
    class_5321<class_8110> field_44868 = null;
    class_5321<class_8110> field_42348 = null;
    class_5321<class_8110> field_42346 = null;
    class_5321<class_8110> field_42357 = null;
    class_5321<class_8110> field_42358 = null;
}
