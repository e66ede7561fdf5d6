package cn.zalvavik.models;

/**
 * Holds one value of a category: the category it belongs to (enabbr), its code and its name. A
 * tree node is such a value. Every field stays null until set.
 */
public class CategoryValueModel {
	private String enabbr;
	private String code;
	private String name;

	public String getEnabbr() {
		return enabbr;
	}

	public void setEnabbr(String enabbr) {
		this.enabbr = enabbr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
