/*
 * Holds a result flag, a title, a description, a download link and a force flag, all set once by
 * the constructor.
 */
package com.nordeno.glwzry.entity;

/**版本更新数据
 */
public class UpdateData {
	public boolean result;
	public String title;
	public String description;
	public String downUrl;
	public boolean force;
	public UpdateData(boolean result, String title, String description,
			String downUrl, boolean force) {
		super();
		this.result = result;
		this.title = title;
		this.description = description;
		this.downUrl = downUrl;
		this.force = force;
	}

}
