/*
 * A plain holder with a getter and setter per field and no logic of its own. Setters store
 * whatever they receive, so passing null replaces the "" default and breaks the unchecked use that
 * default allows. Coordinates, counts and ratings are all kept as text, so callers must parse them
 * before doing arithmetic or comparing sizes.
 */
package com.telvidex.foodtruckfinder;

/**
 * One food truck as listed to customers. Every String starts as "" so callers may dereference
 * getters unchecked; end_time is "yyyy-MM-dd HH:mm:ss".
 */
public class TruckInfoModel {

	private String truck_id = "";
	private String truck_name = "";
	private String truck_description = "";
	private String phone_number = "";
	private String website_url = "";
	private String truck_email = "";
	private String facebook = "";
	private String twitter = "";
	private String instagram = "";
	private String user_email = "";
	/**
	 * For example "12.5". A fresh model holds "", which Double.parseDouble rejects, so check for
	 * empty before parsing a location.
	 */
	private String longitude = "";
	private String latitude = "";
	/**
	 * This format has seconds, one field more than the "yyyy-MM-dd HH:mm" end time that
	 * SubmitTruckLocationTask sends.
	 */
	private String end_time = "";
	private String truck_image = "";
	private String menus = "";
	/**
	 * A count kept as text; on a fresh model it is "", so Integer.parseInt throws until a value is
	 * set.
	 */
	private String likes = "";
	private String rated_number = "";
	/**
	 * Parse this before comparing, because as strings "10" sorts before "9".
	 */
	private String rate = "";
	private String facebookId = "";
	/**
	 * The only non-String field; it defaults to false, so a fresh model is inactive until
	 * setActive(true) is called.
	 */
	private boolean active;

	public String getTruck_id() {
		return truck_id;
	}

	public void setTruck_id(String truck_id) {
		this.truck_id = truck_id;
	}

	public String getTruck_name() {
		return truck_name;
	}

	public void setTruck_name(String truck_name) {
		this.truck_name = truck_name;
	}

	public String getTruck_description() {
		return truck_description;
	}

	public void setTruck_description(String truck_description) {
		this.truck_description = truck_description;
	}

	public String getPhone_number() {
		return phone_number;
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

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getInstagram() {
		return instagram;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getEnd_time() {
		return end_time;
	}

	/**
	 * Stores the value without checking its format.
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTruck_image() {
		return truck_image;
	}

	public void setTruck_image(String truck_image) {
		this.truck_image = truck_image;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getRated_number() {
		return rated_number;
	}

	public void setRated_number(String rated_number) {
		this.rated_number = rated_number;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
