package com.ixrerex.nv.data.templatematcher;

import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.nv.data.country.Country;
import com.ixrerex.nv.data.document.NVDocumentType;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * API interface definition for a template storage
 * </p>
 *
 */
public interface TemplateMatcherStorage extends Serializable {

    /**
     * Checks if the given template exists
     *
     * @param templateId
     * @return True if the template exists, false otherwise
     */
    boolean hasTemplate(String templateId);

    /**
     * Checks if a template exists for the given document type, country code and side.
     *
     * @param country      The country to be checked.
     * @param documentType The document type to be checked.
     * @param side         the side to be checked.
     * @return True if the template exists, false otherwise.
     */
    boolean hasTemplate(Country country, NVDocumentType documentType, ScanSide side);

    /**
     * Returns a list of template files for the given document type, country code and side.
     *
     * @param country      The country to be checked.
     * @param documentType The document type to be checked.
     * @param side         the side to be checked.
     * @return A list of template files for the given type, code and side.
     */
    List<String> getTemplateFiles(Country country, NVDocumentType documentType, ScanSide side);

    /**
     * Puts the template to the storage
     *
     * @param templateId The template id
     * @param template   The template to store
     * @throws IOException If an I/O Error occur while putting the template
     */
    void putTemplate(String templateId, byte[] template) throws IOException;
}
