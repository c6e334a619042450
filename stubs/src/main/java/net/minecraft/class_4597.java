// Stand-in for Minecraft 1.20.1's VertexConsumerProvider (class_4597, intermediary name): the buffer of each render layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    // VertexConsumerProvider.Immediate: one buffer a layer; with no GPU to draw on, it keeps every finished vertex.
    final class class_4598 implements class_4597 {
        private final Map<class_1921, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, ignored -> new Buffer());
        }

        /** Stand-in helper: the vertices drawn into the layer, in order. */
        public List<Vertex> get(class_1921 layer) {
            Buffer buffer = buffers.get(layer);
            return buffer == null ? List.of() : buffer.vertices;
        }

        public Map<class_1921, List<Vertex>> layers() {
            Map<class_1921, List<Vertex>> layers = new LinkedHashMap<>();
            buffers.forEach((layer, buffer) -> layers.put(layer, buffer.vertices));
            return layers;
        }
    }

    /** One finished vertex: position, colour, texture, overlay and light coordinates, normal. */
    record Vertex(float x, float y, float z, int red, int green, int blue, int alpha, float u, float v, int overlay, int light,
            float normalX, float normalY, float normalZ) {
    }

    /** A layer's buffer: attributes are set one by one and method_1344 (next) finishes the vertex. */
    final class Buffer implements class_4588 {
        private final List<Vertex> vertices = new ArrayList<>();
        private float x, y, z, u, v, normalX, normalY, normalZ;
        private int red = 255, green = 255, blue = 255, alpha = 255, overlay, light;
        private boolean fixedColor;

        @Override
        public class_4588 method_22912(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            if (!fixedColor) {
                this.red = red;
                this.green = green;
                this.blue = blue;
                this.alpha = alpha;
            }
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public class_4588 method_22917(int u, int v) {
            this.overlay = u | v << 16;
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            this.light = u | v << 16;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            this.normalX = x;
            this.normalY = y;
            this.normalZ = z;
            return this;
        }

        @Override
        public void method_1344() {
            vertices.add(new Vertex(x, y, z, red, green, blue, alpha, u, v, overlay, light, normalX, normalY, normalZ));
        }

        @Override
        public void method_22901(int red, int green, int blue, int alpha) {
            fixedColor = false;
            method_1336(red, green, blue, alpha);
            fixedColor = true;
        }

        @Override
        public void method_35666() {
            fixedColor = false;
        }
    }
}
