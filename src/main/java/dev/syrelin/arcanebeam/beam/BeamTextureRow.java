package dev.syrelin.arcanebeam.beam;

/**
 * Texture row constants for the beam-segment texture.
 */
final class BeamTextureRow {
        /** The beam-segment texture's height in rows. */
        static final int TEXTURE_ROWS = 16;

        /** The last texture row. */
        static final int OPAQUE_ROW = TEXTURE_ROWS - 1;
        // v coordinate of the centre of the opaque row.
        static final float TIP_V = (OPAQUE_ROW + 0.5F) / TEXTURE_ROWS;
        /**
         * The origin samples the same opaque row as the tip; with 16 rows both are v = 15.5 / 16 =
         * 0.96875.
         */
        static final float ORIGIN_V = TIP_V;

        private BeamTextureRow() {
        }
}
