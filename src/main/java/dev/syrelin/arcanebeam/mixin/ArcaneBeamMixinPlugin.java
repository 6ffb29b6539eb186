/*
 * Gates the two Mana Stealer mixins on whether their target class is on the classpath, and reports
 * the outcome to ManaStealerMixinState; any other mixin is always applied. shouldApplyMixin marks
 * the mixins declined when the target's .class resource cannot be found. postApply marks them
 * applied once Mixin has merged one of them. The remaining plugin callbacks do nothing.
 */
package dev.syrelin.arcanebeam.mixin;

import dev.syrelin.arcanebeam.hook.ManaStealerMixinState;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** Tells the Mana Stealer visuals whether their mixins were applied, declining them when Vault lacks the target. */
public final class ArcaneBeamMixinPlugin implements IMixinConfigPlugin
{
    /**
     * Matches by suffix, so the package the config places the mixins in does not matter; only
     * these two simple class names count.
     */
    private static boolean isManaStealerMixin(String mixinClassName)
    {
        return mixinClassName.endsWith(".ManaStealerEntityMixin") || mixinClassName.endsWith(".ManaStealerRendererMixin");
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName)
    {
        if (!isManaStealerMixin(mixinClassName))
        {
            return true;
        }
        // Looks the class file up as a resource, so the target class itself is not loaded here;
        // for example a.b.C is looked up as a/b/C.class.
        boolean present = getClass().getClassLoader().getResource(targetClassName.replace('.', '/') + ".class") != null;
        if (!present)
        {
            // One missing target is enough to record the Mana Stealer visuals as declined.
            ManaStealerMixinState.markMixinsDeclined();
        }
        return present;
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo)
    {
        // Runs once for each of the two mixins that is applied, so the applied mark can be set
        // twice.
        if (isManaStealerMixin(mixinClassName))
        {
            ManaStealerMixinState.markMixinsApplied();
        }
    }

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() { return null; }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() { return null; }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
