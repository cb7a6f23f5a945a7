/*
 * Holds one motion-set row read by DBManager: a motion name, a motion list and a random-event
 * value, all stored as the strings the query columns return.
 */
package jp.co.welmetec.mechakun.common;

public class MotionSetData {
	private String motionName;
	private String motionList;
	private String randamEvent;
	
	public MotionSetData(){
	}

	public String getMotionName() {
		return motionName;
	}

	public void setMotionName(String motionName) {
		this.motionName = motionName;
	}

	public String getMotionList() {
		return motionList;
	}

	public void setMotionList(String motionList) {
		this.motionList = motionList;
	}

	public String getRandamEvent() {
		return randamEvent;
	}

	public void setRandamEvent(String randamEvent) {
		this.randamEvent = randamEvent;
	}

	
}
