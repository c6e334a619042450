// Stand-in for Minecraft 1.20.1's BlockState (class_2680, intermediary name): a block, solid or not.
package net.minecraft;

import java.util.List;

public record class_2680(class_2248 block, boolean solid) {
    public static final class_2680 AIR = new class_2680(new class_2248("air"), false);
    public static final class_2680 STONE = new class_2680(new class_2248("stone"), true);
    public static final class_2680 FIRE = new class_2680(new class_4770("fire") {
    }, false);

    public class_2248 method_26204() {
        return block;
    }

    /** Loot of the block: the block's own item, whatever tool the builder names. */
    public List<class_1799> method_26189(class_8567.class_8568 builder) {
        return this == AIR ? List.of() : List.of(new class_1799(new class_1792(block.toString())));
    }
}
