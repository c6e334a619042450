// Stand-in for Minecraft 1.20.1's BlockState (class_2680, intermediary name): a block, solid or not.
package net.minecraft;

import java.util.List;

public record class_2680(class_2248 block, boolean solid) {
    public static final class_2680 AIR = new class_2680(new class_2248("air"), false);
    public static final class_2680 STONE = new class_2680(new class_2248("minecraft:stone", "minecraft:cobblestone"), true);
    public static final class_2680 FIRE = new class_2680(new class_4770("fire") {
    }, false);

    public class_2248 method_26204() {
        return block;
    }

    /** Loot of the block: its own item for a tool with silk touch, else its plain drop. */
    public List<class_1799> method_26189(class_8567.class_8568 builder) {
        if (this == AIR) return List.of();
        class_1799 tool = (class_1799) builder.parameters.get(class_181.field_1229);
        boolean silk = tool != null && tool.getEnchantmentLevel(class_1893.field_9099) > 0;
        return List.of(new class_1799(new class_1792(silk ? block.toString() : block.plainDrop())));
    }
}
