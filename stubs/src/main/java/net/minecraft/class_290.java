// Stand-in for Minecraft 1.20.1's VertexFormats (class_290, intermediary name).
package net.minecraft;

public class class_290 {
    public static final class_293 field_1580 = new class_293("position_color_texture_overlay_light_normal");
}
