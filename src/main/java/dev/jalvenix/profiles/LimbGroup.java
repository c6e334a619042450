/*
 * Fixed set of categories that a limb part can belong to.
 */
package dev.jalvenix.profiles;

public enum LimbGroup {
    HEAD,
    NECK,
    CORE,
    TORSO,
    ARM,
    LEG,
    WING,
    TAIL,
    JAW,
    SENSOR,
    SHELL,
    OTHER
}
