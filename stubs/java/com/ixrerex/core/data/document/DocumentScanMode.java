// Stand-in for the scanning SDK's DocumentScanMode enum (not on Maven Central): the modes the project's files name.
package com.ixrerex.core.data.document;

public enum DocumentScanMode {
    TD1,
    TD2,
    CNIS,
    MRP,
    MRV,
    LINEFINDER,
    CSSN,
    TEMPLATEMATCHER,
    PDF417,
    FACE
}
