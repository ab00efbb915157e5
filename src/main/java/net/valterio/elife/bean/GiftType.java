/*
 * Describes one gift kind with a sort order, name, icon, unit price, creation date and deleted
 * flag. Setters trim text and fix the price to two decimals.
 */
package net.valterio.elife.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftType implements Serializable{

	private static final long serialVersionUID = -4936220327923280410L;

	private Long gtId;

    private Integer sortId;

    private String name;

    private String icon;

    private BigDecimal unitPrice;

    /**
     * A Date, unlike the Long times held by the other classes here.
     */
    private Date createTime;

    private Boolean deleted;

    public Long getGtId() {
        return gtId;
    }

    public Integer getSortId() {
        return sortId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public BigDecimal getUnitPrice() {
    	if(this.unitPrice==null){
    		return null;
    	}
        // Rounds to two decimals half up again on read, so the returned value has scale 2; for
        // example 5 comes back as 5.00.
        return unitPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setGtId(Long gtId) {
        this.gtId = gtId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? null : icon.trim();
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        // Stores the price at scale 2, rounding half up: 12.345 becomes 12.35 and 12.344 becomes
        // 12.34; null stays null.
        this.unitPrice = unitPrice == null ? null : unitPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
    
}
