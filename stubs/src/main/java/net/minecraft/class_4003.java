// Stand-in for Minecraft 1.20.1's SpriteBillboardParticle (class_4003, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_4003 extends class_3940 {
    protected class_4003(class_638 world, double x, double y, double z) {
    }
    public void method_18140(class_4002 spriteProvider) {
    }
    protected float field_3844;
    protected int field_3847;
    public void method_34753(double vx, double vy, double vz) {
    }
    public void method_3084(float red, float green, float blue) {
    }
    public class_703 method_3087(float scale) {
        return null;
    }
    public abstract class_3999 method_18122();
    protected class_4003() {
    }
}
