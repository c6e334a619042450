// Stands in for the animation library mod's GeoEntityRenderer (software.bernie.geckolib): renders an entity's bone model
// instead of a vanilla model: each bone not hidden draws its cubes, and children are drawn unless the bone hides them.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_897;
import org.joml.Quaternionf;
import software.bernie.geckolib.cache.object.GeoBone;

public class GeoEntityRenderer<T extends class_1297> extends class_897<T> {
    private final GeoBone root;
    private final class_2960 texture;

    public GeoEntityRenderer(GeoBone root, class_2960 texture) {
        this.root = root;
        this.texture = texture;
    }

    @Override
    public class_2960 method_3931(T entity) {
        return texture;
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
        matrices.method_22903();
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - yaw)));
        render(root, matrices.method_23760(), consumers.getBuffer(class_1921.method_23578(texture)), light);
        matrices.method_22909();
    }

    private static void render(GeoBone bone, class_4587.class_4665 entry, class_4588 buffer, int light) {
        if (!bone.isHidden()) {
            for (class_630.class_628 cube : bone.getCubes()) cube.method_32089(entry, buffer, light, class_4608.field_21444, 1, 1, 1, 1);
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) render(child, entry, buffer, light);
        }
    }
}
