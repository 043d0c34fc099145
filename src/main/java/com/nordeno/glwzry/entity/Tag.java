package com.nordeno.glwzry.entity;

import java.io.Serializable;

/**
 * Serializable so it can be passed in a Bundle or Intent; keep the serialVersionUID fixed, because
 * changing it breaks deserializing instances that were stored earlier.
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 2684657309332033242L;
	private int id;
    private String title;
    private int leftDrawableResId;
    private int rightDrawableResId;
    private boolean isChecked;
    private int backgroundResId;
    /**
     * Package-private, unlike the private fields, so the same package can reach it directly as
     * well as through getOr and setOr.
     */
    boolean or;
    
    public boolean getOr(){
		return or;
	}
    
    public void setOr(boolean or){
    	this.or=or;
    }
    
    /**
     * No-arg constructor leaves id 0, title null and all resource ids 0; a resource id of 0 is
     * never a valid Android resource.
     */
    public Tag(){
    	
    }
    
    /**
     * Sets only id and title; drawables, background and checked state keep their defaults until
     * the setters are called.
     */
    public Tag(int id, String title){
        this.id = id;
        this.title = title;
    }
    
    /**
     * 获取背景
     * @return 背景
     */
    public int getBackgroundResId() {
		return backgroundResId;
	}
    
    /**
     * 获取ID
     * @return ID
     */
    public int getId() {
		return id;
	}
    
    /**
     * 获取左侧图标
     * @return 左侧图标Id
     */
    public int getLeftDrawableResId() {
    	return leftDrawableResId;
    }
    
    /**
     * 获取右侧图标
     * @return 右侧图标Id
     */
    public int getRightDrawableResId() {
		return rightDrawableResId;
	}
    
    /**
     * 获取标题
     * @return 标题
     */
    public String getTitle() {
    	return title;
    }
    
    /**
     * 是否被选中
     * @return true or false
     */
    public boolean isChecked() {
		return isChecked;
	}
    
    /**
     * 设置背景
     * @param backgroundResId 背景Id
     */
    public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
    
    /**
     * 设置是否选中
     * @param isChecked 是否选中
     */
    public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
    
    /**
     * 设置ID
     * @param id ID
     */
    public void setId(int id) {
		this.id = id;
	}
    
    /**
     * 设置左侧图标
     * @param leftDrawableResId 左侧图标Id
     */
    public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}
    
    /**
     * 设置右侧图标
     * @param rightDrawableResId 右侧图标Id
     */
    public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}
    
    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title) {
		this.title = title;
	}
   
}
