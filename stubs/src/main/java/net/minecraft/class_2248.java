// Stand-in for Minecraft 1.20.1's Block (class_2248, intermediary name): its id, and the item its loot gives to a tool
// without silk touch.
package net.minecraft;

public class class_2248 {
    private final String id;
    private final String plainDrop;

    public class_2248(String id) {
        this(id, id);
    }

    public class_2248(String id, String plainDrop) {
        this.id = id;
        this.plainDrop = plainDrop;
    }

    public String plainDrop() {
        return plainDrop;
    }

    @Override
    public String toString() {
        return id;
    }
}
