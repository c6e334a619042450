// Stand-in for Minecraft 1.20.1's DefaultParticleType (class_2400, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    /** As the game's asString: the type's id in the particle type registry. */
    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41180.method_10221(this));
    }
}
