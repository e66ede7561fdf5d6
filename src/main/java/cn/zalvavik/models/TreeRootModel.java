/*
 * Data holder for a tree's top level: a level number and an array of CategoryValueModel nodes.
 */
package cn.zalvavik.models;

public class TreeRootModel {
	private int level;
	private CategoryValueModel[] nodes;
	
	/**
	 * Starts at level 0 with an empty array, so getNodes returns a non-null array unless setNodes
	 * is later given null.
	 */
	public TreeRootModel() {
		level = 0;
		nodes = new CategoryValueModel[0];
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public CategoryValueModel[] getNodes() {
		return nodes;
	}

	public void setNodes(CategoryValueModel[] nodes) {
		this.nodes = nodes;
	}
}
