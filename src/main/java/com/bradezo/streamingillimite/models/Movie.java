/*
 * Plain data holder for one movie, with a getter and a setter for each field except rubricId and
 * videoUrl, which only have setters. Numeric fields default to 0 and the others to null. A movie
 * read for a list therefore answers 0 or null for everything beyond its id, rubrics and cover
 * until the detail fields are set.
 */
package com.bradezo.streamingillimite.models;

import java.util.ArrayList;

/**
 * A movie as read by MovieListParser (id, rubrics, cover) or MovieDetailParser (all fields).
 */
public class Movie extends Model {

	private int id;
	private String title;
	private int length;
	private int productionYear;
	/**
	 * Constant.getRestrictionAgeResource has badges only for 10, 12, 16 and 18, so any other
	 * value, including the default 0, finds no badge there.
	 */
	private int restrictionAge;
	private int restrictionId;
	private String directors;
	private String actors;
	private String synopsis;
	/**
	 * A movie can carry several rubric ids. The setter keeps the list it is given rather than a
	 * copy, so later changes to that list show here.
	 */
	private ArrayList<Integer> rubricId;
	private String coverUrl;
	private String deliveryUrl;
	private String type;
	private String videoFormat;
	/**
	 * Set only: this class offers no getter for it, unlike deliveryUrl.
	 */
	private String videoUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getProductionYear() {
		return productionYear;
	}

	public void setProductionYear(int productionYear) {
		this.productionYear = productionYear;
	}

	public int getRestrictionAge() {
		return restrictionAge;
	}

	public void setRestrictionAge(int restrictionAge) {
		this.restrictionAge = restrictionAge;
	}

	public int getRestrictionId() {
		return restrictionId;
	}

	public void setRestrictionId(int restrictionId) {
		this.restrictionId = restrictionId;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public void setRubricId(ArrayList<Integer> rubricId) {
		this.rubricId = rubricId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDeliveryUrl() {
		return deliveryUrl;
	}

	public void setDeliveryUrl(String deliveryUrl) {
		this.deliveryUrl = deliveryUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
