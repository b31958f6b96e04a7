package com.ixrerex.nv.data.document;

/**
 * Document type as the integrator names it. The first commit only passes it through the catalog and
 * template interfaces, so no values are named here.
 */
public enum NVDocumentType {
}
