// Stands in for the slicing mod's ModelCapture (dev.arcslice.client): a vertex consumer provider that an entity's
// model is rendered into, keeping each quad as a face of the mesh to slice, with the layer it was drawn in.
package dev.arcslice.client;

import dev.arcslice.client.mesh.SliceMesh;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public final class ModelCapture implements class_4597 {
    private final List<SliceMesh.Face> faces = new ArrayList<>();

    public List<SliceMesh.Face> faces() {
        return faces;
    }

    @Override
    public class_4588 getBuffer(class_1921 layer) {
        return new class_4588() {
            private final List<SliceMesh.Vertex> quad = new ArrayList<>();
            private class_243 position = class_243.field_1353, normal = class_243.field_1353;
            private int[] color = {255, 255, 255, 255}, fixed;
            private float u, v;
            private int overlay, light;

            public class_4588 method_22912(double x, double y, double z) {
                position = new class_243(x, y, z);
                return this;
            }

            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                color = new int[] {red, green, blue, alpha};
                return this;
            }

            public class_4588 method_22913(float u, float v) {
                this.u = u;
                this.v = v;
                return this;
            }

            public class_4588 method_22917(int u, int v) {
                overlay = u | v << 16;
                return this;
            }

            public class_4588 method_22921(int u, int v) {
                light = u | v << 16;
                return this;
            }

            public class_4588 method_22914(float x, float y, float z) {
                normal = new class_243(x, y, z);
                return this;
            }

            public void method_1344() {
                int[] c = fixed != null ? fixed : color;
                quad.add(new SliceMesh.Vertex(position, u, v, c[0], c[1], c[2], c[3], overlay, light, normal));
                if (quad.size() == 4) {
                    faces.add(new SliceMesh.Face(layer, List.copyOf(quad)));
                    quad.clear();
                }
            }

            public void method_22901(int red, int green, int blue, int alpha) {
                fixed = new int[] {red, green, blue, alpha};
            }

            public void method_35666() {
                fixed = null;
            }
        };
    }
}
