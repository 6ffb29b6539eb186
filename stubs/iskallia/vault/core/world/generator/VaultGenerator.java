// Stand-in for Vault Hunters' iskallia.vault.core.world.generator.VaultGenerator, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.world.generator;

import iskallia.vault.core.data.DataObject;

public abstract class VaultGenerator extends DataObject<VaultGenerator> {
}
