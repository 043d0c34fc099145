package com.nordeno.glwzry.entity;

import java.util.List;

/**
 * Holds a code, a message and a list of UpContent results, each with a flag, a message, a url, a
 * width and a height.
 */
public class UpImgEntity {
		public int code;
		public String message;
		public List<UpContent> content;
		public class UpContent{
		public boolean result;
		public String message;
		public String url;
		public int width;
		public int height;
	}
}
