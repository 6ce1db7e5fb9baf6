/*
 * Holds one feedback entry and the reply to it; values are stored exactly as received and returned
 * unchanged.
 */
package com.cloud.api.bean;

public class Feedback extends BaseBean {

	private String  createTime;
	private String  feedback;
	/**
	 * isReplied is a nullable Integer flag. Test it with a null check first, since unboxing a
	 * missing value throws.
	 */
	private Integer isReplied;
	private Long    recordId;
	private String  reply;

	public String getCreateTime() {
		return createTime;
	}

	public String getFeedback() {
		return feedback;
	}

	public Integer getIsReplied() {
		return isReplied;
	}

	public Long getRecordId() {
		return recordId;
	}

	public String getReply() {
		return reply;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setIsReplied(Integer isReplied) {
		this.isReplied = isReplied;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
