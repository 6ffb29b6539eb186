/*
 * Holds shared string constants: the default profile name, the Arcane ability id, the Vault and
 * Minecraft namespaces, and a texture path.
 */
package dev.syrelin.arcanebeam.util;

public final class ArcaneBeamIds {
    public static final String DEFAULT_PROFILE = "Default";
    public static final String ARCANE_ABILITY_ID = "Arcane";
    public static final String VAULT_NAMESPACE = "the_vault";
    public static final String MINECRAFT_NAMESPACE = "minecraft";
    /**
     * A path only; no namespace is attached to it here.
     */
    public static final String WHITE_TEXTURE_PATH = "textures/entity/white.png";

    // Prefix of the beam render type names.
    public static final String RENDER_TYPE_PREFIX = "arcane_beam_";

    private ArcaneBeamIds() {
    }
}
