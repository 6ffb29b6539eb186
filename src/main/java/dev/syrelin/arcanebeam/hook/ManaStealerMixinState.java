/*
 * Static pass-throughs to ManaStealerOwnership for querying ownership and for marking the mixins
 * as applied or declined. None of them checks a feature flag.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.ability.manastealer.ManaStealerOwnership;

public final class ManaStealerMixinState {

    private ManaStealerMixinState() {}

    public static boolean owns() { return ManaStealerOwnership.owns(); }

    public static void markMixinsDeclined() {
        ManaStealerOwnership.markMixinsDeclined();
    }
    public static void markMixinsApplied() {
        ManaStealerOwnership.markMixinsApplied();
    }
}
