/*
 * Declares a store that maps countries to the document types each supports. Entries are added as a
 * country with its types, then looked up by ISO code, listed, or filtered by document type.
 */
package com.ixrerex.nv.data.country;

import com.ixrerex.nv.data.document.DocumentType;
import com.ixrerex.nv.data.document.NVDocumentType;

import java.util.List;

public interface CountryDoctypeDatabase {
    boolean isEmpty();

    boolean contains(Country country);

    Country getCountryForIso2(String iso2);

    Country getCountryForIso3(String iso3);

    List<Country> countries();

    List<Country> getCountriesFor(NVDocumentType... documentTypes);

    List<DocumentType> getDocumentTypesFor(Country country);

    void add(Country country, DocumentType... documentTypes);
}
