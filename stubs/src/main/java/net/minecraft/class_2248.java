// Stand-in for Minecraft 1.20.1's Block (class_2248, intermediary name).
package net.minecraft;

public class class_2248 {
    private final String id;

    public class_2248(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
