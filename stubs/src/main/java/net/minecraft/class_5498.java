// Stand-in for Minecraft 1.20.1's Perspective (class_5498, intermediary name), written from the mod's calls.
package net.minecraft;

public enum class_5498 {
    /** FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT */
    field_26664, field_26665, field_26666;

    public boolean method_31034() {
        return this == field_26664;
    }
}
