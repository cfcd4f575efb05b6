/*
 * Holds a parcelable snapshot of a video's path, title, position, and its playing, mute and
 * completed flags. The flags are stored as bytes of 1 or 0 so they can be written with
 * Parcel.writeByte, and each getter turns them back into a boolean by comparing with 1.
 */
package com.mivaro.mobile.components.media.view;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    private String videoPath;
    private String videoTitle;
    private int playProgress;
    private byte playState;
    private byte isMute;
    private byte isCompleted;

    public int getPlayProgress() {
        return playProgress;
    }

    public boolean isMute() {
        return isMute == 1;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    public boolean isCompleted() {
        return isCompleted == 1;
    }

    public VideoInfo(String videoPath) {
        // Takes only a path: the title is empty, the position is 0 and all three flags are false.
        this(videoPath, "", 0, false, false, false);
    }

    public VideoInfo(String videoPath, String videoTitle, int playProgress, boolean playState, boolean isMute, boolean isCompleted) {
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.playProgress = playProgress;
        this.playState = (byte) (playState ? 1 : 0);
        this.isMute = (byte) (isMute ? 1 : 0);
        this.isCompleted = (byte) (isCompleted ? 1 : 0);
    }


    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misreads every field after the change.
     */
    protected VideoInfo(Parcel in) {
        videoPath = in.readString();
        videoTitle = in.readString();
        playProgress = in.readInt();
        playState = in.readByte();
        isMute = in.readByte();
        isCompleted = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(videoPath);
        parcel.writeString(videoTitle);
        parcel.writeInt(playProgress);
        parcel.writeByte(playState);
        parcel.writeByte(isMute);
        parcel.writeByte(isCompleted);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
