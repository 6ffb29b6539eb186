package dev.syrelin.arcanebeam.ability.blastwave;

final class BlastWaveSourcePicker {
    /**
     * Compared against the gap between squared distances, not between distances.
     */
    static final double AMBIGUITY_EPSILON_SQR = 0.04D;

    private BlastWaveSourcePicker() {
    }

    /**
     * Returns the index of the closest entry within range, or -1 when nothing is in range
     * or the two closest entries are too close to tell apart.
     */
    static int pick(double[] distancesSqr, double maxDistanceSqr) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        double secondDistance = Double.MAX_VALUE;
        for (int index = 0; index < distancesSqr.length; index++) {
            double distance = distancesSqr[index];
            if (distance > maxDistanceSqr) {
                continue;
            }
            if (distance < bestDistance) {
                secondDistance = bestDistance;
                bestDistance = distance;
                best = index;
            } else if (distance < secondDistance) {
                secondDistance = distance;
            }
        }
        // A tie lands in the else branch, so second equals best and the result is -1. Best 4.00
        // and second 4.03 differ by 0.03, under 0.04, so -1. A lone in-range entry keeps second at
        // MAX_VALUE and is returned.
        return best >= 0 && secondDistance - bestDistance < AMBIGUITY_EPSILON_SQR ? -1 : best;
    }

    /**
     * Example: cap 8 with size 5 gives 5; cap -2 gives 0.
     */
    static int clampCap(int cap, int size) {
        return Math.max(0, Math.min(cap, size));
    }
}
