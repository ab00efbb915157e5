/*
 * Bean wrapping one CommonFiles entry, reached through getCf.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberPhotos implements Serializable {

    private static final long serialVersionUID = 1L;

    private CommonFiles cf;

    public CommonFiles getCf() {
        return cf;
    }
}
