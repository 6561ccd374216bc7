/*
 * Two lookup tables map each TaxIdNumber.Format ordinal to a switch case number: TIN to 1 and
 * LAST_4 to 2.
 */
package com.brasazo.joint.model.types;

public final class TaxIdFormatSwitchMap {
    /**
     * Indexed by ordinal; any format not set in the static block stays 0, which matches no
     * numbered case.
     */
    public static final int[] $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format = new int[TaxIdNumber.Format.values().length];
    public static final int[] $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format$;

    static {
        TaxIdNumber.Format tin = TaxIdNumber.Format.TIN;
        $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format[tin.ordinal()] = 1;
        TaxIdNumber.Format last4 = TaxIdNumber.Format.LAST_4;
        $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format[last4.ordinal()] = 2;
        // The second table is filled the same way, so both tables give the same case for a format.
        $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format$ = new int[TaxIdNumber.Format.values().length];
        $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format$[tin.ordinal()] = 1;
        $SwitchMap$com$brasazo$joint$model$types$TaxIdNumber$Format$[last4.ordinal()] = 2;
    }
}
