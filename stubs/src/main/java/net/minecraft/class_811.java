// Stand-in for Minecraft 1.20.1's ModelTransformationMode (class_811, intermediary name).
package net.minecraft;

public enum class_811 {
    THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND
}
