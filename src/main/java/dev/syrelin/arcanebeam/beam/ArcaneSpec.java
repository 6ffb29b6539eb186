package dev.syrelin.arcanebeam.beam;

/**
 * The wand's shot variants. Slots that match no known variant map to {@link #UNKNOWN}.
 */
enum ArcaneSpec {
        UNKNOWN,
        BASE,
        RAIL,
        PRISM;

        /**
         * Rail takes precedence over prism, and prism over base; a slot with none of the flags is
         * UNKNOWN.
         */
        static ArcaneSpec of(boolean rail, boolean prism, boolean base) {
                if (rail) {
                        return RAIL;
                }
                if (prism) {
                        return PRISM;
                }
                return base ? BASE : UNKNOWN;
        }

        boolean armsArcaneOnQuickselect() {
                return this == BASE;
        }

        boolean armsRailOnQuickselect() {
                return this == RAIL;
        }
}
