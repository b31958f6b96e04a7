// Stand-in for the Regula Document Reader SDK (not on Maven Central): processing parameters.
package com.regula.documentreader.api.params;

/**
 * dateFormat is the pattern the result dates are written in, with yyyy, yy, mm (month) and dd.
 */
public class ProcessParam {
    public String dateFormat = "dd/mm/yyyy";
}
