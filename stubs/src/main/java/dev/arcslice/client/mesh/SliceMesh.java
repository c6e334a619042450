// Stand-in for another mod's SliceMesh (dev.arcslice.client.mesh), written from the mod's calls.
package dev.arcslice.client.mesh;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import java.util.*;
import java.util.function.*;

public final class SliceMesh {
    public static List<SliceMesh.Piece> split(List<SliceMesh.Face> faces, List<SliceMesh.Plane> planes, int maxPieces, class_1921 capLayer, boolean flag) {
        return null;
    }

    // record-like
    public static class Face {
        public Face(class_1921 layer, List<SliceMesh.Vertex> vertices) {
        }
        public class_1921 layer() {
            return null;
        }
        public List<SliceMesh.Vertex> vertices() {
            return null;
        }
        protected Face() {
        }
    }

    // record-like
    public static class Piece {
        public class_243 separation() {
            return null;
        }
        public List<SliceMesh.Face> faces() {
            return null;
        }
    }

    // record-like
    public static class Plane {
        public Plane(class_243 normal, double offset) {
        }
        protected Plane() {
        }
    }

    // record-like; element type of the shadowed SlashMarks$Mark.lines list
    public static class Trace {
        public class_243 start() {
            return null;
        }
        public class_243 end() {
            return null;
        }
        public class_243 normal() {
            return null;
        }
    }

    // record-like; NOTE argument order overlay BEFORE light
    public static class Vertex {
        public Vertex(class_243 position, float u, float v, int red, int green, int blue, int alpha, int overlay, int light, class_243 normal) {
        }
        public class_243 position() {
            return null;
        }
        public class_243 normal() {
            return null;
        }
        public float u() {
            return 0.0F;
        }
        public float v() {
            return 0.0F;
        }
        public int red() {
            return 0;
        }
        public int green() {
            return 0;
        }
        public int blue() {
            return 0;
        }
        public int alpha() {
            return 0;
        }
        public int light() {
            return 0;
        }
        public int overlay() {
            return 0;
        }
        protected Vertex() {
        }
    }
}
