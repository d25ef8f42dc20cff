/*
 * The constructor sets all fields at once and there are no setters. getChannels returns the stored
 * list itself, so changes made through it show wherever this category is used.
 */
package com.Albelio.TV.Online.Model;

import java.util.ArrayList;

/**
 * A category of the server's list, with its Thai and English names, its image URL and its
 * channels.
 */
public class Categorys {

	private String id;
	private String image;
	private String name_th;
	private String name_en;
	private ArrayList<Channels> channels;

	public Categorys(String id, String image, String name_th, String name_en,
			ArrayList<Channels> channels) {
		this.id = id;
		this.image = image;
		this.name_th = name_th;
		this.name_en = name_en;
		this.channels = channels;
	}

	public ArrayList<Channels> getChannels() {
		return channels;
	}

	public String getName_th() {
		return name_th;
	}

	public String getName_en() {
		return name_en;
	}

	public String getImage() {
		return image;
	}
}
