// Stand-in for the scanning SDK's StaticModel marker (not on Maven Central): a model that is stored as a whole.
package com.ixrerex.core.mvp.model;

import java.io.Serializable;

public interface StaticModel extends Serializable {
}
