/*
 * Models a home page reply made of a Banners list, three wrapper records that each hold one
 * VideoInfo list, and a result code. The size helpers return 0 when a wrapper is missing, so
 * callers can size each section without null-checking the wrappers. toString prints the live
 * wrapper and the live and video counts.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class HomePageClass implements Serializable {
  private List<Banners> banners;
  private Live live;
  private Video video;
  private Gy gy;
  private int resultCode;

  public List<Banners> getBanners() {
    return banners;
  }

  public Gy getGy() {
    return gy;
  }

  /**
   * When gy is set, its gyg list must be set too, because its size is read directly; for example,
   * a null gy gives 0 and a gy holding four entries gives 4.
   */
  public int getGySize() {
    return (gy != null) ? gy.getGyg().size() : 0;
  }

  public Live getLive() {
    return live;
  }

  public int getLiveSize() {
    return (live != null) ? live.getLivesort().size() : 0;
  }


  public int getResultCode() {
    return resultCode;
  }

  public Video getVideo() {
    return video;
  }

  public int getVideoSize() {
    return (video != null) ? video.getVideosort().size() : 0;
  }

  public void setBanners(List<Banners> banners) {
    this.banners = banners;
  }

  public void setGy(Gy gy) {
    this.gy = gy;
  }

  public void setLive(Live live) {
    this.live = live;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setVideo(Video video) {
    this.video = video;
  }

  @Override public String toString() {
    return "HomePageClass{"
        + "resultCode="
        + resultCode
        + ", live="
        + live
        + ", live="
        + getLiveSize()
        + ", video="
        + getVideoSize()
        + '}';
  }

  /**
   * Gy, Live and Video are non-static inner classes, so each instance belongs to an enclosing
   * HomePageClass object.
   */
  public class Gy implements Serializable {
    private List<VideoInfo> gyg;

    public List<VideoInfo> getGyg() {
      return gyg;
    }

    public void setGyg(List<VideoInfo> gyg) {
      this.gyg = gyg;
    }
  }

  public class Live implements Serializable {
    private List<VideoInfo> livesort;

    public List<VideoInfo> getLivesort() {
      return livesort;
    }

    public void setLivesort(List<VideoInfo> livesort) {
      this.livesort = livesort;
    }
  }

  public class Video implements Serializable {
    private List<VideoInfo> videosort;

    public List<VideoInfo> getVideosort() {
      return videosort;
    }

    public void setVideosort(List<VideoInfo> videosort) {
      this.videosort = videosort;
    }
  }
}
