// Stand-in for the scanning SDK's ScanSide enum (not on Maven Central): the sides the project's files name.
package com.ixrerex.core.data.document;

public enum ScanSide {
    FRONT,
    BACK,
    FACE
}
