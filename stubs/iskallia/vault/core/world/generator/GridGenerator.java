// Stand-in for Vault Hunters' iskallia.vault.core.world.generator.GridGenerator, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.world.generator;

/** Lays the vault out on a grid of cells of CELL_X by CELL_Z blocks. */
public class GridGenerator extends VaultGenerator {
    public static final FieldKey<Integer> CELL_X = new FieldKey<>("cell_x");
    public static final FieldKey<Integer> CELL_Z = new FieldKey<>("cell_z");
}
