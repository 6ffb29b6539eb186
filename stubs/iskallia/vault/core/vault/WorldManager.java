// Stand-in for Vault Hunters' iskallia.vault.core.vault.WorldManager, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.world.generator.VaultGenerator;

import net.minecraft.resources.ResourceLocation;

/** The vault's world: its dimension id (KEY) and the generator that lays out its rooms. */
public class WorldManager extends DataObject<WorldManager> {
    public static final FieldKey<VaultGenerator> GENERATOR = new FieldKey<>("generator");
    public static final FieldKey<ResourceLocation> KEY = new FieldKey<>("key");
}
