/*
 * Bean with a list of MemberVerifyImages and an Integer verifyStatus; both are getter-only and
 * null when absent.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.util.List;

public class MemberVerify implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MemberVerifyImages> images;

    private Integer verifyStatus;

    public List<MemberVerifyImages> getImages() {
        return images;
    }

    public Integer getVerifyStatus() {
        return verifyStatus;
    }
}
