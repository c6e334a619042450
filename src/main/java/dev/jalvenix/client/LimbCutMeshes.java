/*
 * Cuts a recorded limb or torso mesh with one plane and returns the two halves as a stump that
 * stays attached and a fragment that comes off. The split entry moves a LimbCutPlane from entity
 * space into the model part's local frame, while torso places its own plane 46% of the way along a
 * headward axis. Both feed the private split, which converts the recorded quads into SliceMesh
 * faces, asks SliceMesh for exactly two pieces, and rebuilds each as surface quads plus cap
 * triangles. Cap colours come from skin texels sampled where the plane crosses the original faces,
 * falling back to a fixed tone when no texel can be read.
 */
package dev.jalvenix.client;

import dev.arcslice.client.mesh.SliceMesh;
import dev.jalvenix.net.LimbCutPlane;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Splits recorded body-model vertices along a cut plane into stump and fragment meshes. */
@Environment(EnvType.CLIENT)
final class LimbCutMeshes {
    /**
     * mesh() spots cap faces by reference equality with this instance, so the same object must be
     * what SliceMesh.split receives and puts on the faces it creates.
     */
    static final class_1921 CAP_LAYER = class_1921.method_24293(
        new class_2960("arc_slice", "textures/effect/white.png"), false);

    private LimbCutMeshes() {
    }

