package com.daltafen.cmn;

/**
 * A Facebook friend: id, name and the address of the profile photo.
 */
public class FacebookFriend {

	private String uid;
	private String name;
	private String photoUrl;

	/**
	 * The values are stored as given and none is checked, so any of them may be null.
	 */
	public FacebookFriend(String uid, String name, String photoUrl) {
		this.uid = uid;
		this.name = name;
		this.photoUrl = photoUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
