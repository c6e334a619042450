// Stand-in for the slicing mod's mesh splitter (dev.arcslice.client.mesh.SliceMesh): splits polygon faces by planes
// into pieces, clipping the faces that a plane crosses and closing each side with a cap face.
package dev.arcslice.client.mesh;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.class_1921;
import net.minecraft.class_243;

public final class SliceMesh {
    private SliceMesh() {
    }

    /** Splits by each plane in turn while fewer than maxPieces pieces exist; a plane that misses a piece keeps it whole. */
    public static List<SliceMesh.Piece> split(List<SliceMesh.Face> faces, List<SliceMesh.Plane> planes, int maxPieces, class_1921 capLayer, boolean flag) {
        List<Piece> pieces = new ArrayList<>(List.of(new Piece(class_243.field_1353, faces)));
        for (Plane plane : planes) {
            List<Piece> next = new ArrayList<>();
            for (Piece piece : pieces) {
                if (pieces.size() - 1 + next.size() >= maxPieces) {
                    next.add(piece);
                    continue;
                }
                next.addAll(cut(piece, plane, capLayer));
            }
            pieces = next;
        }
        return pieces;
    }

    private static List<Piece> cut(Piece piece, Plane plane, class_1921 capLayer) {
        List<Face> above = new ArrayList<>(), below = new ArrayList<>();
        List<Vertex> section = new ArrayList<>();
        for (Face face : piece.faces()) {
            List<Vertex> front = new ArrayList<>(), back = new ArrayList<>();
            List<Vertex> vertices = face.vertices();
            for (int i = 0; i < vertices.size(); i++) {
                Vertex a = vertices.get(i), b = vertices.get((i + 1) % vertices.size());
                double da = plane.distance(a.position()), db = plane.distance(b.position());
                (da >= 0 ? front : back).add(a);
                if (da >= 0 != db >= 0) {
                    Vertex crossing = a.lerp(b, da / (da - db));
                    front.add(crossing);
                    back.add(crossing);
                    section.add(crossing);
                }
            }
            if (front.size() >= 3) above.add(new Face(face.layer(), front));
            if (back.size() >= 3) below.add(new Face(face.layer(), back));
        }
        if (above.isEmpty() || below.isEmpty()) return List.of(piece);
        above.add(cap(section, plane.normal().method_22882(), capLayer));
        below.add(cap(section, plane.normal(), capLayer));
        return List.of(new Piece(piece.separation().method_1019(plane.normal()), above),
                new Piece(piece.separation().method_1019(plane.normal().method_22882()), below));
    }

    /** The section polygon: the crossing points ordered around their centre, facing along the given normal. */
    private static Face cap(List<Vertex> section, class_243 facing, class_1921 capLayer) {
        class_243 centre = class_243.field_1353;
        for (Vertex vertex : section) centre = centre.method_1019(vertex.position().method_1021(1.0 / section.size()));
        class_243 axisU = Math.abs(facing.field_1351) < 0.9 ? facing.method_1036(new class_243(0, 1, 0)).method_1029() : facing.method_1036(new class_243(1, 0, 0)).method_1029();
        class_243 axisV = facing.method_1036(axisU);
        class_243 middle = centre;
        List<Vertex> ring = new ArrayList<>();
        for (Vertex vertex : section) {
            if (ring.stream().noneMatch(other -> other.position().method_1025(vertex.position()) < 1.0E-10)) {
                ring.add(new Vertex(vertex.position(), vertex.u(), vertex.v(), vertex.red(), vertex.green(), vertex.blue(), vertex.alpha(), vertex.overlay(), vertex.light(), facing));
            }
        }
        ring.sort(Comparator.comparingDouble(vertex -> {
            class_243 offset = vertex.position().method_1020(middle);
            return -Math.atan2(offset.method_1026(axisV), offset.method_1026(axisU));
        }));
        return new Face(capLayer, ring);
    }

    public record Face(class_1921 layer, List<SliceMesh.Vertex> vertices) {
    }

    public record Piece(class_243 separation, List<SliceMesh.Face> faces) {
    }

    public record Plane(class_243 normal, double offset) {
        double distance(class_243 point) {
            return point.method_1026(normal) - offset;
        }
    }

    public record Trace(class_243 start, class_243 end, class_243 normal) {
    }

    public record Vertex(class_243 position, float u, float v, int red, int green, int blue, int alpha, int overlay, int light, class_243 normal) {
        Vertex lerp(Vertex to, double t) {
            return new Vertex(position.method_35590(to.position, t), (float) (u + (to.u - u) * t), (float) (v + (to.v - v) * t),
                    (int) Math.round(red + (to.red - red) * t), (int) Math.round(green + (to.green - green) * t),
                    (int) Math.round(blue + (to.blue - blue) * t), (int) Math.round(alpha + (to.alpha - alpha) * t), overlay, light, normal);
        }
    }
}
