/*
 * Describes one purchasable product: description and discount text, a cycle count with its unit, a
 * type and product type, quantity, price, a product id string, hot flag, sort order, extra text
 * and duration text, plus a selection flag.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class InAppProduct implements Serializable{
	/**
	 * Set to 1 explicitly, so adding or removing fields does not change the id Java checks when
	 * reading serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private Long pId;

	private String description;

	private String discountDesc;

	private String cycleUnit;

	private Integer type;
	
	private Integer productType;

	private Integer cycle;

	private Long quantity;

	/**
	 * Held as a Double, not BigDecimal, so fractional prices are binary approximations; unlike
	 * GiftType, no rounding is applied.
	 */
	private Double price;

	private String productId;

	private Boolean hot;

	private Integer sortId;

	private String extras;
	
	/**
	 * Kept as text, not a number.
	 */
	private String minute;
	
	private String videoDurationDesc;
	
	/**
	 * Primitive, so it defaults to false and can never be null, unlike the boxed flags such as
	 * hot.
	 */
	private boolean isCheck;

	
	public Integer getCycle() {
		return cycle;
	}

	public String getCycleUnit() {
		return cycleUnit;
	}

	public String getDescription() {
		return description;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public String getExtras() {
		return extras;
	}

	public Boolean getHot() {
		return hot;
	}

	public String getMinute() {
		return minute;
	}

	public Double getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public Integer getProductType() {
		return productType;
	}

	public Long getQuantity() {
		return quantity;
	}

	public Integer getSortId() {
		return sortId;
	}

	public Integer getType() {
		return type;
	}

	public String getVideoDurationDesc() {
		return videoDurationDesc;
	}

	public Long getpId() {
		return pId;
	}

	/**
	 * The is-prefixed getter together with setCheck below makes the JavaBeans property name check,
	 * not isCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setCycle(Integer cycle) {
		this.cycle = cycle;
	}

	public void setCycleUnit(String cycleUnit) {
		this.cycleUnit = cycleUnit;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setHot(Boolean hot) {
		this.hot = hot;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductType(Integer productType) {
		this.productType = productType;
	}

	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setVideoDurationDesc(String videoDurationDesc) {
		this.videoDurationDesc = videoDurationDesc;
	}

	public void setpId(Long pId) {
		this.pId = pId;
	}
}
