/*
 * Holds a result flag, a title, a description, a download link, a version string and a force flag.
 */
package com.nordeno.glwzry.entity;

public class VisionContent {
	public boolean result;
	public String title;
	public String description;
	public String downUrl;
	public String version;
	public boolean force;
	/**
	 * force is not a parameter, so it stays false unless it is assigned after construction.
	 */
	public VisionContent(boolean result, String title, String description,
			String downUrl, String version) {
		super();
		this.result = result;
		this.title = title;
		this.description = description;
		this.downUrl = downUrl;
		this.version = version;
	}
	
}
