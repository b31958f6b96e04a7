package com.ixrerex.nv.data.document;

/**
 * A document type offered for a country. The first commit only passes it through the catalog
 * interface, so it has no members here.
 */
public class DocumentType {
}
