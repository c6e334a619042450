// Stand-in for Minecraft 1.20.1's VertexFormat (class_293, intermediary name): a named vertex layout.
package net.minecraft;

public record class_293(String name) {
    // VertexFormat.DrawMode
    public static enum class_5596 {
        field_27382;
    }
}