    static Optional<Split> split(LimbFragments.Recorder recorder, LimbCutPlane cut, Matrix4f partToEntity,
                                 class_243 rendererOffset, float bodyYaw, class_2960 skin) {
        if (!recorder.valid()) {
            return Optional.empty();
        }
        // Undo the body yaw, then bring the plane into the model part's local frame.
        class_243 normal = cut.normal().method_1024((float) Math.toRadians(-bodyYaw));
        Vector3f translation = partToEntity.getTranslation(new Vector3f());
        // The transposed 3x3 maps the entity-space normal into the part frame; this equals the
        // inverse only while that 3x3 block is a pure rotation.
        Vector3f localNormal = partToEntity.get3x3(new Matrix3f()).transpose()
            .transform((float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350,
                new Vector3f());
        // Re-expresses the plane offset relative to the part origin, whose entity-space position
        // is the renderer offset plus the matrix translation.
        double localOffset = cut.offset() - normal.method_1026(
            rendererOffset.method_1031(translation.x, translation.y, translation.z));
        return split(recorder, new class_243(localNormal.x, localNormal.y, localNormal.z),
            localOffset, localOffset < 0.0, skin);
    }

    static Optional<Split> torso(LimbFragments.Recorder recorder, class_243 headward, class_243 head,
                                 class_2960 skin) {
        if (!recorder.valid()) {
            return Optional.empty();
        }
        double minimum = Double.POSITIVE_INFINITY;
        double maximum = Double.NEGATIVE_INFINITY;
        for (LimbFragments.Vertex vertex : recorder.vertices()) {
            double projection = headward.method_1026(vertex.point());
            minimum = Math.min(minimum, projection);
            maximum = Math.max(maximum, projection);
        }
        // The cut sits 46% of the way from the lowest to the highest headward value: with minimum
        // 0.0 and maximum 1.0 it lands at 0.46.
        double cutOffset = minimum + (maximum - minimum) * 0.46;
        // Gives up when the vertices span less than 0.03 along headward or the head does not lie
        // past the cut, since then no head-side piece could exist.
        if (maximum - minimum < 0.03 || headward.method_1026(head) <= cutOffset) {
            return Optional.empty();
        }
        return split(recorder, headward, cutOffset, true, skin);
    }

    private static Optional<Split> split(LimbFragments.Recorder recorder, class_243 localNormal,
                                         double offset, boolean proximalPositive, class_2960 skin) {
        SliceMesh.Plane plane = new SliceMesh.Plane(localNormal, offset);
        List<SliceMesh.Piece> pieces = SliceMesh.split(
            faces(recorder.vertices()), List.of(plane), 2, CAP_LAYER, false);
        if (pieces.size() != 2) {
            return Optional.empty();
        }

        // Piece 0 is the stump when its separation falls on the positive side of the normal
        // exactly when the positive side is proximal; otherwise piece 1 is.
        int attached = pieces.get(0).separation().method_1026(localNormal) > 0.0 == proximalPositive ? 0 : 1;
        SectionPigment pigment = sectionPigment(
            recorder.vertices(), localNormal, offset, ModelSkinColors.texture(skin));
        LimbFragments.Mesh stump = mesh(pieces.get(attached), pigment);
        LimbFragments.Mesh fragment = mesh(pieces.get(1 - attached), pigment);
        // A half with no cap triangles means the plane produced no closing surface for it, so the
        // whole split is refused.
        if (stump.cap().isEmpty() || fragment.cap().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new Split(stump, fragment));
    }

    private static List<SliceMesh.Face> faces(List<LimbFragments.Vertex> recorded) {
        // Recorded vertices come in groups of four, one quad each; a count that is not a multiple
        // of four makes get() throw.
        List<SliceMesh.Face> faces = new ArrayList<>(recorded.size() / 4);
        for (int start = 0; start < recorded.size(); start += 4) {
            List<SliceMesh.Vertex> quad = new ArrayList<>(4);
            for (int vertex = start; vertex < start + 4; vertex++) {
                LimbFragments.Vertex source = recorded.get(vertex);
                quad.add(new SliceMesh.Vertex(source.point(), source.u(), source.v(), source.red(),
                    source.green(), source.blue(), source.alpha(), source.overlay(), source.light(),
                    source.normal()));
            }
            // Source faces carry a null layer, keeping them apart from the CAP_LAYER faces that
            // SliceMesh adds along the cut.
            faces.add(new SliceMesh.Face(null, quad));
        }
        return faces;
    }

    private static LimbFragments.Mesh mesh(SliceMesh.Piece piece, SectionPigment pigment) {
        List<LimbFragments.Vertex> surface = new ArrayList<>();
        List<LimbFragments.Vertex> cap = new ArrayList<>();
        for (SliceMesh.Face face : piece.faces()) {
            List<LimbFragments.Vertex> vertices = face.vertices().stream().map(LimbCutMeshes::vertex).toList();
            if (face.layer() == CAP_LAYER) {
                // Fans the polygon from its first vertex: a cap polygon with n vertices yields n -
                // 2 triangles, each then subdivided by textureCap.
                for (int vertex = 1; vertex + 1 < vertices.size(); vertex++) {
                    textureCap(cap, vertices.get(0), vertices.get(vertex), vertices.get(vertex + 1), pigment);
                }
            } else if (vertices.size() == 4) {
                surface.addAll(vertices);
            } else {
                for (int vertex = 1; vertex + 1 < vertices.size(); vertex++) {
                    appendTriangle(surface, vertices.get(0), vertices.get(vertex), vertices.get(vertex + 1));
                }
            }
        }
        return new LimbFragments.Mesh(surface, cap);
    }

    private static SectionPigment sectionPigment(List<LimbFragments.Vertex> recorded, class_243 normal,
                                                 double offset, ModelSkinColors.Texture texture) {
        List<BoundaryColor> edges = new ArrayList<>();
        ModelSkinColors.Average average = new ModelSkinColors.Average();
        if (texture.present()) {
            // Walks the same four-vertex groups as faces(), so the boundary samples line up with
            // the quads that SliceMesh cuts.
            for (int face = 0; face < recorded.size(); face += 4) {
                // Face centre UV; boundary samples are pulled slightly toward it.
                double faceU = 0.0;
                double faceV = 0.0;
                for (int vertex = 0; vertex < 4; vertex++) {
                    LimbFragments.Vertex source = recorded.get(face + vertex);
                    // Four weights of 0.25 make faceU and faceV the plain average of the quad's
                    // UVs.
                    faceU += source.u() * 0.25;
                    faceV += source.v() * 0.25;
                }

                ArrayList<BoundaryUv> cross = new ArrayList<>(2);
                for (int corner = 0; corner < 4; corner++) {
                    LimbFragments.Vertex first = recorded.get(face + corner);
                    LimbFragments.Vertex second = recorded.get(face + (corner + 1) % 4);
                    double firstSide = normal.method_1026(first.point()) - offset;
                    double secondSide = normal.method_1026(second.point()) - offset;
                    // An edge is crossed only when its two endpoints have side values of opposite
                    // sign; a value of exactly 0.0 counts as the non-negative side.
                    if ((firstSide < 0.0) != (secondSide < 0.0)) {
                        // Linear position of the crossing along the edge: firstSide 0.2 and
                        // secondSide -0.6 give 0.2 / 0.8 = 0.25, a quarter of the way from first
                        // to second.
                        double fraction = firstSide / (firstSide - secondSide);
                        cross.add(new BoundaryUv(first.point().method_35590(second.point(), fraction),
                            class_3532.method_16436(fraction, first.u(), second.u()),
                            class_3532.method_16436(fraction, first.v(), second.v())));
                    }
                }

                for (int i = 0; i < cross.size(); i++) {
                    BoundaryUv point = cross.get(i);
                    // Each crossing is sampled after being moved 0.14 of the way toward the face
                    // centre, and texels that return UNKNOWN are dropped.
                    int color = texture.sample(
                        class_3532.method_16436(0.14, point.u, faceU),
                        class_3532.method_16436(0.14, point.v, faceV));
                    if (color != ModelSkinColors.UNKNOWN) {
                        edges.add(new BoundaryColor(point.position, color));
                        average.add(color);
                    }
                }

                // When the plane enters and leaves a face, the texel midway between the two
                // crossings is also sampled, adding one more edge colour and average entry.
                if (cross.size() == 2) {
                    BoundaryUv first = cross.get(0);
                    BoundaryUv second = cross.get(1);
                    int middle = texture.sample(
                        (first.u + second.u) * 0.5, (first.v + second.v) * 0.5);
                    if (middle != ModelSkinColors.UNKNOWN) {
                        average.add(middle);
                        edges.add(new BoundaryColor(
                            first.position.method_35590(second.position, 0.5), middle));
                    }
                }
            }
        }
        int base = average.color();
        // With no texture or no readable texel the average stays UNKNOWN, and 0x8D7563 becomes the
        // base colour instead.
        return new SectionPigment(edges, base == ModelSkinColors.UNKNOWN ? 0x8D7563 : base);
    }

    /* Splits a cap triangle around its centroid, colouring the rim and the centre separately. */
    private static void textureCap(List<LimbFragments.Vertex> output, LimbFragments.Vertex a,
                                   LimbFragments.Vertex b, LimbFragments.Vertex c,
                                   SectionPigment pigment) {
        // Adding the three points and scaling by 1/3 gives the centroid, the shared apex of the
        // three new triangles.
        class_243 centroid = a.point().method_1019(b.point()).method_1019(c.point()).method_1021(1.0 / 3.0);
        LimbFragments.Vertex rimA = dyed(a, a.point(), pigment.at(a.point(), false));
        LimbFragments.Vertex rimB = dyed(b, b.point(), pigment.at(b.point(), false));
        LimbFragments.Vertex rimC = dyed(c, c.point(), pigment.at(c.point(), false));
        // The core vertex copies a's normal, alpha, light and overlay but takes the interior
        // colour at the centroid.
        LimbFragments.Vertex core = dyed(a, centroid, pigment.at(centroid, true));
        appendTriangle(output, rimA, rimB, core);
        appendTriangle(output, rimB, rimC, core);
        appendTriangle(output, rimC, rimA, core);
    }

    private static LimbFragments.Vertex dyed(LimbFragments.Vertex source, class_243 point, int color) {
        // Every cap vertex uses the same texture point (0.5, 0.5), so colour varies only through
        // the vertex colour; a 24-bit 0x8D7563 splits into red 141, green 117, blue 99.
        return new LimbFragments.Vertex(point, source.normal(), 0.5f, 0.5f,
            color >> 16, color >> 8 & 0xFF, color & 0xFF, source.alpha(), source.light(), source.overlay());
    }

    private static void appendTriangle(List<LimbFragments.Vertex> vertices, LimbFragments.Vertex a,
                                       LimbFragments.Vertex b, LimbFragments.Vertex c) {
        // A triangle is stored as a quad whose last two vertices are both c, so every four list
        // entries still form one face.
        vertices.add(a);
        vertices.add(b);
        vertices.add(c);
        vertices.add(c);
    }

    private static LimbFragments.Vertex vertex(SliceMesh.Vertex vertex) {
        return new LimbFragments.Vertex(vertex.position(), vertex.normal(), vertex.u(), vertex.v(),
            vertex.red(), vertex.green(), vertex.blue(), vertex.alpha(), vertex.light(), vertex.overlay());
    }

    @Environment(EnvType.CLIENT)
    private record BoundaryUv(class_243 position, double u, double v) {
    }

    @Environment(EnvType.CLIENT)
    private record BoundaryColor(class_243 position, int color) {
    }

    @Environment(EnvType.CLIENT)
    private record SectionPigment(List<BoundaryColor> edge, int average) {
        /**
         * Uses the colour of the nearest edge sample by method_1025, or the average when there are
         * none, then mixes it toward the average with weight 0.64 for the centre or 0.27 for the
         * rim.
         */
        int at(class_243 point, boolean interior) {
            int local = average;
            double nearest = Double.POSITIVE_INFINITY;
            for (BoundaryColor sample : edge) {
                double distance = point.method_1025(sample.position);
                if (distance < nearest) {
                    local = sample.color;
                    nearest = distance;
                }
            }
            // Position-dependent grain between -0.10 and 0.10 is added to the shade factor, so rim
            // factors range over 0.66 to 0.86 and centre factors over 0.91 to 1.11.
            double grain = Math.sin(point.field_1352 * 147.0 + point.field_1351 * 81.0 + point.field_1350 * 183.0)
                * 0.06
                + Math.cos(point.field_1352 * 63.0 - point.field_1351 * 134.0 + point.field_1350 * 91.0) * 0.04;
            int blended = ModelSkinColors.mix(local, average, interior ? 0.64 : 0.27);
            if (interior) {
                // The centre also gets an extra 0.16 mix toward 0xC0A284, in addition to the
                // stronger pull toward the average.
                blended = ModelSkinColors.mix(blended, 0xC0A284, 0.16);
            }
            return ModelSkinColors.shade(blended, (interior ? 1.01 : 0.76) + grain);
        }
    }

    @Environment(EnvType.CLIENT)
    record Split(LimbFragments.Mesh stump, LimbFragments.Mesh fragment) {
    }
}
