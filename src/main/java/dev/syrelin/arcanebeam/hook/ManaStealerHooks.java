/*
 * Guards the mana stealer visual replacement behind the MANA_STEALER flag. Each method returns
 * false when the flag is disabled or when the controller or config throws, and reports the error
 * through the feature's fail. A false result therefore covers "off", "declined" and "failed"
 * alike.
 */
package dev.syrelin.arcanebeam.hook;

import dev.syrelin.arcanebeam.ability.manastealer.ManaStealerVisualConfig;
import dev.syrelin.arcanebeam.ability.manastealer.ManaStealerVisualController;
import dev.syrelin.arcanebeam.util.Features;

import iskallia.vault.entity.entity.ManaStealerEntity;

public final class ManaStealerHooks {

    private ManaStealerHooks() {}

    public static boolean canReplace() {
        if (Features.MANA_STEALER.isDisabled()) return false;
        try { return ManaStealerVisualController.canReplace(); }
        catch (RuntimeException | LinkageError ex) {
            Features.MANA_STEALER.fail(ex);
            return false;
        }
    }

    public static boolean replaceParticles(ManaStealerEntity entity) {
        if (Features.MANA_STEALER.isDisabled()) return false;
        try {
            // canReplace is checked again on every call, so this returns false without touching
            // the entity whenever the controller declines.
            if (!ManaStealerVisualController.canReplace()) return false;
            // The entity's own radius is read here and passed to maintain on each call.
            ManaStealerVisualController.maintain(entity, entity.getRadius());
            // True only after maintain has finished without throwing.
            return true;
        } catch (RuntimeException | LinkageError ex) {
            Features.MANA_STEALER.fail(ex);
            return false;
        }
    }

    public static boolean replaceGroundSigil() {
        if (Features.MANA_STEALER.isDisabled()) return false;
        try { return ManaStealerVisualConfig.replaceGroundSigil(); }
        catch (RuntimeException | LinkageError ex) {
            Features.MANA_STEALER.fail(ex);
            return false;
        }
    }
}
