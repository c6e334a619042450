// Stand-in for Minecraft 1.20.1's AnimationState (class_7094, intermediary name): an animation that runs or not.
package net.minecraft;

public class class_7094 {
    private boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean method_41327() {
        return running;
    }
}
