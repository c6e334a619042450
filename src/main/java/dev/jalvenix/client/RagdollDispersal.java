/*
 * Turns a corpse's captured meshes into small square tiles and animates them during a corpse's
 * final phase. `bake` reads each layer's vertices four at a time as quads, keeps faces that are
 * visible and not degenerate, and measures their edges in texels. It picks one shared stride that
 * keeps the total tile count within `MAX_TILES`, then samples each face into tiles with random
 * drift, rise and delay from a seeded generator. Batches are grouped per render layer. `render`
 * draws each batch with the `Frame` of its part, driven by a `progress` value from 0 to 1.
 */
package dev.jalvenix.client;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Vector3f;

/**
 * Bakes visible entity faces into small textured tiles that drift, shrink and darken
 * while a ragdoll disperses.
 */
@Environment(EnvType.CLIENT)
final class RagdollDispersal {
    private static final int MAX_TILES = 4096;
    /**
     * Caps an edge's texel length and is the upper bound of the stride search.
     */
    private static final int MAX_EDGE_TEXELS = 1024;

    private final List<Layer> layers;

    private RagdollDispersal(List<Layer> layers) {
        this.layers = layers;
    }

    static RagdollDispersal bake(class_310 client, List<RagdollCapture.Part> parts, long seed) {
        // Texture sizes are looked up once per layer object and reused, keyed by identity.
        IdentityHashMap<class_1921, RagdollTextureSize> sizes = new IdentityHashMap<>();
        List<Face> faces = new ArrayList<>();
        for (int partIndex = 0; partIndex < parts.size(); partIndex++) {
            RagdollCapture.Part part = parts.get(partIndex);
            for (Map.Entry<class_1921, List<LimbFragments.Vertex>> entry : part.mesh().entrySet()) {
                RagdollTextureSize size = sizes.computeIfAbsent(
                        entry.getKey(),
                        key -> RagdollTextureSize.of(client, key)
                );
                List<LimbFragments.Vertex> vertices = entry.getValue();
                // Vertices are read in groups of four, and a trailing incomplete group is ignored.
                // Corner 0 is the origin, corner 1 spans `across` and corner 3 spans `down`.
                for (int index = 0; index + 3 < vertices.size(); index += 4) {
                    LimbFragments.Vertex origin = vertices.get(index);
                    LimbFragments.Vertex right = vertices.get(index + 1);
                    LimbFragments.Vertex bottom = vertices.get(index + 3);
                    class_243 across = right.point().method_1020(origin.point());
                    class_243 down = bottom.point().method_1020(origin.point());
                    // Skips faces whose first corner has alpha 0, or whose edges are parallel or
                    // zero (cross product squared under 1e-12).
                    if (origin.alpha() == 0 || across.method_1036(down).method_1027() < 1.0E-12) {
                        continue;
                    }
                    // The face origin is stored relative to `part.start()`, matching the pivot
                    // frame `renderPart` uses.
                    faces.add(new Face(
                            entry.getKey(),
                            partIndex,
                            origin.point().method_1020(part.start()),
                            across,
                            down,
                            origin,
                            right.u() - origin.u(),
                            right.v() - origin.v(),
                            bottom.u() - origin.u(),
                            bottom.v() - origin.v(),
                            size
                    ));
                }
            }
        }

        int step = stride(faces);
        SplittableRandom random = new SplittableRandom(seed);
        // Insertion order keeps layers in first-seen order, and faces draw random values in a
        // fixed order, so the same seed gives the same tiles.
        var grouped = new LinkedHashMap<class_1921, List<Batch>>();
        for (Face face : faces) {
            grouped.computeIfAbsent(face.layer(), ignored -> new ArrayList<>()).add(face.sample(step, random));
        }

        List<Layer> result = grouped.entrySet().stream()
                .map(entry -> new Layer(entry.getKey(), List.copyOf(entry.getValue())))
                .toList();
        return new RagdollDispersal(result);
    }

