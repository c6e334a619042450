// Stand-in for Minecraft 1.20.1's RaycastContext (class_3959, intermediary name): a ray from start to end.
package net.minecraft;

public record class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
    // RaycastContext.FluidHandling
    public static enum class_242 {
        field_1348;
    }

    // RaycastContext.ShapeType
    public static enum class_3960 {
        field_17558, field_17559;
    }
}
