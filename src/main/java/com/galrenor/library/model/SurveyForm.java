/*
 * Describes one survey form read from JSON: its id, name, description, fill limits and display
 * sequence, each bound to a capitalized key by @SerializedName. Two more fields, a master id and a
 * form GUID, are filled through setters. Methods only store and return values, and every numeric
 * field is an Integer, so missing keys come back as null.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SurveyForm implements Serializable {

	/* Attributes */

    @SerializedName("FormId")
    private Integer formId;

    @SerializedName("Name")
    private String name;

	@SerializedName("Description")
    private String description;

	/**
	 * The minimum and maximum fill are independent, and nothing here keeps the minimum at or below
	 * the maximum.
	 */
	@SerializedName("MinFill")
    private Integer minFill;

	@SerializedName("MaxFill")
    private Integer maxFill;

	@SerializedName("DisplaySequence")
    private Integer displaySequence;

	private Integer masterId;

	private String formGuid;

	/* Getters and Setters */

	public Integer getFormId() {
		return this.formId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getMinFill() {
		return this.minFill;
	}

	public void setMinFill(Integer minFill) {
		this.minFill = minFill;
	}

	public Integer getMaxFill() {
		return this.maxFill;
	}

	public void setMaxFill(Integer maxFill) {
		this.maxFill = maxFill;
	}

	public Integer getDisplaySequence() {
		return this.displaySequence;
	}

	public void setDisplaySequence(Integer displaySequence) {
		this.displaySequence = displaySequence;
	}

	/**
	 * get master Id
     */
	public Integer getMasterId() {
		return this.masterId;
	}

	/**
	 * set master Id
     */
	public void setMasterId(Integer masterId) {
		this.masterId = masterId;
	}

	public String getFormGuid() {
		return this.formGuid;
	}

	public void setFormGuid(String formGuid) {
		this.formGuid = formGuid;
	}
}
