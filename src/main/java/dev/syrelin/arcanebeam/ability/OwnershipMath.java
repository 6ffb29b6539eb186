package dev.syrelin.arcanebeam.ability;

/** Decides whether one candidate is the unique nearest owner of a point. */
public final class OwnershipMath {
    private OwnershipMath() {
    }

    /**
     * True when {@code distancesSqr[index]} is within {@code maxDistanceSqr} and every other candidate is
     * farther by at least {@code ambiguityMargin}.
     */
    public static boolean isUniqueNearest(double[] distancesSqr, int index, double maxDistanceSqr, double ambiguityMargin) {
        double own = distancesSqr[index];
        if (!(own <= maxDistanceSqr)) {
            return false;
        }
        for (int i = 0; i < distancesSqr.length; i++) {
            if (i != index && distancesSqr[i] - own < ambiguityMargin) {
                return false;
            }
        }
        return true;
    }
}
