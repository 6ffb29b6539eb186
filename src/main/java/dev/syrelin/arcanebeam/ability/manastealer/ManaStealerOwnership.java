package dev.syrelin.arcanebeam.ability.manastealer;

/**
 * Whether the mod owns the Mana Trap's visuals: set by the mixin config plugin once the Mana Stealer mixins
 * are applied; a declined one leaves them to Vault, so particles and sigil are replaced together or not at all.
 */
public final class ManaStealerOwnership {
    private static volatile boolean applied;
    private static volatile boolean declined;

    private ManaStealerOwnership() {}

    public static boolean owns() { return applied && !declined; }

    public static void markMixinsDeclined() { declined = true; }

    public static void markMixinsApplied() { applied = true; }
}
