/*
 * Plain data holder that ties a tree name and a product id to one TreeRootModel; the accessors
 * only store and return fields, with no checks or copying.
 */
package cn.zalvavik.models;

public class TreeModel {
	private String treename;
	private String productid;
	private TreeRootModel root;

	
	public String getTreename() {
		return treename;
	}

	public void setTreename(String treename) {
		this.treename = treename;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public TreeRootModel getRoot() {
		return root;
	}

	public void setRoot(TreeRootModel root) {
		this.root = root;
	}	
}
