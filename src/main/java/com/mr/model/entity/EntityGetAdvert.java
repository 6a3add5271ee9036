package com.mr.model.entity;

/**
 * @Description: get advert info
 */
public class EntityGetAdvert {

	/**
	 * picurl is the image to show and pageurl the page opened for it.
	 */
	public String picurl; // Picture url address
	public String pageurl; // Picture display web page address
}
