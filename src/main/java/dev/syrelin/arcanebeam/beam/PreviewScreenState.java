package dev.syrelin.arcanebeam.beam;

/** Selection state exposed by the beam preview screen. */
public interface PreviewScreenState
{
    /**
     * The kind the preview screen is showing now.
     */
    BeamKind previewKind();

    boolean blastWaveSelected();

    boolean lightningSelected();
}
