// Stand-in for the publication model's org.readium.r2.shared.Link (outside library, not served
// in the form the reader uses): a titled link to a resource of the publication.
package org.readium.r2.shared;

import java.io.Serializable;

public class Link implements Serializable {

    private final String title;
    private final String href;

    public Link(String title, String href) {
        this.title = title;
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Path of the resource inside the publication, relative to its root, possibly with a fragment.
     */
    public String getHref() {
        return href;
    }
}
