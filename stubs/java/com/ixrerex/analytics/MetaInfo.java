// Stand-in for the scanning SDK's analytics MetaInfo (not on Maven Central): a key/value map of report values.
package com.ixrerex.analytics;

import java.util.HashMap;

public class MetaInfo extends HashMap<String, Object> {
}
