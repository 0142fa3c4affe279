package com.braronor.GalleryWidget;

/**
 * One pager item: its thumbnail and large image on disk, and the large image's download address.
 */
public class ResourcesObject {
	public String smallLocalPath;
	public String largeLocalPath;
	public String downUrl;
}
