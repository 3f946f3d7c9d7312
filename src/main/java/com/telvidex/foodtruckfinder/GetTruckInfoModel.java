/*
 * Plain holder with ten string fields filled through setters. Getters exist only for name,
 * description, website and email, so the other six values can be stored but not read back through
 * this class.
 */
package com.telvidex.foodtruckfinder;

/**
 * The logged-in owner's truck profile as GetTruckInfoTask reads it. Every String starts as "".
 */
public class GetTruckInfoModel {

	/**
	 * Each field starts as "", so a getter returns "" rather than null until a setter stores
	 * something else.
	 */
	private String truck_image = "";
	private String truck_name = "";
	private String truck_description = "";
	private String phone_number = "";
	private String website_url = "";
	private String truck_email = "";
	private String facebook = "";
	private String twitter = "";
	private String instagram = "";
	private String menus = "";

	public void setTruck_image(String truck_image) {
		this.truck_image = truck_image;
	}

	public String getTruck_name() {
		return truck_name;
	}

	/**
	 * Setters store the value as given, with no trimming or null check.
	 */
	public void setTruck_name(String truck_name) {
		this.truck_name = truck_name;
	}

	public String getTruck_description() {
		return truck_description;
	}

	public void setTruck_description(String truck_description) {
		this.truck_description = truck_description;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getWebsite_url() {
		return website_url;
	}

	public void setWebsite_url(String website_url) {
		this.website_url = website_url;
	}

	public String getTruck_email() {
		return truck_email;
	}

	public void setTruck_email(String truck_email) {
		this.truck_email = truck_email;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}
}
