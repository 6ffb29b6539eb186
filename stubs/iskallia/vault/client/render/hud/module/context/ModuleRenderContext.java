// Stand-in for Vault Hunters' iskallia.vault.client.render.hud.module.context.ModuleRenderContext, written for Arcane Beam's build and tests; not the real class.
package iskallia.vault.client.render.hud.module.context;

/** What a HUD module is drawn with. */
public class ModuleRenderContext {
}
