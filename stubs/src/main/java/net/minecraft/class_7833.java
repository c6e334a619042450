// Stand-in for Minecraft 1.20.1's RotationAxis (class_7833, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_7833 {
    class_7833 field_40714 = null;
    class_7833 field_40718 = null;
    org.joml.Quaternionf rotation(float radians);
    default org.joml.Quaternionf rotationDegrees(float degrees) {
        return null;
    }
}
