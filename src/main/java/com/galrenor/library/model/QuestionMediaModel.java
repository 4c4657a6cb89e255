/*
 * Plain holder that pairs a question id with a media URL and a media type id, the same three
 * values Question carries. It has no serialization annotations, and its fields stay null until
 * set.
 */
package com.galrenor.library.model;

public class QuestionMediaModel {
	private Integer questionId;
	private String questionMediaUrl;
	private Integer questionMediaTypeId;
	
	public Integer getQuestionId() {
		return questionId;
	}
	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}
	public String getQuestionMediaUrl() {
		return questionMediaUrl;
	}
	public void setQuestionMediaUrl(String questionMediaUrl) {
		this.questionMediaUrl = questionMediaUrl;
	}
	public Integer getQuestionMediaTypeId() {
		return questionMediaTypeId;
	}
	public void setQuestionMediaTypeId(Integer questionMediaTypeId) {
		this.questionMediaTypeId = questionMediaTypeId;
	}
	
	
	
}
