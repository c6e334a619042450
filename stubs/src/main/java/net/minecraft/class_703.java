// Stand-in for Minecraft 1.20.1's Particle (class_703, intermediary name): a point that moves by its velocity,
// falls by its gravity and expires at its maximum age.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    protected class_243 pos;
    protected class_243 velocity = class_243.field_1353;
    protected float field_3844;
    /**
     * Fixed at 20; the game's particle picks a random maximum age.
     */
    protected int field_3847 = 20;
    protected int age;
    protected float red = 1.0F;
    protected float green = 1.0F;
    protected float blue = 1.0F;
    protected float scale = 1.0F;
    private boolean dead;

    protected class_703(class_638 world, double x, double y, double z) {
        this.world = world;
        this.pos = new class_243(x, y, z);
    }

    public void tick() {
        if (age++ >= field_3847) {
            dead = true;
            return;
        }
        velocity = velocity.method_1031(0.0, -0.04 * field_3844, 0.0);
        // Moves through blocks, with no collision or ground friction as in the game.
        pos = pos.method_1019(velocity);
        velocity = velocity.method_1021(0.98);
    }

    public boolean isAlive() {
        return !dead;
    }

    public class_243 pos() {
        return pos;
    }

    public float[] color() {
        return new float[] {red, green, blue};
    }

    public void method_34753(double vx, double vy, double vz) {
        velocity = new class_243(vx, vy, vz);
    }

    public void method_3084(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public class_703 method_3087(float scale) {
        this.scale *= scale;
        return this;
    }

    public abstract class_3999 method_18122();
}
