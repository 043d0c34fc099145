/*
 * Holds one tool detail with nested lists. value holds name/value pairs, while upgrade and track
 * both hold ToolDetailUpgrade entries, each with its own child list. There is no constructor, so
 * the fields are filled by direct assignment.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class ToolDetailContent {
	public int id;
	public String name;
	public int typeId;
	public int type;
	public String imgUrl;
	public String sxdj;
	public String sxjb;
	public boolean bottom;
	public List<ToolDetailValue> value;
	public List<ToolDetailUpgrade> upgrade;
	/**
	 * track reuses the ToolDetailUpgrade type, so its entries can also carry child lists.
	 */
	public List<ToolDetailUpgrade> track;
	/**
	 * The nested classes are inner rather than static, so creating one by hand needs an enclosing
	 * ToolDetailContent instance.
	 */
	public class ToolDetailUpgrade {
		public int id;
		public String name;
		public int typeId;
		public int type;
		public String imgUrl;
		public String sxdj;
		public String sxjb;
		public List<ToolDetailChild> child;
	}
	public class ToolDetailValue {
		public String name;
		public String value;
	}
	public class ToolDetailChild {
		public int id;
		public String name;
		public int typeId;
		public int type;
		public String imgUrl;
		public String sxdj;
		public String sxjb;
	}
}
