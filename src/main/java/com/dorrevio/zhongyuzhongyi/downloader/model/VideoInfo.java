/*
 * Serializable record for one video download: where to fetch it, what to call it, its ids and
 * thumbnail, its total length and bytes finished, plus thread, speed and naming fields.
 * DownService reads it from an Intent extra with getSerializableExtra, so every field type must
 * stay serializable for that hand-off to work.
 */
package com.dorrevio.zhongyuzhongyi.downloader.model;

import java.io.Serializable;

public class VideoInfo implements Serializable{
	
	private String fileUrl,fileName,fileId,fid,filePic;
	
	
	private int id;
	private long length = 0;
	private long finished = 0;
	private int threadId;
	
	private String aid;
	private int count;
	private String domain;


	/**
	 * Starts at -1, so getSpeed returns -1 until setSpeed is called.
	 */
	private int speed =-1;
	
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getFid(){return fid;}
	public void setFid(String fids){
		this.fid = fids;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePic() {
		return filePic;
	}

	public void setFilePic(String filePic) {
		this.filePic = filePic;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public long getFinished() {
		return finished;
	}
	public void setFinished(long finished) {
		this.finished = finished;
	}
	public int getThreadId() {
		return threadId;
	}
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Declared after its accessors; it stays null unless setName is called, since neither
	 * constructor sets it.
	 */
	private String name;

	/**
	 * The parameter order does not match the field names: fs is stored in fid and fid in fileId.
	 * The int le is widened into length, and percent is stored in finished. For example, a call
	 * with le=2048 and percent=50 gives length 2048 and finished 50. id, threadId, name, aid,
	 * count and domain keep their defaults, and speed stays -1.
	 */
	public VideoInfo(String fs, String fileurl, String fn, String fid,
			int le,  int percent, String fil) {
		super();
		this.fid = fs;
		this.fileUrl = fileurl;
		this.fileName = fn;
		this.finished = percent;
		this.fileId = fid;
		this.length = le;
		this.filePic = fil;
	}


	public VideoInfo() {
		super();
	}

	/**
	 * Only the listed fields are printed; fid, aid, count, domain, speed and name never appear in
	 * the output.
	 */
	@Override
	public String toString() {
		return "VideoInfo{" +
				"fileUrl='" + fileUrl + '\'' +
				", fileName='" + fileName + '\'' +
				", fileId='" + fileId + '\'' +
				", id=" + id +
				", length=" + length +
				", finished=" + finished +
				", threadId=" + threadId +
				", filePic='" + filePic + '\'' +
				'}';
	}



}
