// Stand-in for Vault Hunters' iskallia.vault.client.gui.framework.render.spi.IElementRenderer, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.gui.framework.render.spi;

/** Draws the elements of a Vault screen. */
public interface IElementRenderer {
}
