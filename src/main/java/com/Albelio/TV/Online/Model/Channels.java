/*
 * The constructor sets all fields once. getLink returns the stored link list and getIcon the image
 * URL, under names that differ from the fields.
 */
package com.Albelio.TV.Online.Model;

import java.util.ArrayList;

/**
 * A channel of the server's list. The id is a numeric string, the image is the icon's URL and
 * the links are the streams that the link spinner offers.
 */
public class Channels {

	private String id;
	private String name;
	private String image;
	private ArrayList<Links> links;

	public Channels(String id, String name, String image, ArrayList<Links> links) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.links = links;
	}

	public String getId() {
		return id;
	}

	public ArrayList<Links> getLink() {
		return links;
	}

	public String getIcon() {
		return image;
	}
}
