/*
 * Describes one place in a hierarchy of countries, states and counties: each record names its
 * parent through parentId and gives its level in type. It also holds coordinates as text, a sort
 * order, country code, deleted flag and first letter. Setters trim text; the six-argument
 * constructor does not.
 */
package net.valterio.elife.bean;

import java.io.Serializable;

public class Location implements Serializable{

	private static final long serialVersionUID = 7458850122173967480L;

	/**
	 * Declared order gives ordinals 0, 1 and 2, which line up with the codes listed for type;
	 * nothing here converts between them.
	 */
	public enum LOCATION_TYPE {
		//国家、省市、县
		COUNTRY,STATE,COUNTY;
	};
	
	public Location(){}
	
	/**
	 * Stores name, shortName and countryCode exactly as passed, without the trimming the setters
	 * apply, so " abc " keeps its spaces here but becomes "abc" through setName.
	 */
	public Location(Long locaId, Long parentId, String name, String shortName, Integer type,String countryCode) {
		super();
		this.locaId = locaId;
		this.parentId = parentId;
		this.name = name;
		this.shortName = shortName;
		this.type = type;
		this.countryCode = countryCode;
	}

	private Long locaId;

    private Long parentId;

    private String name;

    private String shortName;

    /**
     * 类型，国家 0， 省或直辖市 1，县市区2
     */
    private Integer type;
    
    /**
     * Coordinates are held as text and trimmed on set; no parsing or range check happens here.
     */
    private String lat;
    
    private String lng;
    
    /**
     * Boxed sort key, null until set.
     */
    private Integer sortId;
    
    private String countryCode;
    
    /**
     * 是否删除
     */
    private Boolean deleted;
    
    /**
	 * 拼音首字母
	 */
	private String firstLetter;

    public String getCountryCode() {
		return countryCode;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public Long getLocaId() {
        return locaId;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getShortName() {
        return shortName;
    }

    public Integer getSortId() {
		return sortId;
	}

	public Integer getType() {
        return type;
    }

    public void setCountryCode(String countryCode) {
		this.countryCode = countryCode == null ? null : countryCode.trim();
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter == null ? null : firstLetter.trim();
	}

	public void setLat(String lat) {
		this.lat = lat == null ? null : lat.trim();
	}

	public void setLng(String lng) {
		this.lng = lng == null ? null : lng.trim();
	}

	public void setLocaId(Long locaId) {
        this.locaId = locaId;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName == null ? null : shortName.trim();
    }

    public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public void setType(Integer type) {
        this.type = type;
    }
}
