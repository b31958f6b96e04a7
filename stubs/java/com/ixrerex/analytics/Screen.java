// Stand-in for the scanning SDK's analytics Screen enum (not on Maven Central): the screens the project's files name.
package com.ixrerex.analytics;

public enum Screen {
    ANALYZE,
    SCAN,
    HELP,
    ERROR
}
