// Stand-in for Minecraft 1.20.1's DefaultParticleType (class_2400, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
}