    // Binary search for the smallest texel step that keeps the total tile count within MAX_TILES.
    private static int stride(List<Face> faces) {
        int low = 1;
        int high = MAX_EDGE_TEXELS;
        // The tile count only falls as the stride grows, so bisection works. For example, one
        // 128x64 face gives 8192 tiles at stride 1 and 2048 at stride 2, so the result is 2. If
        // even 1024 exceeds the cap, 1024 is returned.
        while (low < high) {
            int middle = (low + high) / 2;
            long cells = 0;
            for (Face face : faces) {
                cells += (long) cells(face.columns(), middle) * cells(face.rows(), middle);
            }
            if (cells > MAX_TILES) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low;
    }

    static int cells(int texels, int stride) {
        // Ceiling division; for example, 10 texels at stride 3 gives 4 cells.
        return (texels + stride - 1) / stride;
    }

    private static int texels(RagdollTextureSize size, float u, float v, class_243 edge) {
        // With a known texture, the UV delta scaled by width and height gives the edge length in
        // texels; for example, 0.125 on a 64-wide texture gives 8. Otherwise world length times 16
        // is used. The result is clamped to 1..1024.
        double texels = size.known() ? Math.hypot(u * size.width(), v * size.height()) : edge.method_1033() * 16.0;
        return (int) Math.max(1L, Math.min(MAX_EDGE_TEXELS, Math.round(texels)));
    }

    static float texelCenter(float value, int size) {
        // Snaps a coordinate to the centre of its texel; for example, 0.30 with size 16 becomes
        // 4.5 / 16 = 0.28125.
        return (float) ((Math.floor((double) value * size) + 0.5) / size);
    }

    int tileCount() {
        return layers.stream()
                .flatMap(layer -> layer.batches().stream())
                .mapToInt(batch -> batch.tiles().size())
                .sum();
    }

    /**
     * `parts` is indexed by each batch's part index, so it must cover every part the bake saw.
     */
    void render(class_4597 consumers, Frame[] parts, float progress) {
        for (Layer layer : layers) {
            class_4588 buffer = consumers.getBuffer(layer.layer());
            for (Batch batch : layer.batches()) {
                batch.render(buffer, parts[batch.part()], progress);
            }
        }
    }

    @Environment(EnvType.CLIENT)
    record Frame(class_4587.class_4665 matrices, Vector3f up) {
    }

    @Environment(EnvType.CLIENT)
    private record Layer(class_1921 layer, List<Batch> batches) {
    }

    @Environment(EnvType.CLIENT)
    private record Batch(
            int part,
            class_243 halfU,
            class_243 halfV,
            LimbFragments.Vertex tint,
            List<Tile> tiles
    ) {
        /**
         * `local` is the tile's own progress after its delay. For example, delay 0.2 and progress
         * 0.6 give 0.5, which means scale 0.75, colour at about 29%, and lift `rise * 0.5 *
         * 0.725`. Tiles that reach 1 are no longer drawn.
         */
        private void render(class_4588 buffer, Frame frame, float progress) {
            for (Tile tile : tiles) {
                float local = Math.max(0.0F, (progress - tile.delay()) / (1.0F - tile.delay()));
                if (local >= 1.0F) {
                    continue;
                }
                float scale = 1.0F - local * local;
                // Colour reaches black at `local` of about 0.70 while alpha stays at the tint's
                // value.
                float fade = Math.max(0.0F, 1.0F - local * 1.42F);
                float lift = tile.rise() * local * (0.45F + 0.55F * local);
                float centreX = tile.x() + frame.up().x * lift + tile.driftX() * local;
                float centreY = tile.y() + frame.up().y * lift + tile.driftY() * local;
                float centreZ = tile.z() + frame.up().z * lift + tile.driftZ() * local;
                int red = (int) (tint.red() * fade);
                int green = (int) (tint.green() * fade);
                int blue = (int) (tint.blue() * fade);
                // Four corners at plus or minus `scale` half-edges around the centre form one
                // shrinking quad.
                emit(buffer, frame.matrices(), tile, red, green, blue, centreX, centreY, centreZ, -scale, -scale);
                emit(buffer, frame.matrices(), tile, red, green, blue, centreX, centreY, centreZ, scale, -scale);
                emit(buffer, frame.matrices(), tile, red, green, blue, centreX, centreY, centreZ, scale, scale);
                emit(buffer, frame.matrices(), tile, red, green, blue, centreX, centreY, centreZ, -scale, scale);
            }
        }

        private void emit(
                class_4588 buffer,
                class_4587.class_4665 matrix,
                Tile tile,
                int red,
                int green,
                int blue,
                float centreX,
                float centreY,
                float centreZ,
                float localU,
                float localV
        ) {
            // All four corners share the tile's single UV, so each tile shows the flat colour of
            // one texel. Light and normal come from the face's first vertex.
            class_243 normal = tint.normal();
            buffer
                    .method_22918(
                            matrix.method_23761(),
                            (float) (centreX + halfU.field_1352 * localU + halfV.field_1352 * localV),
                            (float) (centreY + halfU.field_1351 * localU + halfV.field_1351 * localV),
                            (float) (centreZ + halfU.field_1350 * localU + halfV.field_1350 * localV)
                    )
                    .method_1336(red, green, blue, tint.alpha())
                    .method_22913(tile.u(), tile.v())
                    .method_22922(class_4608.field_21444)
                    .method_22916(tint.light())
                    .method_23763(matrix.method_23762(), (float) normal.field_1352, (float) normal.field_1351, (float) normal.field_1350)
                    .method_1344();
        }
    }

    @Environment(EnvType.CLIENT)
    private record Tile(
            float x,
            float y,
            float z,
            float u,
            float v,
            float driftX,
            float driftY,
            float driftZ,
            float rise,
            float delay
    ) {
    }

    @Environment(EnvType.CLIENT)
    private record Face(
            class_1921 layer,
            int part,
            class_243 origin,
            class_243 across,
            class_243 down,
            LimbFragments.Vertex tint,
            float acrossU,
            float acrossV,
            float downU,
            float downV,
            RagdollTextureSize size
    ) {
        private int columns() {
            return texels(size, acrossU, acrossV, across);
        }

        private int rows() {
            return texels(size, downU, downV, down);
        }

        /**
         * Tiles sit at cell centres; for example, 4 columns give u of 0.125, 0.375, 0.625 and
         * 0.875.
         */
        private Batch sample(int step, SplittableRandom random) {
            int columns = cells(columns(), step);
            int rows = cells(rows(), step);
            List<Tile> tiles = new ArrayList<>(columns * rows);
            class_243 normal = tint.normal();
            for (int y = 0; y < rows; y++) {
                float v = (y + 0.5F) / rows;
                for (int x = 0; x < columns; x++) {
                    float u = (x + 0.5F) / columns;
                    class_243 sourcePoint = origin.method_1019(across.method_1021(u)).method_1019(down.method_1021(v));
                    // The texture position is carried along both face edges from the first
                    // vertex's UV, then snapped to a texel centre when the texture size is known.
                    float textureU = tint.u() + u * acrossU + v * downU;
                    float textureV = tint.v() + u * acrossV + v * downV;
                    if (size.known()) {
                        textureU = texelCenter(textureU, size.width());
                        textureV = texelCenter(textureV, size.height());
                    }
                    // Drift is 0.22 along the face normal plus random jitter of up to 0.45 on X
                    // and Z and 0.15 on Y. Rise falls in 0.75..1.55 and delay in 0..0.28.
                    float driftX = (float) ((0.22 * normal.field_1352) + random.nextDouble(-0.45, 0.45));
                    float driftY = (float) ((0.22 * normal.field_1351) + random.nextDouble(-0.15, 0.15));
                    float driftZ = (float) ((0.22 * normal.field_1350) + random.nextDouble(-0.45, 0.45));
                    float rise = (float) random.nextDouble(0.75, 1.55);
                    float delay = (float) random.nextDouble(0.0, 0.28);
                    tiles.add(new Tile(
                            (float) sourcePoint.field_1352,
                            (float) sourcePoint.field_1351,
                            (float) sourcePoint.field_1350,
                            textureU,
                            textureV,
                            driftX,
                            driftY,
                            driftZ,
                            rise,
                            delay
                    ));
                }
            }
            // Half-tile edge vectors: the face edges divided by twice the cell count.
            return new Batch(part, across.method_1021(0.5 / columns), down.method_1021(0.5 / rows), tint, tiles);
        }
    }
}
