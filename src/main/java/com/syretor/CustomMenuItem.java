package com.syretor;

/**
 * One entry of a CustomMenu: an icon, its caption and the id the listener switches on.
 */
public class CustomMenuItem {

	private int id;
	private int imageResourceId;
	private String caption;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
