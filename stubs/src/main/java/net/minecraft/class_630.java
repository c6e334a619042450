// Stand-in for Minecraft 1.20.1's ModelPart (class_630, intermediary name): a model part with its cuboids and named
// children; render emits each cuboid's quads through the vertex consumer.
package net.minecraft;

import java.util.*;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class class_630 {
    private final List<class_628> field_3663;
    private final Map<String, class_630> field_3661;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public boolean field_3665 = true;
    public boolean field_38456;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.field_3663 = cuboids;
        this.field_3661 = children;
    }

    /** A part pivoted at (px, py, pz) holding one box at (x, y, z) of size w x h x d, in model pixels, textured from
     *  the skin's corner. */
    public static class_630 box(float px, float py, float pz, float x, float y, float z, float w, float h, float d, Map<String, class_630> children) {
        return box(px, py, pz, x, y, z, w, h, d, 0, 0, children);
    }

    /** The same, textured from (u, v) of a 64 x 64 skin. */
    public static class_630 box(float px, float py, float pz, float x, float y, float z, float w, float h, float d, int u, int v, Map<String, class_630> children) {
        class_630 part = new class_630(new ArrayList<>(List.of(new class_628(x, y, z, x + w, y + h, z + d, u, v))), new LinkedHashMap<>(children));
        part.field_3657 = px;
        part.field_3656 = py;
        part.field_3655 = pz;
        return part;
    }

    public static class_630 group(Map<String, class_630> children) {
        return new class_630(new ArrayList<>(), new LinkedHashMap<>(children));
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!field_3665 || field_3663.isEmpty() && field_3661.isEmpty()) return;
        matrices.method_22903();
        method_22703(matrices);
        if (!field_38456) method_22702(matrices.method_23760(), vertices, light, overlay, red, green, blue, alpha);
        for (class_630 child : field_3661.values()) child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        matrices.method_22909();
    }

    private void method_22702(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        for (class_628 cuboid : field_3663) cuboid.method_32089(entry, vertices, light, overlay, red, green, blue, alpha);
    }

    /**
     * Applies only the pivot and rotation; the game's part also scales by its x, y and z scale
     * fields, which this stub lacks.
     */
    public void method_22703(class_4587 matrices) {
        matrices.method_22904(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
    }

    public boolean method_41919(String name) {
        return field_3661.containsKey(name);
    }

    public class_630 method_32086(String name) {
        class_630 child = field_3661.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void method_35745(class_4587 matrices, class_630.class_6229 consumer) {
        forEachCuboid(matrices, consumer, "");
    }

    private void forEachCuboid(class_4587 matrices, class_630.class_6229 consumer, String path) {
        if (field_3663.isEmpty() && field_3661.isEmpty()) return;
        matrices.method_22903();
        method_22703(matrices);
        for (int i = 0; i < field_3663.size(); i++) consumer.method_35746(matrices.method_23760(), path, i, field_3663.get(i));
        field_3661.forEach((name, child) -> child.forEachCuboid(matrices, consumer, path + name + "/"));
        matrices.method_22909();
    }

    // ModelPart.Cuboid: a box in model pixels (1/16 block), its faces unfolded side by side on the skin from (u, v).
    public static class class_628 {
        public final float field_3645;
        public final float field_3644;
        public final float field_3643;
        public final float field_3648;
        public final float field_3647;
        public final float field_3646;
        private final int u;
        private final int v;

        public class_628(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v) {
            this.field_3645 = minX;
            this.field_3644 = minY;
            this.field_3643 = minZ;
            this.field_3648 = maxX;
            this.field_3647 = maxY;
            this.field_3646 = maxZ;
            this.u = u;
            this.v = v;
        }

        /** Emits the six faces as quads, positions transformed by the entry. */
        public void method_32089(class_4587.class_4665 entry, class_4588 consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            float[][] corners = new float[8][];
            for (int i = 0; i < 8; i++) {
                corners[i] = new float[] {(i & 1) == 0 ? field_3645 : field_3648, (i & 2) == 0 ? field_3644 : field_3647, (i & 4) == 0 ? field_3643 : field_3646};
            }
            int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
            float[][] normals = {{0, 0, -1}, {0, 0, 1}, {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {1, 0, 0}};
            float dx = field_3648 - field_3645, dy = field_3647 - field_3644, dz = field_3646 - field_3643;
            // Each face's texels: left, top, width, height, relative to (u, v).
            float[][] texels = {{dz, dz, dx, dy}, {dz + dx + dz, dz, dx, dy}, {dz, 0, dx, dz}, {dz + dx, 0, dx, dz}, {0, dz, dz, dy}, {dz + dx, dz, dz, dy}};
            Matrix4f position = entry.method_23761();
            Matrix3f normalMatrix = entry.method_23762();
            for (int face = 0; face < 6; face++) {
                Vector3f normal = normalMatrix.transform(new Vector3f(normals[face]));
                float[] t = texels[face];
                for (int k = 0; k < 4; k++) {
                    float[] c = corners[faces[face][k]];
                    Vector4f p = position.transform(new Vector4f(c[0] / 16.0F, c[1] / 16.0F, c[2] / 16.0F, 1.0F));
                    // Texture coordinates are always divided by 64, unlike the game, whose cuboids
                    // use the texture size from the model data; cuboids here also have no dilation
                    // or mirroring.
                    consumer.method_22912(p.x, p.y, p.z).method_1336((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255))
                            .method_22913((u + t[0] + (k == 1 || k == 2 ? t[2] : 0)) / 64.0F, (v + t[1] + (k >= 2 ? t[3] : 0)) / 64.0F).method_22922(overlay).method_22916(light).method_22914(normal.x, normal.y, normal.z).method_1344();
                }
            }
        }
    }

    // ModelPart.CuboidConsumer
    public interface class_6229 {
        void method_35746(class_4587.class_4665 entry, String path, int index, class_630.class_628 cuboid);
    }
}
