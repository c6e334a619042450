// Stand-in for Fabric API's WorldRenderContext: what a world render pass offers its callbacks (the game implements it).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

public interface WorldRenderContext {
    class_638 world();

    class_4184 camera();

    /** May be null. */
    class_4597 consumers();

    float tickDelta();

    class_4587 matrixStack();
}
