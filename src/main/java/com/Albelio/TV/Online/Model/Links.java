/*
 * A name and a URL, set in the constructor and read through two getters.
 */
package com.Albelio.TV.Online.Model;

/**
 * One stream of a channel: the name shown in the link spinner and the URL that the video plays.
 */
public class Links {

	private String name;
	private String link;

	public Links(String name, String link) {
		this.name = name;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
