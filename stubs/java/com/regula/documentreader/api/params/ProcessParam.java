// Stand-in for the Regula Document Reader SDK (not on Maven Central): processing parameters.
package com.regula.documentreader.api.params;

/**
 * dateFormat is the pattern the app asks the result dates to be written in.
 */
public class ProcessParam {
    public String dateFormat = "dd/mm/yyyy";
}
