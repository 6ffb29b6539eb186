// Stand-in for Vault Hunters' iskallia.vault.core.vault.stat.DetailedRoomEntry, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.core.vault.stat;

import iskallia.vault.core.data.DataObject;

import net.minecraft.resources.ResourceLocation;

/** A discovered room; ID is its room template. */
public class DetailedRoomEntry extends DataObject<DetailedRoomEntry> {
    public static final FieldKey<ResourceLocation> ID = new FieldKey<>("id");
}
