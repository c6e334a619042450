// Stand-in for Minecraft 1.20.1's LimbAnimator (class_8080, intermediary name): how fast the limbs swing, this tick and
// the last; nothing here walks, so both stay as set.
package net.minecraft;

public class class_8080 {
    public float prevSpeed;
    public float speed;

    /** getSpeed: the swing speed between the last tick and this one. */
    public float method_48570(float tickDelta) {
        return class_3532.method_16439(tickDelta, prevSpeed, speed);
    }
}
