/*
 * Plain data holder for one log entry: three strings read and written through getters and setters
 * with no checks, with the time kept as text rather than parsed.
 */
package com.lanrarel.dispatch.model;

/**
 * One entry of a goods source's log: its state, when it was set and who set it.
 */
public class GoodsDetail {

	private String operateState;
	private String operateTime;
	private String signer;

	public String getOperateState() {
		return operateState;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

}
