/*
 * Bean holding one objectName string, read through its only getter.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class MemberVerifyImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectName;

    public String getObjectName() {
        return objectName;
    }
}
