/*
 * Bean pairing an Integer soId with a name; both are read-only and null when absent.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class SexualOrientation implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer soId;

    private String name;

    public Integer getSoId() {
        return soId;
    }

    public String getName() {
        return name;
    }
}
