/*
 * Holds one motion row read by DBManager: its id, its file name and its frame count, kept as a
 * string that Motion parses with Integer.parseInt.
 */
package jp.co.welmetec.mechakun.common;

public class MotionData {
	private String motionId;
	private String fileName;
	private String frame;
	
	public MotionData(){
	}

	public String getMotionId() {
		return motionId;
	}

	public void setMotionId(String motionId) {
		this.motionId = motionId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}
	
	
}
