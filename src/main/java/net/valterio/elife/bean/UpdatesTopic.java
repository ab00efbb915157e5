/*
 * Bean for a topic with a Long utId, a name and an Integer type; id and name can be set, type is
 * read-only.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class UpdatesTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long utId;

    private String name;

    private Integer type;

    public Long getUtId() {
        return utId;
    }

    public void setUtId(Long utId) {
        this.utId = utId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }
}
