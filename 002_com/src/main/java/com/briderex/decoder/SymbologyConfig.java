package com.briderex.decoder;

/**
 * The symbology configuration settings.
 *
 */
public class SymbologyConfig {
    /**
     * symbology ID
     */
    public int symID;

    /**
     * Stores the ID as given, with no check against the Symbology range.
     */
    public SymbologyConfig(int symbology) {
        symID = symbology;
    }
}
