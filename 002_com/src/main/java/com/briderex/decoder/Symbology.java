/*
 * Integer symbology IDs that Decoder passes to its native enable and disable calls and uses as
 * keys in its on/off map. The values run without gaps from 1 to 53, which matches the
 * setDecoderDefaults loop that disables IDs 1 through 53 before turning a default set back on.
 * SYMS lists them in the same ascending order, so SYMS[i] equals i + 1. An ID outside 1..53 is not
 * reset by that loop, and getSymbologyValue returns -1 for it until setSymbology stores a value.
 */
package com.briderex.decoder;

/**
 * The symbology IDs. They are used when enabling a symbology for decoding.
 *
 * It is important to always use symbology by name when possible and not value.
 *
 */

public final class Symbology {

    /**
     * Lowest ID; the defaults loop starts at 1, so an ID of 0 would be skipped by it.
     */
    public static final int CODABAR = 1;
    public static final int CODE11 = 2;
    /**
     * On by default, along with CODE39, EAN13, PDF417, QR and UPCA; every other ID starts at 0
     * (off) in the decoder's map.
     */
    public static final int CODE128 = 3;
    public static final int CODE39 = 4;
    public static final int CODE49 = 5;
    public static final int CODE93 = 6;
    public static final int COMPOSITE = 7;
    public static final int DATAMATRIX = 8;
    public static final int EAN8 = 9;
    /**
     * On by default, while EAN8 (9) is a separate ID and starts off.
     */
    public static final int EAN13 = 10;
    public static final int INT25 = 11;
    public static final int MAXICODE = 12;
    public static final int MICROPDF = 13;
    public static final int OCR = 14;
    /**
     * One of the six IDs that setDecoderDefaults turns back on after disabling all 53.
     */
    public static final int PDF417 = 15;
    public static final int POSTNET = 16;
    public static final int QR = 17;
    public static final int RSS = 18;
    /**
     * On by default; UPCE0 and UPCE1 are separate IDs and start off.
     */
    public static final int UPCA = 19;
    public static final int UPCE0 = 20;
    public static final int UPCE1 = 21;
    public static final int ISBT = 22;
    public static final int BPO = 23;
    public static final int CANPOST = 24;
    public static final int AUSPOST = 25;
    public static final int IATA25 = 26;
    public static final int CODABLOCK = 27;
    public static final int JAPOST = 28;
    public static final int PLANET = 29;
    public static final int DUTCHPOST = 30;
    public static final int MSI = 31;
    public static final int TLCODE39 = 32;
    public static final int TRIOPTIC = 33;
    public static final int CODE32 = 34;
    public static final int STRT25 = 35;
    public static final int MATRIX25 = 36;
    public static final int PLESSEY = 37;
    public static final int CHINAPOST = 38;
    public static final int KOREAPOST = 39;
    public static final int TELEPEN = 40;
    public static final int CODE16K = 41;
    public static final int POSICODE = 42;
    public static final int COUPONCODE = 43;
    public static final int USPS4CB = 44;
    public static final int IDTAG = 45;
    public static final int LABEL = 46;
    public static final int GS1_128 = 47;
    public static final int HANXIN = 48;
    public static final int GRIDMATRIX = 49;
    public static final int POSTALS = 50;
    public static final int POSTALS1 = 51;
    public static final int BOLOGIES = 52;
    /**
     * Highest ID; the loop's upper bound of 53 and the last entry of SYMS both match this value.
     */
    public static final int AZTEC = 53;
 // Use this to iterate all symbologies
    public static final int[] SYMS = {
            CODABAR,
            CODE11,
            CODE128,
            CODE39,
            CODE49,
            CODE93,
            COMPOSITE,
            DATAMATRIX,
            EAN8,
            EAN13,
            INT25,
            MAXICODE,
            MICROPDF,
            OCR,
            PDF417,
            POSTNET,
            QR,
            RSS,
            UPCA,
            UPCE0,
            UPCE1,
            ISBT,
            BPO,
            CANPOST,
            AUSPOST,
            IATA25,
            CODABLOCK,
            JAPOST,
            PLANET,
            DUTCHPOST,
            MSI,
            TLCODE39,
            TRIOPTIC,
            CODE32,
            STRT25,
            MATRIX25,
            PLESSEY,
            CHINAPOST,
            KOREAPOST,
            TELEPEN,
            CODE16K,
            POSICODE,
            COUPONCODE,
            USPS4CB,
            IDTAG,
            LABEL,
            GS1_128,
            HANXIN,
            GRIDMATRIX,
            POSTALS,
            POSTALS1,
            BOLOGIES,
            AZTEC
    };
}
